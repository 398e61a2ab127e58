/*
 * Both public methods decode the body with a different charset and go through httpGET. httpGET
 * reads the whole body, strips trailing line breaks and returns "" on any exception, so callers
 * cannot tell an error from an empty body.
 */
package brasatia.lb.http;

import android.util.Log;

import brasatia.lb.file.LbFile;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET; the body comes back as text, "" on any failure.
 */
public final class LbHttp {
	private static final String tag = LbHttp.class.getName();

	public static String httpGET_UTF8(String url) {
		return httpGET(url, "UTF-8");
	}

	public static String httpGET_ASCI(String url) {
		return httpGET(url, "US-ASCII");
	}

	private static String httpGET(String url, String charset) {
		String strReturn = "";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			strReturn = new String(LbFile.read(connection.getInputStream()), charset);
			// a reply "ok\n" must match "ok"
			int end = strReturn.length();
			// Strips only trailing CR and LF, so "ok\r\n" becomes "ok", while trailing spaces and
			// leading breaks stay.
			while (end > 0 && (strReturn.charAt(end - 1) == '\n' || strReturn.charAt(end - 1) == '\r'))
				end--;
			strReturn = strReturn.substring(0, end);
		} catch (Exception e) {
			Log.e(tag, e.toString());
			strReturn = "";
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return strReturn;
	}
}
