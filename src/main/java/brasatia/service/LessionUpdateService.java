package brasatia.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import brasatia.lb.datetime.LbCalendar;
import brasatia.lb.file.LbFile;
import brasatia.obj.ObjCat;
import brasatia.obj.ObjLession;
import brasatia.php.Php;
import brasatia.timer.Time;
import brasatia.utils.SharePref;

import java.util.ArrayList;

public class LessionUpdateService extends IntentService {
	private static final String tag = LessionUpdateService.class.getName();
	protected boolean isRunning = true;
	protected String mFileName;
	protected String mFolderPath;

	public LessionUpdateService() {
		super("Downloader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mFolderPath = intent.getStringExtra("folderpath");
		mFileName = intent.getStringExtra("fileName");
		Time dtb = null;
		try {

			// Sync works on a copy of the file. The copy replaces the original when new rows
			// arrived, and is deleted otherwise.
			String pathTmp = mFolderPath + "/" + "temp123" + "_" + mFileName;
			LbFile.copy(mFolderPath + "/" + mFileName, pathTmp);
			// New rows go into the copy, in the table named after the original file.
			dtb = new Time(this, pathTmp);
			Time.TABLE_LESSION = mFileName.replace(".db", "");
			int lession_lastid = dtb.selectLessionLastId();
			Php service = new Php();
			ArrayList<ObjLession> lession = new ArrayList<ObjLession>();
			ArrayList<ObjCat> categories = new ArrayList<ObjCat>();
			boolean isNew = false;
			// Page through lessons newer than the last known id. Each pass asks for rows after the
			// last id of the previous page, e.g. a page ending at id 120 makes the next request
			// start after 120. The loop stops at the first empty page.
			while (true) {
				lession.clear();
				service.selectLessionsByLastId(lession, lession_lastid);
				dtb.insertLession(lession);
				if (lession.size() > 0) {
					lession_lastid = lession.get(lession.size() - 1).getId();
					SharePref shareref = new SharePref(this);
					shareref.set("update_lession_date",
							new LbCalendar(this).getCurrentDayOfMonth());
					isNew = true;
				} else {
					break;
				}
			}

			// the last category id is read from the database on every pass
			while (true) {
				categories.clear();
				service.selectCategoryByLastId(categories, dtb.selectCategoryLastId());
				dtb.insertCategory(categories);
				if (categories.size() > 0) {
					isNew = true;
				} else {
					break;
				}
			}

			// if have new info on server, update file db
			if (isNew) {
				// The copy is closed, and the original deleted, so the rename can take its name.
				dtb.close();
				LbFile.deleteFile(mFolderPath + "/" + mFileName);
				LbFile.renameFile(pathTmp, mFolderPath + "/" + mFileName);

			} else {
				LbFile.deleteFile(pathTmp);
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			if (dtb != null)
				dtb.close();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;

	}

}
