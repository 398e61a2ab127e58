/*
 * Helpers around the signed-in user: starting login for a result, saving or clearing stored
 * credentials in LbSharePref, looking a user up by device id through AccountServer, and finding or
 * removing users by id in a list. Instance methods need the Activity constructor.
 */
package brasatia.lb.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import brasatia.lb.device.Device;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.server.AccountServer;
import brasatia.lb.sharepref.LbSharePref;

import java.util.ArrayList;

public final class AccountUtil
{
	private Activity	mActivity;

	public AccountUtil() {}

	public AccountUtil(Activity act) {
		mActivity = act;
	}
	
	public final void callLoginActivity(String activityName) {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		Bundle bundle = new Bundle();
		// Passes the caller's name under the "activity" key; the result comes back to the calling
		// Activity with request code 1.
		bundle.putString("activity", activityName);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, 1);
	}



	public final ObjUser getUserInSharePref()
	{
		ObjUser user = null;
		LbSharePref lbSharePref = new LbSharePref(mActivity);
		String userName = lbSharePref.getUserName();
		// A stored name shorter than two characters, including the empty string written when
		// auto-login is off, counts as no saved user and yields null.
		if (userName != null && userName.length() > 1)
		{
			user = new ObjUser();
			user.setUsername(userName);
			user.setPassword(lbSharePref.getPassWord());
			user.setId(lbSharePref.getUserId());
		}
		return user;
	}

	public final void setUserToSharePref(ObjUser objUser, boolean isAutoLogin)
	{
		if (objUser != null)
		{
			LbSharePref lbSharePref = new LbSharePref(mActivity);
			// Without auto-login the saved name, password and id are overwritten with blanks and
			// -1, which getUserInSharePref then reads as no user.
			if (isAutoLogin == true)
			{
				lbSharePref.setUserName(objUser.getUsername());
				lbSharePref.setPassWord(objUser.getPassword());
				lbSharePref.setUserId(objUser.getId());
				lbSharePref.setAutoLogin(true);
			}
			else
			{
				lbSharePref.setUserName("");
				lbSharePref.setPassWord("");
				lbSharePref.setUserId(-1L);
				lbSharePref.setAutoLogin(false);
			}
		}
	}

	public final ObjUser getUserByDeviceId()
	{
		Device device = new Device(mActivity);
		String deviceId = device.getDeviceId();
		AccountServer accountServer = new AccountServer();
		return accountServer.searchByDeviceId(deviceId);
	}
	
    /**
     * Linear search by id; returns the first match, or null for a null list or when nothing
     * matches.
     */
    public static ObjUser getUser(ArrayList<ObjUser> arrUser, long user_id) {
        ObjUser matchedUser = null;
        if (arrUser != null) {
            int len = arrUser.size();
            for (int i = 0; i < len; i++) {
                ObjUser model = arrUser.get(i);
                if (user_id == model.getId()) {
                    matchedUser = model;
                    break;
                }
            }
        }
        return matchedUser;
    }
    public static boolean removeUser(ArrayList<ObjUser> arrUser, ObjUser objUser) {
        boolean result = false;
        if (arrUser != null && objUser != null) {
            // removes the first user with the same id
            for (ObjUser model : arrUser) {
                if (model.getId() == objUser.getId()) {
                    // Breaking right after remove keeps the for-each iterator from advancing over
                    // the changed list. The method returns true whenever both arguments are
                    // non-null, whether or not a match was removed.
                    arrUser.remove(model);
                    break;
                }
            }
            result = true;
        }
        return result;
    }
}
