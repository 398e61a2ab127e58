/*
 * Static helpers for external storage: checking that it is mounted, reporting free space in MB,
 * creating a folder with a status code, building paths under the storage root, and collecting the
 * entry names of a folder.
 */
package brasatia.lb.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

public class LbSdcard extends LbFile {
	protected Context mContext;
	/**
	 * Status codes returned by createFolder.
	 */
	public static short SDCARD_UNMOUNTED = -1;
	public static short PROBLEM_CREATEFILE = 0;
	public static short CREATEFILE_SUCCESS = 1;

	public LbSdcard() {

	}

	public LbSdcard(Context context) {
		mContext = context;
	}

	public static boolean isPresent() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public static double getDoubleOfAvailableSize() {
		String strReturn = "";
		final StatFs statFs = new StatFs(android.os.Environment
				.getExternalStorageDirectory().getPath());
		strReturn = formatSize((long) statFs.getBlockSize()
				* statFs.getAvailableBlocks());
		double dReturn = 0;
		
		try {
			// "MB" text is read directly, and anything else is read as KB divided by 1024; a parse
			// failure leaves 0.
			if (strReturn.contains("MB"))
				dReturn = Double.valueOf(strReturn.replace("MB", "").trim());
			else
				dReturn = Double.valueOf(strReturn.replace("KB", "").trim())/ 1024;
		} catch (Exception ex) {
		}
		return dReturn;
	}

	/**
	 * Returns CREATEFILE_SUCCESS both when the folder already exists and when mkdirs creates it,
	 * and SDCARD_UNMOUNTED without touching the disk when storage is not mounted.
	 */
	public static short createFolder(String folderName) {
		short sReturn = CREATEFILE_SUCCESS;
		File dir = new File(Environment.getExternalStorageDirectory(),
				folderName);
		if (isPresent()) {
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					sReturn = PROBLEM_CREATEFILE;
				}
			}
		} else
			sReturn = SDCARD_UNMOUNTED;
		return sReturn;
	}

	/**
	 * Does not check whether storage is mounted.
	 */
	public static String getPath(String strFilePath) {
		return android.os.Environment.getExternalStorageDirectory()
				+ "/" + strFilePath;
	}

	/**
	 * Appends bare names, not paths, of both files and subfolders; a null list, or a folder that
	 * is missing or unreadable, leaves the list unchanged.
	 */
	public static void getFiles(ArrayList<String> arrFileName, String childPath) {
		// get file in folder
		if (arrFileName != null) {
			File tempParentPath = new File(childPath);
			File[] listfile = tempParentPath.listFiles();
			if (listfile != null && listfile.length > 0) {
				for (File tmpf : listfile) {
					arrFileName.add(tmpf.getName());
				}
			}
		}
	}
}
