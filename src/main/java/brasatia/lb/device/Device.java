package brasatia.lb.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Liên quan đến thiết bị
 */
public final class Device {

	/**
	 * 
	 * Khởi tạo constructors
	 */
	public Device(Context context) {
		// Must be non-null; getDeviceId reads its ContentResolver.
		this.mContext = context;
	}

	private Context mContext;

	/**
	 * Lấy Android ID của thiết bị
	 * 
	 * @return Android ID
	 */
	public final String getDeviceId() {
		// Returns the ANDROID_ID string from secure settings.
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

}
