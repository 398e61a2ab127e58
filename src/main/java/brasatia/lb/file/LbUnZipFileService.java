/*
 * Extracts a zip archive at folderpath/fileName into folderpath on the IntentService worker
 * thread, showing an ongoing notification with a progress bar for each entry. The intent extras
 * fileName, folderpath and class_name give the archive, the target folder and the activity that
 * tapping the notification opens. onDestroy clears isRunning, and the copy loop checks it before
 * each chunk, so stopping the service aborts the current entry. Failures are logged and not
 * rethrown, and the archive path goes to LbSdcard.deleteFile only after the entry loop finishes.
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LbUnZipFileService extends IntentService {
	private static final String tag = LbUnZipFileService.class.getName();
	/**
	 * Written by onDestroy and read by the copy loop on the worker thread.
	 */
	protected boolean isRunning = true;
	/**
	 * One fixed id, so each notify replaces the earlier notification and each cancel removes it.
	 */
	protected int mNotifyID = 10;
	private NotificationManager mNotifyManager;
	private Notification mNotify;
	private String mFileName = "";
	private String mFolderPath = "";
	private String mClassName;

	public LbUnZipFileService() {
		// The name given to the IntentService worker thread.
		super("Unziper");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.mFileName = intent.getStringExtra("fileName");
		this.mFolderPath = intent.getStringExtra("folderpath");
		this.mClassName = intent.getStringExtra("class_name");
		byte[] buffer = new byte[2048];

		try {

			Intent notificationIntent;
			// A missing or unknown class_name throws here, and the outer catch logs it before any
			// extraction starts.
			notificationIntent = new Intent(this, Class.forName(mClassName));
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

			// Build Notification
			mNotify = new Notification(R.drawable.ico_download_statusbar, this.mFileName, System.currentTimeMillis());
			mNotify.flags |= Notification.FLAG_ONGOING_EVENT;
			mNotify.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotify.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_progress);
			mNotify.contentIntent = contentIntent;
			mNotify.contentView.setTextViewText(R.id.notification_title, getString(R.string.unziping) + " " + this.mFileName);
			mNotifyManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyManager.notify(mNotifyID, mNotify);

			// Opened once for the whole archive and closed in the finally block after the entry
			// loop.
			ZipInputStream input = new ZipInputStream(new BufferedInputStream((new FileInputStream(mFolderPath + "/" + this.mFileName)), 2048));

			try {
				ZipEntry entitiy = null;
				while ((entitiy = input.getNextEntry()) != null) {

					long entitySize = entitiy.getSize();
					int progress;
					long total = 0;
					// Counts whole 2048-byte blocks. getSize returns -1 when the size is unknown,
					// so this is 0 and the progress update is skipped.
					long ZIESize = entitySize / 2048;
					int progress_before = 0;

					String path = mFolderPath + "/" + entitiy.getName();
					// Skip entries that would land outside the target folder
					if (!new File(path).getCanonicalPath().startsWith(new File(mFolderPath).getCanonicalPath() + File.separator)) {
						continue;
					}

					if (entitiy.isDirectory()) {
						File dir = new File(path);
						if (!dir.isDirectory()) {
							dir.mkdirs();
						}
					} else {
						// false truncates an existing file. Archives often list no folder
						// entries, so the parent folder is made first.
						new File(path).getParentFile().mkdirs();
						BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(path, false), 2048);

						int count = -1;
						try {
							// isRunning is checked before each chunk. Clearing it ends the extraction
							// and the partly written file is deleted.
							while (isRunning && (count = (input.read(buffer, 0, 2048))) != -1) {
								output.write(buffer, 0, count);

								total = total + count;
								// Size may be unknown or below one block
								if (ZIESize > 0) {
									// Integer division floors each step. For a 10240-byte entry
									// ZIESize is 5, and after 4096 bytes the result is
									// 4096/2048=2, then 2*100/5=40 percent.
									progress = (int) (total / 2048 * 100 / ZIESize);
									// Reposts only when the percentage changes, not on every
									// 2048-byte chunk.
									if (!(progress == progress_before)) {
										mNotify.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
										mNotifyManager.notify(mNotifyID, mNotify);
										progress_before = progress;
									}
								}

							}
							if (!isRunning)
								throw new IOException("Unzip stopped: " + mFileName);
							// Moves the stream to the end of the entry so getNextEntry can read
							// the next header.
							input.closeEntry();
						} catch (Exception e) {
							// A truncated file is not kept; the outer catch ends the extraction.
							new File(path).delete();
							throw e;
						} finally {

							// Runs after the catch block, so the output is closed on success and
							// on failure.
							output.flush();
							output.close();

						}
					}

					// Runs after every entry, including directories. The next file's progress
					// update posts the notification again.
					mNotifyManager.cancel(mNotifyID);

				}
				// The archive is removed only once every entry is extracted.
				LbSdcard dStorage = new LbSdcard();
				dStorage.deleteFile(mFolderPath + "/" + mFileName);
			} catch (Exception e) {
				Log.e(tag, e.toString());
				// Removes the progress notification when extraction fails part-way.
				mNotifyManager.cancel(mNotifyID);

			} finally {
				input.close();

			}
		} catch (Exception e) {
			Log.e(tag, "Unzip exception", e);

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets an extraction in progress stop at its next chunk.
		this.isRunning = false;
	}

}
