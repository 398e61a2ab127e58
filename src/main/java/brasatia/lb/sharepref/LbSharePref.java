/*
 * Reads and writes typed values in the app's default preferences, with named accessors for the
 * stored login: user name, password, user id and the auto-login flag. Each setter opens its own
 * editor and commits synchronously, so the value has been written by the time the call returns.
 */
package brasatia.lb.sharepref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class LbSharePref {
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_AUTO_LOGIN = "auto_login";

	private SharedPreferences mPref;

	public LbSharePref(Context context) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** null when the key is absent */
	public final String getString(String key) {
		return mPref.getString(key, null);
	}

	public final String getString(String key, String def) {
		return mPref.getString(key, def);
	}

	public final int getInt(String key, int def) {
		// def is returned only when the key is absent; a key that holds another type makes
		// SharedPreferences throw ClassCastException instead.
		return mPref.getInt(key, def);
	}

	/** false when the key is absent */
	public final boolean getBoolean(String key) {
		return mPref.getBoolean(key, false);
	}

	public final void set(String key, String value) {
		// Each set call makes its own editor, so several values are written as separate commits,
		// not all at once.
		mPref.edit().putString(key, value).commit();
	}

	public final void set(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}

	public final void set(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public final String getUserName() {
		return mPref.getString(KEY_USER_NAME, null);
	}

	public final void setUserName(String userName) {
		set(KEY_USER_NAME, userName);
	}

	public final String getPassWord() {
		return mPref.getString(KEY_PASSWORD, null);
	}

	public final void setPassWord(String passWord) {
		set(KEY_PASSWORD, passWord);
	}

	/** -1 when no user is stored */
	public final long getUserId() {
		// setUserId stores this key as a long, so it must be read as a long; reading it with
		// getInt throws ClassCastException.
		return mPref.getLong(KEY_USER_ID, -1L);
	}

	public final void setUserId(long userId) {
		mPref.edit().putLong(KEY_USER_ID, userId).commit();
	}

	public final boolean isAutoLogin() {
		return mPref.getBoolean(KEY_AUTO_LOGIN, false);
	}

	public final void setAutoLogin(boolean autoLogin) {
		set(KEY_AUTO_LOGIN, autoLogin);
	}
}
