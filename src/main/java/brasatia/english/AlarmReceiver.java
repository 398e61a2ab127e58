/*
 * setAlarm schedules a one-shot wall-clock alarm that wakes the device and broadcasts back to this
 * receiver. The receiver then starts ListenActivity with the action "stopPlayer".
 */
package brasatia.english;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context mContext, Intent intent) {

		Intent gotoclassname = new Intent(mContext, ListenActivity.class);
		// Needed because a receiver's Context is not an Activity, so startActivity requires a new
		// task.
		gotoclassname.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		gotoclassname.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		gotoclassname.setAction("stopPlayer");
		gotoclassname.addCategory(Intent.CATEGORY_DEFAULT);
		mContext.startActivity(gotoclassname);

	}

	public static void setAlarm(Context mContext, Calendar targetCal) {

		Intent intent = new Intent(mContext, AlarmReceiver.class);
		// The fixed request code 1 and an identical intent give the same PendingIntent on each
		// call, so a later setAlarm replaces the pending alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(),
				pendingIntent);

	}
}
