/*
 * Tells whether one of this app's own services is running by scanning the system's list of running
 * services.
 */
package brasatia.lb.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

public final class LbService {
	private Context mContext;

	public LbService(Context context) {
		mContext = context;
	}

	/** true if a service of this app with that class name is running */
	public final boolean isRunning(String className) {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// With no cap on the list size, every running service is checked.
		List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (RunningServiceInfo info : services) {
				// The package must match too, so a class with the same name in another app does
				// not count.
				if (info.service.getClassName().equals(className)
						&& info.service.getPackageName().equals(mContext.getPackageName()))
					return true;
			}
		}
		return false;
	}
}
