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
		// "HH" is the 24-hour clock. This pattern matches getCurrentDate, so its output parses
		// back here.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.S");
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
		// Same pattern as convert, in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.S");
		return sdf.format(new Date());
	}
}
