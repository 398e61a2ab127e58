package brasatia.lb.app;

import android.app.Application;

import java.io.File;

/**
 * The application object. clearApplicationData deletes the files, cache and databases of the
 * app, and keeps its shared preferences.
 */
public class LbApplication extends Application {
	private static LbApplication mInstance = null;

	public static LbApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public final void clearApplicationData() {
		deleteContents(getFilesDir());
		deleteContents(getCacheDir());
		deleteContents(new File(getApplicationInfo().dataDir, "databases"));
	}

	private static void deleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				child.delete();
			}
		}
	}
}
