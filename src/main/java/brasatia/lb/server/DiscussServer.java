package brasatia.lb.server;

import android.util.Log;

import brasatia.lb.obj.ObjAppContent;
import brasatia.lb.obj.ObjDiscuss;
import brasatia.lb.obj.ObjUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The discussion of one content (app id and content id) on the backend, the users who have it
 * open, and the pushed messages. Posts come back as a JSON array of post objects, or "null"; a
 * pushed message is one such object.
 */
public class DiscussServer extends ComServer {
	private static final String tag = DiscussServer.class.getName();
	/** The push client this instance speaks for; sent with each post. */
	private String mClientId;

	public DiscussServer(String clientId) {
		mClientId = clientId;
	}

	/** The post or message in a push payload, null when it is not one. */
	public final ObjDiscuss convertDiscuss(String payload) {
		ObjDiscuss discuss = null;
		try {
			if (payload != null && payload.startsWith("{"))
				discuss = convert(new JSONObject(payload));
		} catch (JSONException e) {
			Log.e(tag, e.toString());
		}
		return discuss;
	}

	/** Appends the posts of the content, oldest first, from the offset start. */
	public final void selectDiscuss(ArrayList<ObjDiscuss> arrDiscuss, ObjAppContent appContent, int start) {
		try {
			String json = requestHttp("method=selectdiscuss&app_id=" + appContent.getApp_id()
					+ "&content_id=" + appContent.getContent_id() + "&start=" + start);
			JSONArray jArray = array(json);
			for (int i = 0; i < jArray.length(); i++)
				arrDiscuss.add(convert(jArray.getJSONObject(i)));
		} catch (JSONException e) {
			Log.e(tag, e.toString());
		}
	}

	/** Posts to the content's discussion, as a reply when parent_id is a post's id; true when kept. */
	public final boolean sendDiscuss(ObjUser user, ObjAppContent appContent, long parent_id,
			String content, String attachment) {
		return requestHttp("method=senddiscuss&client_id=" + AccountServer.encode(mClientId)
				+ "&user_id=" + user.getId() + "&app_id=" + appContent.getApp_id() + "&content_id="
				+ appContent.getContent_id() + "&parent_id=" + parent_id + "&content="
				+ AccountServer.encode(content) + "&attachment=" + AccountServer.encode(attachment))
				.equals("ok");
	}

	/** Appends the users who have the content open. */
	public final void selectUser(ArrayList<ObjUser> arrUser, ObjAppContent appContent) {
		try {
			String json = requestHttp("method=selectuserdiscuss&app_id=" + appContent.getApp_id()
					+ "&content_id=" + appContent.getContent_id());
			JSONArray jArray = array(json);
			for (int i = 0; i < jArray.length(); i++)
				arrUser.add(AccountServer.convertUser(jArray.getJSONObject(i)));
		} catch (JSONException e) {
			Log.e(tag, e.toString());
		}
	}

	private static ObjDiscuss convert(JSONObject json_data) throws JSONException {
		ObjDiscuss discuss = new ObjDiscuss();
		discuss.setId(json_data.optLong("id", -1));
		discuss.setParentId(json_data.optLong("parent_id", -1));
		discuss.setUserId(json_data.getLong("user_id"));
		discuss.setUsername(json_data.getString("username"));
		discuss.setDeviceId(json_data.optString("device_id", null));
		discuss.setAvatar(json_data.optString("avatar", null));
		discuss.setContent(json_data.optString("content"));
		discuss.setAttachment(json_data.optString("attachment"));
		discuss.setDate(json_data.optString("date"));
		return discuss;
	}
}
