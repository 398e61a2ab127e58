package brasatia.lb.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			strReturn = new String(out.toByteArray(), charset);
			// a reply "ok\n" must match "ok"
			int end = strReturn.length();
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
