/*
 * Reads the text at a URL as UTF-8, trims each line and joins the lines with no separator, so " a
 * \n b " becomes "ab"; an I/O error is logged and whatever was read before it is returned.
 */
package brasatia.lb.file;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class LbServerFile {
	private static final String tag = LbServerFile.class.getName();
	public static String readTextFile(String url) {
		String strReturn = "";
		try {
			URL mUrl = new URL(url);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(
					mUrl.openStream(), "UTF-8"));
			String strLine;
			while ((strLine = bReader.readLine()) != null) {
				strLine = strLine.trim();
				strReturn += strLine;
			}
			bReader.close();
		} catch (MalformedURLException e) {
		} catch (IOException ex) {
			Log.e(tag+":readTextByUrlUnicode",
					ex.toString());
		}
		return strReturn;
	}
}
