/*
 * Downloads a URL into a folder with no notification, following the same flow as
 * LbDownloadFileService1. The data is streamed into a "temp_"-prefixed file, any existing final
 * file is deleted, and the temp file is renamed into its place. If the name contains ".zip" and
 * the unzip class named in the intent is not running, that class is started with the file name,
 * folder and title. onDestroy clears isRunning, and a stopped download throws before the rename.
 */
package brasatia.lb.file;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import brasatia.lb.R;
import brasatia.lb.service.LbService;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LbDownloadService1 extends IntentService {

	private static final String tag = LbDownloadService1.class.getName();
	public static String mFileName;
	protected String mFolderPath;
	private String mUrl;
	private String mUnzip_ClassName = "";
	private String mPrefix = "temp_";
	protected boolean isRunning = true;

	public LbDownloadService1() {
		super("Downloader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Used as given, so only a name that already contains ".zip" triggers the unzip step.
		mFileName = intent.getStringExtra("fileName");
		mFolderPath = intent.getStringExtra("folderpath");
		mUrl = intent.getStringExtra("url");
		mUnzip_ClassName = intent.getStringExtra("unzip_class_name");
		try {
			String pathTemp = mFolderPath + "/" + mPrefix + mFileName;
			URL url = new URL(mUrl);
			URLConnection conection = url.openConnection();
			conection.connect();
			// 600000 ms, which is ten minutes.
			conection.setConnectTimeout(600000);
			conection.getContentLength();
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(pathTemp);
			byte data[] = new byte[1024];
			int count;
			// Copies until the stream ends or the service is being destroyed.
			while (isRunning && (count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			// The outer catch swallows this silently, so the temp file remains and no rename
			// happens.
			if (!isRunning)
				throw new IOException("Download stopped: " + mFileName);
			// Any previous copy is removed first so that the rename can take the final name.
			new LbFile().deleteFile(mFolderPath + "/" + mFileName);
			new LbFile().renameFile(pathTemp, mFolderPath + "/" + mFileName);
			if (mFileName.contains(".zip")) {
				try {
					LbService service = new LbService(this);
					if (!service.isRunning(mUnzip_ClassName)) {
						Intent unzipIntent = new Intent();
						unzipIntent.putExtra("fileName", mFileName);
						unzipIntent.putExtra("folderpath", mFolderPath);
						unzipIntent.putExtra("title", getString(R.string.unziping)
								+ " " + mFileName);
					
						// No class_name extra is sent, only the file name, folder and title.
						unzipIntent.setClass(this, Class.forName(mUnzip_ClassName));
						startService(unzipIntent);
					}
				} catch (Exception ex) {
					Log.e(tag, ex.toString());
				}
			}

		} catch (Exception ex) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}
}
