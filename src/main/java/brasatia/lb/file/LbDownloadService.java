/*
 * Decides where to store a download and starts the download service for it. downloadFile does
 * nothing without an internet connection, prefers external storage when it is mounted, and falls
 * back to internal storage when the external attempt reports too little space. Both targets skip
 * files that checkDownloadedDatabase already finds in either location, compare free space in MB
 * with mFileSize, and start the service class named by clsDownloadName with the extras that
 * LbDownloadFileService reads. The already-running check always looks at LbDownloadFileService,
 * whatever class is actually started.
 */
package brasatia.lb.file;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import brasatia.lb.R;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.internet.Internet;
import brasatia.lb.service.LbService;

public class LbDownloadService {
	private static final String tag = LbDownloadService.class.getName();
	// downloading
	private String mFileName;
	/**
	 * Fixed at 10 by the constructor and compared with the free space in MB reported by the
	 * storage helpers.
	 */
	private int mFileSize;
	private String mUrl;
	private String mFolderInternal;
	private String mFolderSdcard;
	private String mDownloadClassName;
	private String mUnZipClassName;
	private String mOpenClassName;
	private Activity mActivity;

	public LbDownloadService(Activity activity, String fileName, String url,
			String folderInternal, String folderSdcard,String clsDownloadName,String clsUnzipName,String clsOpenName) {
		mActivity = activity;
		mFileName = fileName;
		mUrl = url;
		mFolderInternal = folderInternal;
		mFileSize = 10;
		mFolderSdcard = folderSdcard;
		mDownloadClassName = clsDownloadName;
		mUnZipClassName = clsUnzipName;
		mOpenClassName = clsOpenName;
	}

	/**
	 * Without a connection it returns silently and shows no message.
	 */
	public final void downloadFile() {
		if (Internet.isConnectedInternet(mActivity)) {
			if (LbSdcard.isPresent()) {
				// Falls back to internal storage only on a false result, which this method gives
				// only when external space is too low.
				if (!downloadDatabaseToSdcard())
					downloadDatabaseToInternal();
			} else
				downloadDatabaseToInternal();
		}
	}

	private boolean downloadDatabaseToSdcard() {
		// Stays true when the file already exists, when a download starts or is already running,
		// and also when an exception is caught.
		boolean blnOK = true;
		try {
			if (!checkDownloadedDatabase()) {
				// E.g. 8.5 MB free is below 10, so external storage is rejected.
				if (LbSdcard.getDoubleOfAvailableSize() < mFileSize) {
					LbPhone phone = new LbPhone(mActivity);
					// The warning appears only when the file is not already under the app's files
					// directory; the internal fallback runs either way.
					if (!phone.isExistingFile(phone.getFilesPath() + "/"
							+ mFolderInternal + "/" + mFileName)) {
						CustomToast.showRandom(mActivity, R.string.dontenoughcapacity_external);
					}
					blnOK = false;
				} else {
					LbService service = new LbService(mActivity);
					if (!service.isRunning(LbDownloadFileService.class
							.getName())) {
						Intent mIntent = new Intent();
						mIntent.putExtra("fileName", mFileName);
						mIntent.putExtra("folderpath", mFolderSdcard);
						mIntent.putExtra("url", mUrl);
						mIntent.putExtra("title", mActivity
								.getString(R.string.downloading)
								+ " "
								+ mFileName);
						// class_name carries the open class, which LbDownloadFileService uses as
						// the target activity of its notification.
						mIntent.putExtra("class_name", mOpenClassName);
						mIntent.putExtra("unzip_class_name",mUnZipClassName);
						mIntent.setClass(mActivity,
								Class.forName(mDownloadClassName));
						mActivity.startService(mIntent);
					}
					else
						CustomToast.showRandom(mActivity,R.string.downloading_warning);
				}
			}
		} catch (Exception ex) {
			Log.e(tag, ex.toString());
		}
		return blnOK;
	}

	private boolean downloadDatabaseToInternal() {
		boolean blnOK = true;
		try {
			if (!checkDownloadedDatabase()) {
				LbPhone phone = new LbPhone(mActivity);
				// The static free-space method is called through an instance; the value is in MB
				// of the data partition.
				if (phone.getDoubleOfAvailableSize() < mFileSize) {
					CustomToast.showRandom(mActivity, R.string.dontenoughcapacity_internal);
					blnOK = false;
				} else {
					LbService service = new LbService(mActivity);
					if (!service.isRunning(LbDownloadFileService.class
							.getName())) {
						Intent mIntent = new Intent();
						mIntent.putExtra("fileName", mFileName);
						mIntent.putExtra("folderpath", mFolderInternal);
						mIntent.putExtra("url", mUrl);
						mIntent.putExtra("title", mActivity
								.getString(R.string.downloading)
								+ " "
								+ mFileName);
						mIntent.putExtra("class_name", mOpenClassName);
						mIntent.putExtra("unzip_class_name", mUnZipClassName);
						mIntent.setClass(mActivity,
								Class.forName(mDownloadClassName));
						mActivity.startService(mIntent);						
					}
					else
						CustomToast.showRandom(mActivity, R.string.downloading_warning);
				}
			}
		} catch (Exception ex) {
			Log.e(tag, ex.toString());
		}
		return blnOK;
	}

	/**
	 * Looks in the external folder first when storage is mounted, then in the internal folder, and
	 * reports true if either has the file.
	 */
	private boolean checkDownloadedDatabase() {
		boolean blnHave = false;
		if (LbSdcard.isPresent()
				&& LbSdcard.isExistingFile(mFolderSdcard + "/" + mFileName)) {
			blnHave = true;
		} else {
			LbPhone phone = new LbPhone(mActivity);
			if (phone.isExistingFile(mFolderInternal + "/" + mFileName)) {
				blnHave = true;
			}
		}
		return blnHave;
	}
}
