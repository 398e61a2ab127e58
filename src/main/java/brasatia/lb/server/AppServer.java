/*
 * Requests apps from the backend through ComServer's encrypted query and turns each JSON app
 * object of the reply into an ObjApp. Both lookups end in convertToApps, which returns an empty
 * list, never null, when the reply is not an array.
 */
package brasatia.lb.server;

import android.util.Log;

import brasatia.lb.obj.ObjApp;
import brasatia.lb.obj.ObjValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The publisher's app catalogue on the backend.
 */
public class AppServer extends ComServer {
	private static final String tag = AppServer.class.getName();

	/** One app by id, null when unknown. */
	public final ObjApp getApp(int app_id) {
		ArrayList<ObjApp> apps = convertToApps(requestHttp("method=getapp&app_id=" + app_id));
		// Takes the first app only; an empty list, from a "null" reply or a parse failure, gives
		// null.
		return apps.size() > 0 ? apps.get(0) : null;
	}

	/** The apps matching the conditions, e.g. type=1. */
	public static ArrayList<ObjApp> select(ArrayList<ObjValue> conditions) {
		return convertToApps(new AppServer().requestHttp("method=selectapp" + AccountServer.query(conditions)));
	}

	private static ArrayList<ObjApp> convertToApps(String json) {
		ArrayList<ObjApp> apps = new ArrayList<ObjApp>();
		try {
			JSONArray jArray = array(json);
			// A JSONException part-way through stops the loop but keeps the apps already added.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				ObjApp app = new ObjApp();
				// Only id is required; any other missing field becomes an empty string or 0
				// through the opt getters.
				app.setId(json_data.getInt("id"));
				app.setName(json_data.optString("name"));
				app.setDescription(json_data.optString("description"));
				app.setContent(json_data.optString("content"));
				app.setPackageName(json_data.optString("package"));
				app.setImage(json_data.optString("image"));
				app.setPrice(json_data.optInt("price"));
				app.setUrl(json_data.optString("url"));
				app.setType(json_data.optInt("type"));
				app.setStatus(json_data.optInt("status"));
				apps.add(app);
			}
		} catch (JSONException e) {
			Log.e(tag, e.toString());
		}
		return apps;
	}
}
