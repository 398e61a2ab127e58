/*
 * Downloads a URL into a folder as "<fileName>.zip" and shows the percentage in a notification,
 * then hands the file to an unzip service. onHandleIntent stores the intent extras in fields and
 * calls download, which streams into a "temp_" file, deletes any existing final file, and renames
 * the temp file into its place. When no instance of the unzip class named in the intent is
 * running, that class is started with the file name, folder, title and class_name. onDestroy
 * clears isRunning, and a stopped download throws before the rename, so an interrupted transfer
 * never replaces the final file.
 */
package brasatia.lb.file;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import brasatia.lb.R;
import brasatia.lb.service.LbService;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LbDownloadFileService extends IntentService {

	private static final String tag = LbDownloadFileService.class.getName();
	/**
	 * Public and static, so it holds the name from the most recent intent across instances.
	 */
	public static String mFileName;
	protected String mFolderPath;
	private String mUrl;
	private String mTitle;
	private String mClassName;
	private String mUnzip_ClassName = "";
	private NotificationManager mNotifyManager;
	private Notification mNotify;
	private String mPrefix = "temp_";
	protected boolean isRunning = true;
	protected int mNotifyID = 10;

	public LbDownloadFileService() {
		super("Downloader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// ".zip" is always appended, e.g. "data" becomes "data.zip", so the contains check after
		// the rename always passes.
		mFileName = intent.getStringExtra("fileName") + ".zip";
		mFolderPath = intent.getStringExtra("folderpath");
		mUrl = intent.getStringExtra("url");
		mTitle = intent.getStringExtra("title");
		mClassName = intent.getStringExtra("class_name");
		mUnzip_ClassName = intent.getStringExtra("unzip_class_name");
		download();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	/**
	 * Runs the whole transfer on the IntentService worker thread, and any failure ends up in the
	 * outer catch.
	 */
	private void download() {
		try {
			Intent notificationIntent = new Intent(this,
					Class.forName(mClassName));
			PendingIntent contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent, 0);
			mNotify = new Notification(R.drawable.ico_download_statusbar,
					mTitle, System.currentTimeMillis());
			mNotify.flags |= Notification.FLAG_ONGOING_EVENT;
			mNotify.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotify.contentView = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.download_progress);
			mNotify.contentIntent = contentIntent;

			mNotify.contentView.setTextViewText(R.id.notification_title, mTitle);

			mNotifyManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyManager.notify(mNotifyID, mNotify);
			// For folder "dir" and file "data.zip" the temporary path is "dir/temp_data.zip".
			String pathTemp = mFolderPath + "/" + mPrefix + mFileName;
			URL url = new URL(mUrl);
			URLConnection conection = url.openConnection();
			conection.connect();
			conection.setConnectTimeout(60000);
			// Returns -1 when the server sends no length, which selects the branch without
			// progress updates below.
			int lenghtOfFile = conection.getContentLength();
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(pathTemp);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			int prevProgress = 0;
			if (lenghtOfFile > 0) {
				while (isRunning && (count = input.read(data)) != -1) {
					total += count;
					// E.g. 300000 of 1200000 bytes gives 25; with a known length there is no
					// division by zero.
					int progress = (int) (total * 100 / lenghtOfFile);
					if (progress != prevProgress) {
						mNotify.contentView.setProgressBar(
								R.id.status_progress, 100, progress, false);
						mNotifyManager.notify(mNotifyID, mNotify);
						prevProgress = progress;
					}
					output.write(data, 0, count);
				}
			} else {
				// With no known length, data is copied without touching the notification.
				while (isRunning && (count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
			}
			output.flush();
			output.close();
			input.close();
			// Cancelled before the isRunning check, so the notification also goes away for a
			// stopped download.
			mNotifyManager.cancel(mNotifyID);
			// The thrown exception goes to the outer catch, leaving the temp file in place and
			// skipping both the rename and the unzip.
			if (!isRunning)
				throw new IOException("Download stopped: " + mFileName);
			new LbFile().deleteFile(mFolderPath + "/" + mFileName);
			new LbFile().renameFile(pathTemp, mFolderPath + "/" + mFileName);
			if (mFileName.contains(".zip")) {
				try {
					LbService service = new LbService(this);
					// If the unzip service is already running, this file is not handed to it.
					if (!service.isRunning(mUnzip_ClassName)) {
						Intent unzipIntent = new Intent();
						unzipIntent.putExtra("fileName", mFileName);
						unzipIntent.putExtra("folderpath", mFolderPath);
						unzipIntent.putExtra("title", getString(R.string.unziping)
								+ " " + mFileName);
						// Passes on the class_name this service received along with the other
						// extras.
						unzipIntent.putExtra("class_name", mClassName);
						unzipIntent.setClass(this, Class.forName(mUnzip_ClassName));
						startService(unzipIntent);
					}
				} catch (Exception ex) {
					Log.e(tag, ex.toString());
				}
			}
		} catch (Exception ex) {
			Log.e(tag, ex.toString());
			// mNotifyManager is still null if the failure happened before the notification manager
			// was fetched.
			if (mNotifyManager != null)
				mNotifyManager.cancel(mNotifyID);
		}
	}
}
