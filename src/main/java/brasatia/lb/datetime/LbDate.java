package brasatia.lb.datetime;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ngày giờ
 */
@SuppressLint("SimpleDateFormat")
public final class LbDate {

	/**
	 * Chuyển chuỗi thành ngày tháng dạng long
	 * 
	 * @param date
	 *            - chuỗi truyên vào
	 * @return long - giá trị của chuỗi date chuyển ngày thg
	 */
	public static long convert(String date) {
		// Returned unchanged when parsing fails.
		long dateLong = 1234;
		// "hh" is the 12-hour clock with no AM/PM field. This pattern matches getCurrentDate, so
		// its output parses back here.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.S");
		try {
			dateLong = sdf.parse(date).getTime();
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return dateLong;
	}

	/**
	 * Lấy ngày giờ hiện tại
	 * 
	 * @return String - dạng String giờ hiện tại
	 */
	public static String getCurrentDate() {
		String date = "";
		// Same pattern as convert, in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.S");
		date = sdf.format(new Date());
		return date;
	}
}
