/*
 * Moves a list of files from one folder to another on a background worker thread and shows the
 * progress in an ongoing notification. onHandleIntent reads the folders, file names, title and
 * activity class from the intent and builds one notification for the whole batch. Each file is
 * copied into a "temp_"-prefixed file in the target folder, renamed to its plain name through
 * LbFile, and then its source is deleted. onDestroy clears isRunning, which the copy loop checks
 * before each read.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class LbCutFileService extends IntentService {

	private static final String tag = LbCutFileService.class.getName();
	private Notification mNotify;
	private NotificationManager mNotifyManager;
	private String mFromFolder;
	private String mToFolder;
	private String mTitle;
	private String mClassName;
	private ArrayList<String> arrFileName = null;
	/**
	 * Each copy is written under this prefix and takes its plain name only after both streams are
	 * closed.
	 */
	private String mPrefix = "temp_";
	protected boolean isRunning = true;
	/**
	 * Used for both notify and cancel; LbDownloadFileService uses the same value, so the two
	 * services post into one notification slot.
	 */
	protected int mNotifyID = 10;

	public LbCutFileService() {
		super("Downloader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mFromFolder = intent.getStringExtra("from_folder");
		mToFolder = intent.getStringExtra("to_folder");
		arrFileName = intent.getStringArrayListExtra("array_file_name");
		mTitle = intent.getStringExtra("title");
		mClassName = intent.getStringExtra("class_name");
		// Reset for every intent so that each batch starts in the running state.
		isRunning = true;
		try {
			// A null or unknown class_name makes Class.forName throw, so the catch at the end only
			// logs it and no file is touched.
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
			// A null or empty list skips straight to cancelling the notification.
			if (arrFileName != null && arrFileName.size() > 0) {				
				for (String tmpFileName : arrFileName) {
					try {
						long progressCurrent = 0;
						int progressCurrentInt = 0;
						File from = new File(mFromFolder + "/" + tmpFileName);
						File to = new File(mToFolder + "/" + mPrefix + tmpFileName);
						InputStream in = new FileInputStream(from);
						OutputStream out = new FileOutputStream(to);
						// For an empty source the first read returns -1, so the loop body never
						// runs and the division by progressMax is never reached.
						long progressMax = from.length();
						byte[] buf = new byte[1024];
						int len;
						while (isRunning && (len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
							progressCurrent += len;
							// Whole-number percentage, e.g. 512000 of 1024000 bytes gives 50.
							int progress = (int) (progressCurrent * 100 / progressMax);
							// The notification is refreshed only when the percentage changes, so a
							// large file triggers at most about 100 updates.
							if (progress != progressCurrentInt) {
								mNotify.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
								mNotifyManager.notify(mNotifyID, mNotify);
								progressCurrentInt = progress;
							}
						}
						in.close();
						out.close();		
						// The finished copy takes its plain name, and only after that is the
						// source removed.
						new LbFile().renameFile(mToFolder + "/" + mPrefix + tmpFileName, mToFolder + "/" + tmpFileName);
						from.delete();
					} catch (IOException ex) {
					}
				}
			}
			mNotifyManager.cancel(mNotifyID);
		} catch (Exception ex) {
			Log.e(tag, ex.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

}
