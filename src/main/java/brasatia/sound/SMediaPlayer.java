/*
 * Plays a queue of audio byte arrays one after another. play takes the entry at index, writes it
 * to a temporary cache file and plays that file with a new MediaPlayer. When that clip ends, the
 * completion listener deletes the file, releases the player and calls play again for the next
 * entry.
 */
package brasatia.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SMediaPlayer {
	private ArrayList<byte[]> arrMedia;
	private Context mContext;
	private int index = 0;
	private static final String tag = SMediaPlayer.class.getCanonicalName();
	private MediaPlayer mediaPlayer;

	public SMediaPlayer(Context context) {
		mContext = context;
		arrMedia = new ArrayList<byte[]>();
		index = 0;
	}

	public void addResource(byte[] data) {
		if (arrMedia != null) {
			arrMedia.add(data);
		}
	}

	public void play() {
		if (arrMedia == null) {
			return;
		}
		if (index >= arrMedia.size()) {
			index = -1;
			return;
		}
		// The index moves forward before playback, so the completion callback picks up the next
		// entry. With two clips, the calls use 0 and then 1, and the third call finds 2 >= size
		// and stops.
		byte[] media = arrMedia.get(index++);
		try {
			final File tempMp3 = File.createTempFile("brasatia", "mp3",
					mContext.getCacheDir());
			tempMp3.deleteOnExit();
			byte[] buffer = new byte[1024];

			ByteArrayInputStream bais = new ByteArrayInputStream(media);
			FileOutputStream fos = new FileOutputStream(tempMp3);
			int size = 0;

			while ((size = bais.read(buffer, 0, buffer.length)) > 0) {
				fos.write(buffer, 0, size);
			}
			fos.close();
			FileInputStream fis = new FileInputStream(tempMp3);

			mediaPlayer = new MediaPlayer();

			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
			// when one clip ends, free it and play the next queued one
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							tempMp3.delete();
							mediaPlayer.release();
							play();
						}
					});
			// Closing fis does not stop playback, because setDataSource with a file descriptor
			// does not need the descriptor to stay open after it returns.
			fis.close();
		} catch (IOException e) {
			Log.e(tag, e.toString());
		}

	}

}
