/*
 * Downloads one URL into a given folder on the IntentService worker thread and shows progress in a
 * notification. The data is written under a temporary name and renamed once the read loop
 * finishes. A name containing ".zip" then starts an unzip service, unless LbUnZipFileService is
 * already running. Every finished name is recorded in LessionActivity's static video or audio
 * list, and ".mp4" downloads also open VideoPlayer. onDestroy clears isRunning, which the read
 * loop checks before each chunk, so the download can stop part-way.
 */
package brasatia.file;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import brasatia.english.LessionActivity;
import brasatia.lb.file.LbFile;
import brasatia.lb.file.LbUnZipFileService;
import brasatia.lb.service.LbService;
import brasatia.lb.video.VideoPlayer;
import brasatia.obj.Common;
import brasatia.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import vn.perso.application7.R;

@SuppressWarnings("deprecation")
public class DownloadService extends IntentService {
	/**
	 * Target folder taken from the "folderpath" extra; both the temporary and the final path are
	 * built under it.
	 */
	protected String mFolderPath;
	private String mUrl;
	private String mTitle;
	private String mClassName;
	/**
	 * Class name from the "unzip_class_name" extra, resolved with Class.forName only when a ".zip"
	 * download has finished.
	 */
	private String mUnzip_ClassName = "";
	private String mPrefix = "temp_";
	/**
	 * Static, so each new intent overwrites the value seen by every other reader.
	 */
	public static String mFileName;
	private NotificationManager mNotifyManager;
	private Notification mNotify;

	/**
	 * One fixed ID, so each notify call replaces the previous progress notification and cancel
	 * removes it.
	 */
	protected int mNotifyID = 10;
	/**
	 * Written by onDestroy and read by the download loop on the worker thread; once false it stays
	 * false for this instance.
	 */
	protected boolean isRunning = true;

	private static final String tag = DownloadService.class.getName();

	public DownloadService() {
		super("Downloader");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// percentTemp keeps the last posted percentage, so the notification is re-posted only when
		// the whole-number percent changes.
		int percentTemp = 0, percent = 0;
		long total, fileLength;

		mFileName = intent.getStringExtra("fileName");
		mFolderPath = intent.getStringExtra("folderpath");
		mUrl = intent.getStringExtra("url");
		mTitle = intent.getStringExtra("title");
		mClassName = intent.getStringExtra("class_name");
		mUnzip_ClassName = intent.getStringExtra("unzip_class_name");

		// se mo ham nay khi ket thuc service
		try {
			// The temporary and the final name are both checked, so a name with "../" that leaves
			// the folder throws here, before any notification or network access; the outer catch
			// then only logs it.
			if (!isInsideFolder(mFolderPath, mFolderPath + "/" + mPrefix
					+ mFileName)
					|| !isInsideFolder(mFolderPath, mFolderPath + "/"
							+ mFileName)) {
				throw new IOException("Invalid file name: " + mFileName);
			}
			Intent notificationIntent = new Intent(this,
					Class.forName(mClassName));
			// Tapping the notification opens the activity named by the "class_name" extra.
			PendingIntent contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent, 0);

			mNotify = new Notification(R.drawable.ico_download_statusbar,
					mTitle, System.currentTimeMillis());

			mNotify.flags |= Notification.FLAG_ONGOING_EVENT;// khong cho
																// nguoi dung
																// xoa
			mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotify.contentView = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.download_progress);
			mNotify.contentIntent = contentIntent;
			mNotify.contentView.setTextViewText(R.id.notification_title, mTitle);

			mNotifyManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification is posted before the connection opens, so it is already visible
			// while connecting.
			mNotifyManager.notify(mNotifyID, mNotify);

			// Data is written under the "temp_" prefix and renamed to the real name only after the
			// read loop reaches the end of the data and the streams are closed.
			String sachNghe = mFolderPath + "/" + mPrefix + mFileName;
			URL url = new URL(mUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			urlConnection.setConnectTimeout(6000000);

			// this will be useful so that you can show a typical 0-100%
			// progress bar
			fileLength = urlConnection.getContentLength();

			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(sachNghe);

			// Reads 1024 bytes at a time until the stream returns -1 or isRunning turns false.
			byte data[] = new byte[1024];
			long downloadedSize = 0;
			while (isRunning) {
				int count = input.read(data);
				if (count == -1)
					break;
				// downloading
				downloadedSize += count;

				if (fileLength > 0) // only if total length is known
				{
					// The product is computed in long, so large files do not overflow int; e.g.
					// 51200 of 204800 bytes gives 5120000 / 204800 = 25.
					total = (downloadedSize * 100 / fileLength);
					percent = (int) total;
					// For a 1 MB file read in 1024-byte chunks, this posts about 100 updates
					// instead of 1024.
					if (percent != percentTemp) {
						// creates a Notification icon and a notification,
						// then gives them to the NotificationManager
						mNotify.contentView.setProgressBar(
								R.id.status_progress, 100, percent, false);
						mNotifyManager.notify(mNotifyID, mNotify);

					}
					percentTemp = percent;
				}

				// writing data to file
				output.write(data, 0, count);
			}
			// flushing output
			output.flush();
			// closing streams
			output.close();
			input.close();
			// The notification is cancelled before the isRunning check, so it disappears both on
			// completion and on a stop.
			mNotifyManager.cancel(mNotifyID);
			// A loop ended by onDestroy leaves a partial file, which keeps its temporary name.
			if (!isRunning)
				throw new IOException("Download stopped: " + mFileName);

			LbFile lbFile = new LbFile();
			lbFile.renameFile(sachNghe, mFolderPath + "/" + mFileName);
			// This is a substring test, so any name containing ".zip" anywhere matches, not just
			// at the end.
			if (mFileName.contains(".zip")) {
				try {
					LbService lbService = new LbService(this);
					// If the unzip service is already running, nothing is started for this file.
					if (!lbService.isRunning(LbUnZipFileService.class.getName())) {
						Intent intentUnzip = new Intent();
						intentUnzip.putExtra("fileName", mFileName);
						intentUnzip.putExtra("folderpath", mFolderPath);
						intentUnzip.putExtra("title",
								getString(R.string.unziping) + " " + mFileName);
						intentUnzip.putExtra("class_name", mClassName);
						intentUnzip.setClass(this,
								Class.forName(mUnzip_ClassName));
						startService(intentUnzip);
					}

				} catch (Exception e) {
					Log.e(tag, e.toString());
				}
			}

			Utils utils = new Utils();

			// Names containing ".mp4" go to the video list and the player; every other name is
			// treated as audio.
			if (mFileName.contains(".mp4")) {
				// The name is removed first, then appended, then the int list is rebuilt from the
				// updated list; the same three-step order is used for audio below.
				utils.removeArrString(
						LessionActivity.arrDownloaded_VideoFile, mFileName);
				LessionActivity.arrDownloaded_VideoFile.add(mFileName);
				LessionActivity.initArrInt_FromArrDownloadVideoFile();

				Sdcard sdcard = new Sdcard();
				// The player path is built from Common.VIDEO_FOLDER, not from mFolderPath, so it
				// points at this file only when both folders match.
				String videoFrom = sdcard.getPath(Common.VIDEO_FOLDER) + "/"
						+ mFileName;
				Intent intentVideo = new Intent();
				intentVideo.setClass(this, VideoPlayer.class);
				// Required because the activity is started from a Service context, which has no
				// task of its own.
				intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentVideo.putExtra("video_path", videoFrom);
				startActivity(intentVideo);
			} else {
				utils.removeArrString(
						LessionActivity.arrDownloaded_AudioFile, mFileName);
				LessionActivity.arrDownloaded_AudioFile.add(mFileName);
				LessionActivity.initArrInt_FromArrDownloadAudioFile();
			}

		} catch (Exception e) {
			// On any failure the notification is removed; a partially written file keeps its
			// temporary name.
			Log.e(tag, e.toString());
			if (mNotifyManager != null)
				mNotifyManager.cancel(mNotifyID);
		}
	}

	/**
	 * Canonicalises both paths; the trailing separator stops "/a/b" from matching "/a/bc/x",
	 * because "/a/bc/x" does not start with "/a/b/".
	 */
	private static boolean isInsideFolder(String folder, String path)
			throws IOException {
		String base = new File(folder + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The loop notices this before its next read, closes the streams and throws, so the rename
		// never happens.
		isRunning = false;
	}
}
