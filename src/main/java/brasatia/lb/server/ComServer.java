package brasatia.lb.server;

import brasatia.lb.http.LbHttp;
import brasatia.lb.secure.LbEcrypt;

/**
 * Base of the backend clients: each request is a "method=...&name=value" query, encrypted whole
 * and sent as the param value to the backend's index.php; the reply is a JSON array, "null" or "ok".
 */
public class ComServer {
	public static String URL = "http://shop.example/mobile/index.php";

	public final String requestHttp(String param) {
		return LbHttp.httpGET_UTF8(URL + "?param=" + new LbEcrypt().encrypt(param));
	}
}
