package brasatia.lb.datetime;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text conversions.
 */
@SuppressLint("SimpleDateFormat")
public final class LbTime {
	private static final String tag = LbTime.class.getName();

	public LbTime() {

	}

	/** Parses text with the given SimpleDateFormat pattern; null if it does not parse. */
	public static Date convertDate(String text, String pattern) {
		Date date = null;
		try {
			date = new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			Log.e(tag, e.toString());
		}
		return date;
	}

	/** Server date "yyyy-MM-dd HH:mm:ss" to display "dd/MM/yyyy"; the text as is if it does not parse. */
	public static String convertDate(String serverDate) {
		Date date = convertDate(serverDate, "yyyy-MM-dd HH:mm:ss");
		if (date == null)
			return serverDate;
		return new SimpleDateFormat("dd/MM/yyyy").format(date);
	}
}
