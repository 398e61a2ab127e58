/*
 * Gets the audio bytes for an example or a lesson and plays them. Each download overload first
 * reads the row from the local database. If that row already holds a blob, it copies the blob onto
 * the given object. If not, it fetches the file from APP_URL under "/audio/", goes through a
 * temporary file in the cache directory, saves the bytes to the database and sets them on the
 * object. The play overloads pass those bytes to a new SMediaPlayer. Every failure is only logged,
 * so callers get no error and the object may be left without audio.
 */
package brasatia.sound;

import android.content.Context;
import android.util.Log;

import brasatia.obj.Common;
import brasatia.obj.ObjExample;
import brasatia.obj.ObjLession;
import brasatia.timer.Time;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class ExampleSound {
	private static final String tag = ExampleSound.class.getName();
	private Context mContext;

	public ExampleSound(Context context) {
		mContext = context;
	}

	/**
	 * The row is found by word, but the bytes are saved under example.getId(). If no row matches,
	 * the example is left unchanged.
	 */
	public void download(ObjExample example) {
		if (example != null) {
			Time dtb = null;
			try {
				dtb = new Time(mContext);
				ObjExample exampleTmp = dtb.selectExample(example.getWord());
				if (exampleTmp != null) {
					if (exampleTmp.getAudio_blob() == null) {
						String urlString = Common.APP_URL + "/audio/"
								+ exampleTmp.getAudio();
						URL url = new URL(urlString);

						URLConnection connection = url.openConnection();
						connection.connect();
						connection.setConnectTimeout(300000);
						InputStream inputStream = new BufferedInputStream(
								url.openStream());
						int lenghtOfFile = connection.getContentLength();
						// The download goes to disk first and is read back whole below;
						// deleteOnExit and the later delete both remove the file.
						File tmp = File.createTempFile("brasatia", "mp3",
								mContext.getCacheDir());
						tmp.deleteOnExit();
						byte data[] = new byte[1024];

						OutputStream output = new FileOutputStream(tmp);
						int count;

						while ((count = inputStream.read(data)) != -1) {
							output.write(data, 0, count);
						}
						output.flush();
						output.close();
						inputStream.close();

						RandomAccessFile file = new RandomAccessFile(tmp, "r");
						// The whole file is held in memory, and its length is cast to int.
						byte by[] = new byte[(int) file.length()];
						file.readFully(by);
						file.close();
						// A download of zero or one byte is not stored in the database, but it is
						// still set on the example.
						if (by.length > 1) {
							dtb.updateExample(example.getId(), by);
						}
						example.setAudio_blob(by);
						tmp.delete();
					} else {
						example.setAudio_blob(exampleTmp.getAudio_blob());
					}
				}
			} catch (Exception e) {
				Log.e(tag, e.toString());
			} finally {
				// The database is closed on success, on a cached hit and after any exception.
				if (dtb != null)
					dtb.close();
			}

		}
	}

	/**
	 * Same flow as the example overload, but the row is looked up by lesson id and saved with
	 * updateAudioBlobLession.
	 */
	public void download(ObjLession lession) {
		if (lession != null) {
			Time dtb = null;
			try {
				dtb = new Time(mContext);
				ObjLession lessionTmp = dtb.selectLession(lession.getId());
				if (lessionTmp != null) {
					if (lessionTmp.getAudio_Blob() == null) {
						String urlString = Common.APP_URL + "/audio/"
								+ lessionTmp.getAudio_Download();
						URL url = new URL(urlString);

						URLConnection connection = url.openConnection();
						connection.connect();
						connection.setConnectTimeout(300000);
						InputStream inputStream = new BufferedInputStream(
								url.openStream());
						int lenghtOfFile = connection.getContentLength();
						File tmp = File.createTempFile("brasatia", "mp3",
								mContext.getCacheDir());
						tmp.deleteOnExit();
						byte data[] = new byte[1024];

						OutputStream output = new FileOutputStream(tmp);
						int count;

						while ((count = inputStream.read(data)) != -1) {
							output.write(data, 0, count);
						}
						output.flush();
						output.close();
						inputStream.close();

						RandomAccessFile file = new RandomAccessFile(tmp, "r");
						byte by[] = new byte[(int) file.length()];
						file.readFully(by);
						file.close();
						if (by.length > 1) {
							dtb.updateAudioBlobLession(lession.getId(), by);
						}
						lession.setAudio_Blob(by);
						tmp.delete();
					} else {
						lession.setAudio_Blob(lessionTmp.getAudio_Blob());
					}
				}
			} catch (Exception e) {
				Log.e(tag, e.toString());
			} finally {
				if (dtb != null)
					dtb.close();
			}

		}
	}

	/**
	 * With a null blob, SMediaPlayer throws a NullPointerException rather than an IOException, so
	 * the error is caught and logged here. Each call builds its own player.
	 */
	public void play(ObjExample example) {
		if (example != null) {
			try {
				SMediaPlayer mediaPlayer = new SMediaPlayer(mContext);
				mediaPlayer.addResource(example.getAudio_blob());
				mediaPlayer.play();
			} catch (Exception e) {
				Log.e(tag, e.toString());
			}
		}
	}

	public void play(ObjLession lession) {
		if (lession != null) {
			try {
				SMediaPlayer mediaPlayer = new SMediaPlayer(mContext);
				mediaPlayer.addResource(lession.getAudio_Blob());
				mediaPlayer.play();
			} catch (Exception e) {
				Log.e(tag, e.toString());
			}
		}
	}

}
