package brasatia.lb.file;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Same extraction as LbUnZipFileService, without a notification or progress. The archive and the
 * output both live in folderpath.
 */
public class LbUnZipFileService1 extends IntentService {
	private static final String tag = LbUnZipFileService1.class.getName();
	protected boolean isRunning = true;
	private String mFileName = "";
	private String mFolderPath = "";

	public LbUnZipFileService1() {
		super("Unziper");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.mFileName = intent.getStringExtra("fileName");
		this.mFolderPath = intent.getStringExtra("folderpath");
		byte[] buffer = new byte[2048];

		try {

			ZipInputStream input = new ZipInputStream(new BufferedInputStream((new FileInputStream(mFolderPath + "/" + this.mFileName)), 2048));

			try {
				ZipEntry entitiy = null;
				while ((entitiy = input.getNextEntry()) != null) {
					entitiy.getSize();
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
							}
							if (!isRunning)
								throw new IOException("Unzip stopped: " + mFileName);
							input.closeEntry();
						} catch (Exception e) {
							// A truncated file is not kept; the outer catch ends the extraction.
							new File(path).delete();
							throw e;
						} finally {

							// Closed in finally so the file is released even if reading fails.
							output.flush();
							output.close();

						}
					}

				}
				LbFile dStorage = new LbFile();
				// Runs once every entry is extracted and removes the archive at
				// folderpath/fileName.
				dStorage.deleteFile(mFolderPath + "/" + mFileName);
			} catch (Exception e) {
				Log.e(tag, e.toString());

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
		this.isRunning = false;
	}

}
