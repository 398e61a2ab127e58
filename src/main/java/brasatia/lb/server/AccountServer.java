package brasatia.lb.server;

import android.util.Log;

import brasatia.lb.obj.ObjAppContent;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.ObjValue;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts on the backend: sign in and out, register, profile updates and user look-ups.
 * Users come back as a JSON array of user objects, or "null".
 */
public class AccountServer extends ComServer {
	private static final String tag = AccountServer.class.getName();

	/** The user with these credentials, null when they are wrong. */
	public final ObjUser login(String username, String password, int app_id, String device_id,
			String device_name, String os_version) {
		return convertToUser(requestHttp("method=login&username=" + encode(username) + "&password="
				+ encode(password) + "&app_id=" + app_id + "&device_id=" + encode(device_id)
				+ "&device_name=" + encode(device_name) + "&os_version=" + encode(os_version)));
	}

	/** Tells the backend which app and content the signed-in user has open. */
	public static boolean login(ObjUser user, ObjAppContent content) {
		return new AccountServer().requestHttp("method=loginapp&user_id=" + user.getId() + "&app_id="
				+ content.getApp_id() + "&content_id=" + content.getContent_id()).equals("ok");
	}

	/** Signs the user out of the app; nothing to do without a user. */
	public final boolean logout(ObjUser user, ObjAppContent content) {
		if (user == null)
			return false;
		int app_id = content != null ? content.getApp_id() : -1;
		return requestHttp("method=logout&user_id=" + user.getId() + "&app_id=" + app_id).equals("ok");
	}

	/** true when the account was created */
	public final boolean register(String username, String password, String email, String phone,
			String device_id, String device_name, String os_version) {
		return requestHttp("method=register&username=" + encode(username) + "&password="
				+ encode(password) + "&email=" + encode(email) + "&phone=" + encode(phone)
				+ "&device_id=" + encode(device_id) + "&device_name=" + encode(device_name)
				+ "&os_version=" + encode(os_version)).equals("ok");
	}

	/** true when a user matches the values (e.g. the username is taken) */
	public final boolean isExistingUser(ArrayList<ObjValue> values) {
		return convertToUser(requestHttp("method=isexistinguser" + query(values))) != null;
	}

	/** Changes the fields given with the user's username and password; null when refused. */
	public final ObjUser update(ArrayList<ObjValue> values) {
		return convertToUser(requestHttp("method=update" + query(values)));
	}

	/** The account registered from this device, or null. */
	public final ObjUser searchByDeviceId(String deviceId) {
		return convertToUser(requestHttp("method=searchbydeviceid&device_id=" + encode(deviceId)));
	}

	public static ObjUser selectUser(long user_id) {
		return convertToUser(new AccountServer().requestHttp("method=selectuser&user_id=" + user_id));
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (Exception e) {
			Log.e(tag, e.toString());
			return "";
		}
	}

	static String query(ArrayList<ObjValue> values) {
		StringBuilder sb = new StringBuilder();
		for (ObjValue value : values)
			sb.append('&').append(value.getName()).append('=').append(encode(value.getValue()));
		return sb.toString();
	}

	private static ObjUser convertToUser(String json) {
		ObjUser user = null;
		try {
			JSONArray jArray = array(json);
			if (jArray.length() > 0)
				user = convertUser(jArray.getJSONObject(0));
		} catch (JSONException e) {
			Log.e(tag, e.toString());
		}
		return user;
	}

	/** One user object of a reply. */
	static ObjUser convertUser(JSONObject json_data) throws JSONException {
		ObjUser user = new ObjUser();
		user.setId(json_data.getLong("id"));
		user.setUsername(json_data.getString("username"));
		user.setAvatar(json_data.optString("avatar", null));
		user.setEmail(json_data.optString("email", null));
		user.setPhone(json_data.optString("phone", null));
		user.setMoney(json_data.optInt("money"));
		user.setDeviceId(json_data.optString("device_id", null));
		return user;
	}
}
