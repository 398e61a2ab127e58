package brasatia.lb.datetime;

import android.content.Context;

import java.util.Calendar;

/**
 * Lich
 */

public final class LbCalendar {

	/**
	 * 
	 * Khởi tạo constructors
	 */
	public LbCalendar() {
		mContext = null;
		// The Calendar is captured once here, so every getter reports this moment rather than the
		// time of the call.
		c = Calendar.getInstance();
	}

	public LbCalendar(Context context) {
		this.mContext = context;
		c = Calendar.getInstance();
	}

	private Context mContext;

	/**
	 * Lấy ngày hiện tại của tháng
	 * 
	 * @return number day
	 */
	public final int getCurrentDayOfMonth() {
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Lấy thời gian trong ngày
	 * 
	 * @return StringTime
	 */
	public final String getCurrentTime() {

		// HOUR is 12-hour (0-11) with no AM/PM, minutes are not zero-padded, and MONTH is
		// zero-based, hence +1. Five past nine prints as "9:5".
		return "" + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + "  " + c.get(Calendar.DAY_OF_MONTH)
				+ "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);

	}

	private Calendar c = null;

	public static long countDays(Calendar time1, Calendar time2) {
		long milis1 = time1.getTimeInMillis();
		long milis2 = time2.getTimeInMillis();
		long diff = milis2 - milis1;
		// 86,400,000 ms per day. Integer division truncates toward zero, so 36 hours gives 1, and
		// the result is negative when time2 is earlier.
		return diff / (24 * 60 * 60 * 1000);
	}

}
