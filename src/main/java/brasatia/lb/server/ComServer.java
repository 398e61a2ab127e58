package brasatia.lb.server;

import brasatia.lb.http.LbHttp;
import brasatia.lb.secure.LbEcrypt;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the backend clients: each request is a "method=...&name=value" query, encrypted whole
 * and sent as the param value to the backend's index.php; the reply is a JSON array, "null" or "ok".
 */
public class ComServer {
	public static String URL = "http://shop.example/mobile/index.php";

	public final String requestHttp(String param) {
		return LbHttp.httpGET_UTF8(URL + "?param=" + new LbEcrypt().encrypt(param));
	}

	/** The array of a reply; an empty one when the reply is not an array. */
	static JSONArray array(String json) throws JSONException {
		return new JSONArray(json.startsWith("[") ? json : "[]");
	}
}
