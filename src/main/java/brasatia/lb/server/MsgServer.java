package brasatia.lb.server;

import android.util.Log;

import brasatia.lb.obj.ObjAppContent;
import brasatia.lb.obj.ObjMsg;
import brasatia.lb.obj.ObjUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages between two users on the backend. Messages come back as a JSON array of message
 * objects, or "null".
 */
public class MsgServer extends ComServer {
	private static final String tag = MsgServer.class.getName();

	/**
	 * Appends one message per conversation of the user (the latest, with the other user's name
	 * and avatar), newest first, from the offset start. Nothing without a user.
	 */
	public static void selectMsgGroupBySender(ArrayList<ObjMsg> arrMsg, ObjAppContent appContent,
			ObjUser user, int start) {
		if (user == null)
			return;
		int app_id = appContent != null ? appContent.getApp_id() : -1;
		convertToMsg(arrMsg, new MsgServer().requestHttp("method=selectmsggroupbysender&user_id="
				+ user.getId() + "&app_id=" + app_id + "&start=" + start));
	}

	/** Appends the messages between the two users, oldest first. */
	public static void selectMsg(ArrayList<ObjMsg> arrMsg, ObjUser me, ObjUser you) {
		convertToMsg(arrMsg, new MsgServer().requestHttp("method=selectmsg&user_id=" + me.getId()
				+ "&receive_user_id=" + you.getId()));
	}

	/** The message as the server kept it, null when it was refused. */
	public static ObjMsg sendMsg(ObjUser me, ObjUser you, ObjAppContent appContent, String content,
			String attachment) {
		int app_id = appContent != null ? appContent.getApp_id() : -1;
		ArrayList<ObjMsg> arrMsg = new ArrayList<ObjMsg>();
		convertToMsg(arrMsg, new MsgServer().requestHttp("method=sendmsg&send_user_id=" + me.getId()
				+ "&receive_user_id=" + you.getId() + "&app_id=" + app_id + "&content="
				+ AccountServer.encode(content) + "&attachment=" + AccountServer.encode(attachment)));
		return arrMsg.isEmpty() ? null : arrMsg.get(0);
	}

	private static void convertToMsg(ArrayList<ObjMsg> arrMsg, String json) {
		try {
			JSONArray jArray = array(json);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				ObjMsg msg = new ObjMsg();
				msg.setId(json_data.optLong("id", -1));
				msg.setSend_user_id(json_data.getLong("send_user_id"));
				msg.setReceive_user_id(json_data.getLong("receive_user_id"));
				msg.setUsername(json_data.optString("username"));
				msg.setAvatar(json_data.optString("avatar"));
				msg.setContent(json_data.optString("content"));
				msg.setAttachment(json_data.optString("attachment"));
				msg.setDate(json_data.optString("date"));
				arrMsg.add(msg);
			}
		} catch (JSONException e) {
			Log.e(tag, e.toString());
		}
	}
}
