/*
 * Reads identity details from the device through the Activity given to the constructor: an
 * email-like account name from AccountManager and the line-one phone number from TelephonyManager.
 */
package brasatia.lb;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class UserUtil {
	private static final String	tag	=	UserUtil.class.getName();
	private String	url	=	"http://192.168.1.103/shop/mobile/";
	private Activity mActivity;
	public UserUtil(Activity activity)
	{
		mActivity = activity;
	}
	
	/**
	 * Scans every account and keeps the last name that matches the email-like pattern, so with
	 * several matches the final one wins; returns an empty string when none match.
	 */
	public final String getAccount() {
		String result = "";
		AccountManager accountManager = AccountManager.get(mActivity);
		Account accounts[] = accountManager.getAccounts();
		for (Account ac : accounts) {

			if (ac.name.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+") && ac.name.length() > 0) {
				result = ac.name;
				int length = result.length();
				String temp = result.substring(length - 1, length);
				if (temp.equalsIgnoreCase("\\.")) {
					result = result.substring(0, length - 1);

				}
			}
		}
		return result;
	}

	public final String getPhoneNumber(){
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE); 
		return mTelephonyMgr.getLine1Number();
	}
}
