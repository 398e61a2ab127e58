/*
 * Routes lesson and category queries either to a local database file, read through Time, or to the
 * remote Php client when online mode is set or no local file is found. Each select method resolves
 * the path with getDatabaseOffline and then passes the caller's list to Time or Php. The Time
 * handle is closed in a finally block, and exceptions are logged and swallowed, so callers may get
 * back a list that is partly filled or untouched. updateLessions, downloadDatabase and
 * downloadDatabase_App start background work through Android services rather than doing it inline.
 */
package brasatia.english;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import brasatia.file.Sdcard;
import brasatia.lb.datetime.LbCalendar;
import brasatia.lb.file.LbDownloadFileService;
import brasatia.lb.file.LbDownloadService;
import brasatia.lb.file.LbPhone;
import brasatia.lb.file.LbUnZipFileService;
import brasatia.lb.file.LbUnZipFileService1;
import brasatia.lb.internet.Internet;
import brasatia.lb.service.LbService;
import brasatia.obj.Common;
import brasatia.obj.ObjCat;
import brasatia.obj.ObjLession;
import brasatia.php.Php;
import brasatia.service.LessionUpdateService;
import brasatia.timer.Time;
import brasatia.utils.SharePref;

import java.util.ArrayList;

public class LessionUtil {

	/**
	 * Log tag for every error logged in this class.
	 */
	private static final String tag = LessionUtil.class.getName();
	private Activity mActivity;
	/**
	 * File name of the local database, for example "lessons.db". It builds the sd card and phone
	 * paths searched in getDatabaseOffline, and with ".db" removed it names the zip to download.
	 */
	private String mDatabaseName;
	
	public LessionUtil(Activity mActivity, String databaseName) {
		this.mActivity = mActivity;
		this.mDatabaseName = databaseName;
	}

	// Select lession
	public final void selectLessions(ArrayList<ObjLession> arrLession, int start) {
		// Declared outside the try so finally can close it. It stays null on the Php branch, so
		// nothing is closed there.
		Time timeDatabase = null;
		try {
			String pathDatabase = getDatabaseOffline();
			if(pathDatabase == null) {
				new Php().selectLessions(arrLession, start);
			} else {
				timeDatabase = new Time(mActivity, pathDatabase);
				timeDatabase.selectLessions(arrLession, start);
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			if(timeDatabase != null) timeDatabase.close();
		}
	}
	
	
	// Update lession
	public final void updateLessions() {
		// With no connection the method returns silently and the stored update day is left as it
		// is.
		if (!Internet.isConnectedInternet(mActivity)) return;
		// Check update date
		SharePref pref = new SharePref(mActivity);
		int mCurrentDay = new LbCalendar(mActivity).getCurrentDayOfMonth();
		int mLessionUpdateDay = pref.getInt("update_lession_date", 1);
		// Compares day-of-month values only, and the stored day defaults to 1. For example, today
		// 10 with nothing stored gives |10-1| = 9, and today 3 with a stored 28 gives |3-28| = 25.
		// The result is then tested against Common.NUMBER_DATE_UPDATE.
		int diff = Math.abs(mCurrentDay - mLessionUpdateDay);
		if (diff >= Common.NUMBER_DATE_UPDATE) {
			// Check update
			String pathDatabase = getDatabaseOffline();
			// The service starts only when a local database exists and LessionUpdateService is not
			// already running. The else branch also catches the case where no local file exists,
			// and only logs.
			if (pathDatabase != null && !new LbService(mActivity).isRunning(LessionUpdateService.class.getName()))
			{
				Intent intent = new Intent();
				intent.putExtra("fileName", mDatabaseName);
				// Turns the full database path into its folder by removing "/" plus the file name.
				// For example, ".../app/lessons.db" becomes ".../app".
				intent.putExtra("folderpath", pathDatabase.replace("/" + mDatabaseName, ""));
				intent.setClass(mActivity, LessionUpdateService.class);
				mActivity.startService(intent);
			}
			else 
			{
				Log.e(tag, "dang cap nhat");
			}
		}
	}
	
	
	
	// Select category
	public final void selectCategory(ArrayList<String> arrCategory) {
		// A null list returns before any database or network access.
		if (arrCategory == null) return;
		Time timeDatabase = null;
		try {
			String pathDatabase = getDatabaseOffline();
			if (pathDatabase == null) {
				new Php().selectCategory(arrCategory);
			} else {
				timeDatabase = new Time(mActivity, pathDatabase);
				timeDatabase.selectCategory(arrCategory);
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			if (timeDatabase != null) timeDatabase.close();
		}
	}

	
	
	// Select lession by category
	public final void selectLessionByCategory(ArrayList<ObjLession> arrLession, String category, int start) {
		Time timeDatabase = null;
		try {
			String pathDatabase = getDatabaseOffline();
			if(pathDatabase == null) {
				new Php().selectLessionByCategory(arrLession, category, start);
			} else {
				timeDatabase = new Time(mActivity, pathDatabase);
				timeDatabase.selectLessionByCategory(arrLession, category, start);
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			if (timeDatabase != null) timeDatabase.close();
		}
	}

	
	// Select lession by title
	public final void selectLessionByTitle(ArrayList<ObjLession> arrLession, String title, int start) {
		Time timeDatabase = null;
		try {
			String pathDatabase = getDatabaseOffline();
			if(pathDatabase == null) {
				new Php().selectLessionByTitle(arrLession, title, start);
			} else {
				timeDatabase = new Time(mActivity, pathDatabase);
				timeDatabase.selectLessionByTitle(arrLession, title, start);
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			if (timeDatabase != null) timeDatabase.close();
		}
	}
	
	// Select lession by Id
		public final ObjLession selectLession(int lessionId) {
			Time timeDatabase = null;
			ObjLession objLession = null;
			try {
				String pathDatabase = getDatabaseOffline();
				if(pathDatabase == null) {
					objLession= new Php().selectLession(lessionId);
				} else {
					timeDatabase = new Time(mActivity, pathDatabase);
					objLession =timeDatabase.selectLession(lessionId);
				}
				// A null result is returned as is, skipping the space encoding below.
				if (objLession == null) return objLession;
				// Encode spaces for valid http addresses
				try {
					String audioDownload = objLession.getAudio_Download();
					if (audioDownload != null) objLession.setAudio_Download(audioDownload.replace(" ", "%20"));
					
					String videoDownload = objLession.getVideo_Download();
					if (videoDownload != null) objLession.setVideo_Download(videoDownload.replace(" ", "%20"));
					
					String imgDownload = objLession.getImage_Download();
					if (imgDownload != null) objLession.setImage_Download(imgDownload.replace(" ", "%20"));
					
					String audioUrl = objLession.getAudio_Url();
					if (audioUrl != null) objLession.setAudio_Url(audioUrl.replace(" ", "%20"));
				} catch (Exception e) {
					Log.e(tag, e.toString());
				}
			} catch (Exception e) {
				Log.e(tag, e.toString());
			} finally {
				if (timeDatabase != null) timeDatabase.close();
			}
			return objLession;
		}
	
	
		// Select category (for damthoai)
		public final void selectCategory_DamThoai(ArrayList<ObjCat> arrObjCat, ArrayList<String> arrCatName) {
			// Unlike the general selectors, this one has no online branch.
			if (arrObjCat == null || arrCatName == null) return;
			Time timeDatabase = null;
			try {
				String pathDatabase = getDatabaseOffline();
				// Without a local file both lists are left untouched.
				if(pathDatabase == null) return;
				
				timeDatabase = new Time(mActivity, pathDatabase);
				timeDatabase.selectCategory_DamThoai(arrObjCat, arrCatName);
			} catch (Exception e) {
				Log.e(tag, e.toString());
			} finally {
				if (timeDatabase != null) timeDatabase.close();
			}
		}
	
	
	   // Select lession (for damthoai)
		public final void selectLessions_DamThoai(ArrayList<ObjLession> arrLession, int start) {
			Time timeDatabase = null;
			try {
				String pathDatabase = getDatabaseOffline();
				if(pathDatabase == null) {
					// The online fallback uses the general selectLessions, so online results are
					// not limited to the DamThoai variant.
					new Php().selectLessions(arrLession, start);
					
					
				} else {
					timeDatabase = new Time(mActivity, pathDatabase);
					timeDatabase.selectLessions_DamThoai(arrLession, start);
				}
			} catch (Exception e) {
				Log.e(tag, e.toString());
			} finally {
				if(timeDatabase != null) timeDatabase.close();
			}
		}
	  
		// Select lession by title (for damthoai)
		public final void selectLessionByTitle_DamThoai(ArrayList<ObjLession> arrLession, String title, int start) {
			Time timeDatabase = null;
			try {
				String pathDatabase = getDatabaseOffline();
				if(pathDatabase == null) {
					new Php().selectLessionByTitle(arrLession, title, start);
				} else {
					timeDatabase = new Time(mActivity, pathDatabase);
					timeDatabase.selectLessionByTitle_DamThoai(arrLession, title, start);
				}
			} catch (Exception e) {
				Log.e(tag, e.toString());
			} finally {
				if (timeDatabase != null) timeDatabase.close();
			}
		}
		
		// Select lessions with downloaded audio (for damthoai)
		public final void selectLession_DownloadedAudio_DamThoai(ArrayList<ObjLession> arrLession) {
			Time timeDatabase = null;
			try {
				String pathDatabase = getDatabaseOffline();
				// Offline-only, like selectCategory_DamThoai; with no local file the list is not
				// touched.
				if(pathDatabase == null) return;
				
				timeDatabase = new Time(mActivity, pathDatabase);
				timeDatabase.selectLessions_DownloadAudio_DamThoai(arrLession);
			} catch (Exception e) {
				Log.e(tag, e.toString());
			} finally {
				if (timeDatabase != null) timeDatabase.close();
			}
		}
		
		
		
		// Select arrayLession by categoryID (for damthoai)
		public final void selectLessionByCategory_DamThoai(ArrayList<ObjLession> arrLession, int catId, int start) {
			Time timeDatabase = null;
			try {
				String pathDatabase = getDatabaseOffline();
				if(pathDatabase == null) {
					// Online, catId is ignored and the category "all" is sent instead.
					new Php().selectLessionByCategory(arrLession, "all", start);
				} else {
					timeDatabase = new Time(mActivity, pathDatabase);
					timeDatabase.selectLessionByCategory_DamThoai(arrLession, catId, start);
				}
			} catch (Exception e) {
				Log.e(tag, e.toString());
			} finally {
				if (timeDatabase != null) timeDatabase.close();
			}
		}

	
		// Get path database offline
		public final String getDatabaseOffline() {
			// The "use_online" preference forces the Php path by returning null before any file
			// checks.
			boolean useOnline = new SharePref(mActivity).getBoolean("use_online");
			if (useOnline) {
				return null;
			}
			Sdcard sdcard = new Sdcard();
			LbPhone phone = new LbPhone(mActivity);
			String mPathDatabase = null;
			String mDatabaseSdcard = sdcard.getPath(Common.APP_FOLDER) + "/" + mDatabaseName;
			String mDatabasePhone = phone.getFilesPath() + "/" + mDatabaseName;

			// The sd card copy wins whenever the card is present and holds the file. The phone's
			// files folder is checked only otherwise, and null means neither exists.
			if (sdcard.isPresent() && sdcard.isExistingFile(mDatabaseSdcard)) {
				mPathDatabase = mDatabaseSdcard;
			} else if (phone.isExistingFile(mDatabasePhone)) {
				mPathDatabase = mDatabasePhone;
			}

			return mPathDatabase;
		}
	
		
		// Download database
		public final void downloadDatabase() {
			Sdcard mSdcard = new Sdcard();
			LbPhone phone = new LbPhone(mActivity);
			
			boolean notEnoughSpace;
			if (mSdcard.isPresent()) {
				// The required free space is 10 when an sd card is present and 40 otherwise, in
				// whatever unit getDoubleOfAvailableSize reports. Too little space ends the method
				// silently.
				notEnoughSpace = phone.getDoubleOfAvailableSize() < 10;
			} else {
				notEnoughSpace = phone.getDoubleOfAvailableSize() < 40;
			}
			
			if (notEnoughSpace) return; 
			String databaseDownload = mDatabaseName;
			String clsUnzipname=LbUnZipFileService.class.getName();
			// The default zip URL comes from the database name. For example, "lessons.db" gives
			// APP_URL + "/database/lessons.zip".
			String urlDowload=Common.APP_URL + "/database/" + databaseDownload.replace(".db", "") + ".zip";
	
			// Only for this package name, the download switches to a fixed zip at the root of
			// APP_URL, unpacked by LbUnZipFileService1. That happens only while
			// englishcommunication.db is missing from the sd card folder; if it is there, nothing
			// is downloaded.
			if(Common.PACKAGE_NAME.matches( "vn.com.brasatia1"))
			{
				if(!mSdcard.isExistingFile(mSdcard.getPath(Common.APP_FOLDER) + "/englishcommunication.db"))
				{
					databaseDownload="tienganhmienphi.zip";
					urlDowload=Common.APP_URL + "/" + databaseDownload;
					clsUnzipname=LbUnZipFileService1.class.getName();
				}
				else 
				{
					return;
				}	
			}
			
			// The service receives the phone files path and the sd card app folder as locations.
			// It also gets the class names of the download service, the chosen unzip service and
			// MainEnglishActivity, then starts the download with downloadFile.
			LbDownloadService service = new LbDownloadService(mActivity, databaseDownload, urlDowload, phone.getFilesPath(), mSdcard.getPath(Common.APP_FOLDER),
					LbDownloadFileService.class.getName(), clsUnzipname, MainEnglishActivity.class.getName());
			service.downloadFile();
		}

		
		// Download database and unzip
		public final void downloadDatabase_App() {
			Sdcard sdcard = new Sdcard();
			LbPhone phone = new LbPhone(mActivity);
			
			boolean notEnoughSpace;
			if (sdcard.isPresent()) {
				notEnoughSpace = phone.getDoubleOfAvailableSize() < 10;
			} else {
				notEnoughSpace = phone.getDoubleOfAvailableSize() < 40;
			}
			
			if (notEnoughSpace) return;
			
			String databaseDownload = mDatabaseName;
			// Skips the download when the configured database already sits in the sd card folder.
			// A copy in phone storage is not checked, and there is no package-specific branch
			// here.
			if (sdcard.isExistingFile(sdcard.getPath(Common.APP_FOLDER) + "/" + databaseDownload)) {
				return;
			}
			String urlDownload = Common.APP_URL + "/database/" + databaseDownload.replace(".db", "") + ".zip";
			LbDownloadService service = new LbDownloadService(mActivity, databaseDownload, urlDownload, phone.getFilesPath(), sdcard.getPath(Common.APP_FOLDER),
					LbDownloadFileService.class.getName(), LbUnZipFileService.class.getName(), MainEnglishActivity.class.getName());
			service.downloadFile();
		}
		
}
