/*
 * Gives the app's internal files path and the free space on the data partition in MB, parsed from
 * the text that formatSize produces.
 */
package brasatia.lb.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class LbPhone extends LbFile {
	private Context mContext;

	public LbPhone(Context context) {
		mContext = context;
	}

	public final String getFilesPath() {
		// Stays empty when the instance was built with a null context.
		String strReturn = "";
		if (mContext != null)
			strReturn = new File(mContext.getFilesDir().getAbsolutePath())
					.getAbsolutePath();
		return strReturn;
	}

	public static double getDoubleOfAvailableSize() {
		final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		String s = formatSize((long)statFs.getBlockSize()* statFs.getAvailableBlocks());
		double dReturn = 0;
		try {
			// Text containing "MB" is read as is, and anything else is read as KB and divided by
			// 1024, so 512 KB gives 0.5; text that cannot be parsed gives 0.
			if (s.contains("MB"))
				dReturn = Double.valueOf(s.replace("MB", "").trim());
			else
				dReturn = Double.valueOf(s.replace("KB", "").trim()) / 1024;
		} catch (Exception ex) {
		}
		return dReturn;
	}
}
