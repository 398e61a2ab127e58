/*
 * start spawns a thread that opens the microphone, reads blocks of PCM samples and hands each to
 * SimpleLame, writing whatever MP3 bytes come back, then flushes and closes the encoder. The
 * volatile mIsRecording flag is shared between the caller and that thread. stop clears it and
 * joins, and the thread clears it as well when it ends on an error, so start can run again. The
 * native library is loaded once, when the class is first used.
 */
package brasatia.lb.mp3recvoice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import brasatia.lb.lame.SimpleLame;

import java.io.FileOutputStream;

/**
 * Records the microphone (mono, 16-bit, 8 kHz) on its own thread and encodes it to an MP3 file
 * through SimpleLame until stop(), which returns once the file is complete. stop() may be called
 * again.
 */
public class RecMicToMp3 {
	private static final String tag = RecMicToMp3.class.getName();
	private static final int SAMPLE_RATE = 8000;
	private String mFilePath;
	/**
	 * volatile so that the recording thread sees stop's write without other locking.
	 */
	private volatile boolean mIsRecording = false;
	private Thread mThread;

	static {
		System.loadLibrary("simplelame");
	}

	public RecMicToMp3(String filePath) {
		mFilePath = filePath;
	}

	public void start() {
		// A second start while a recording runs is ignored.
		if (mIsRecording) {
			return;
		}
		mIsRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				AudioRecord audioRecord = null;
				FileOutputStream output = null;
				try {
					int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
					// A floor of 8000 bytes: 4000 16-bit samples, half a second at 8 kHz; a larger
					// device minimum wins.
					int bufferSize = Math.max(minBufferSize, SAMPLE_RATE / 2 * 2);
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
					// Two bytes per sample, so 8000 bytes give 4000 shorts, and the MP3 buffer
					// below is then 7200 + 5000 = 12200 bytes.
					short[] buffer = new short[bufferSize / 2];
					// the size LAME asks for: 1.25 x samples + 7200
					byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 1.25)];
					output = new FileOutputStream(mFilePath);
					SimpleLame.init(SAMPLE_RATE, SAMPLE_RATE);
					audioRecord.startRecording();
					while (mIsRecording) {
						int readSize = audioRecord.read(buffer, 0, buffer.length);
						// A read of zero is simply retried; a negative value is an AudioRecord
						// error code and ends the loop.
						if (readSize > 0) {
							int encResult = SimpleLame.encode(buffer, buffer, readSize, mp3buffer);
							if (encResult > 0) {
								output.write(mp3buffer, 0, encResult);
							}
						} else if (readSize < 0) {
							break;
						}
					}
					// Writes out the samples the encoder still holds, so the end of the recording
					// is not lost.
					int flushResult = SimpleLame.flush(mp3buffer);
					if (flushResult > 0) {
						output.write(mp3buffer, 0, flushResult);
					}
					SimpleLame.close();
				} catch (Exception e) {
					Log.e(tag, e.toString());
				} finally {
					// Cleared here as well, so a recording that failed lets start run again.
					mIsRecording = false;
					if (audioRecord != null) {
						audioRecord.release();
					}
					try {
						if (output != null) {
							output.close();
						}
					} catch (Exception e) {
						Log.e(tag, e.toString());
					}
				}
			}
		});
		mThread.start();
	}

	public void stop() {
		mIsRecording = false;
		try {
			if (mThread != null) {
				// Blocks the caller for as long as the current read and the flush take; with no
				// thread started it returns at once.
				mThread.join();
			}
		} catch (InterruptedException e) {
			Log.e(tag, e.toString());
		}
	}
}
