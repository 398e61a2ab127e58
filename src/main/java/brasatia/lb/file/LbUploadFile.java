/*
 * Builds a single-part multipart body by hand around the file bytes and posts it. An upload counts
 * as done only when the reply is HTTP 200 and its trimmed body is exactly "ok". Both uploadFile
 * overloads first turn their input into a byte array, so the whole file is held in memory. Any
 * exception is logged and reported as false.
 */
package brasatia.lb.file;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a file to an upload script as a multipart/form-data POST (field "uploadedfile"); the
 * script answers "ok" once the file is stored under the given name.
 */
public final class LbUploadFile {
	private static final String tag = LbUploadFile.class.getName();
	/**
	 * Must not appear inside the file data; the same string opens the part and closes the body.
	 */
	private static final String BOUNDARY = "----LbUploadFileBoundary";
	private String mUrl;

	public LbUploadFile(String url) {
		mUrl = url;
	}

	/** Uploads the bitmap as a PNG. */
	public final boolean uploadFile(Bitmap bitmap, String fileName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The quality value has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return upload(out.toByteArray(), fileName);
	}

	/** Uploads the file at the local path. */
	public final boolean uploadFile(String filePath, String fileName) {
		try {
			// LbFile.read reads the stream to the end and closes it.
			return upload(LbFile.read(new FileInputStream(filePath)), fileName);
		} catch (Exception e) {
			Log.e(tag, e.toString());
			return false;
		}
	}

	private boolean upload(byte[] data, String fileName) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			// Part header with CRLF line ends, finished by a blank line before the raw bytes; the
			// file name is inserted as given.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			// The closing delimiter carries the trailing "--" that ends the multipart body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as failure, and the body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			return new String(LbFile.read(connection.getInputStream()), "UTF-8").trim().equals("ok");
		} catch (Exception e) {
			Log.e(tag, e.toString());
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
