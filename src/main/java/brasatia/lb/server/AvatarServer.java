package brasatia.lb.server;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Avatars: where a camera avatar is uploaded, and the default avatars to choose from. Avatar
 * names are paths under the users/ folder of the image hosts.
 */
public class AvatarServer extends ComServer {
	private static final String tag = AvatarServer.class.getName();
	/** Uploads land in users/avatar/ */
	public static String upload_url = "http://androidapp.shop.example/uploadfile/avatar.php";

	/** Appends the names of the default avatars. */
	public final void getListAvatarDefault(ArrayList<String> arrAvatar) {
		try {
			String json = requestHttp("method=getlistavatardefault");
			JSONArray jArray = array(json);
			for (int i = 0; i < jArray.length(); i++)
				arrAvatar.add(jArray.getJSONObject(i).getString("avatar"));
		} catch (JSONException e) {
			Log.e(tag, e.toString());
		}
	}
}
