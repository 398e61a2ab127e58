package brasatia.lb.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File operations on absolute paths.
 */
public class LbFile {

	public LbFile() {

	}

	public static boolean isExistingFile(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** Nothing happens when the source does not exist. */
	public static boolean renameFile(String from, String to) {
		File fFrom = new File(from);
		if (!fFrom.exists())
			return false;
		return fFrom.renameTo(new File(to));
	}

	public static void copy(String from, String to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** All the bytes of the stream, which is closed. */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		return out.toByteArray();
	}

	/** Extension of the last path part, with its dot (".mp3"); "" when it has none. */
	public static String getExtension(String nameOrUrl) {
		String name = nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return "";
		return name.substring(dot);
	}

	/** "<n>KB" below 1 MB, else "<n>MB"; '.' is the decimal point. */
	public static String formatSize(long bytes) {
		if (bytes < 1024L * 1024L)
			return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
		return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024.0));
	}
}
