/*
 * Records about a second and a half from a simulated microphone through LbSoundRecorder and checks
 * the MP3 it hands back. The source yields a sine tone and sleeps as long as the samples would
 * last at 8 kHz, so the recorder gets input at real-time speed. Start and stop are clicks on the
 * screen's buttons. Afterwards the activity must be finishing and its clock frozen. Its result
 * intent must name a .mp3 file in the folder passed as audio_folder, and that file must be large
 * enough and begin with a frame sync.
 */
package brasatia.lb.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import brasatia.lb.R;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

	@Test
	public void recordsMicrophoneToMp3() throws Exception {
		// the microphone: a 440 Hz tone at 8 kHz, in real time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int t = 0;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Sample t of a 440 Hz sine at an 8000 Hz rate with amplitude 8000 out of the
				// 16-bit range; t carries on across calls, so the wave has no jumps between reads.
				for (int i = 0; i < size; i++, t++)
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000));
				try {
					// size / 8 ms is the play time of size samples at 8 samples per ms: 800
					// samples sleep 100 ms.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		// A fresh folder for each run, named by nanoTime, so a file left from an earlier run
		// cannot satisfy the checks.
		File folder = new File(System.getProperty("java.io.tmpdir"), "rec" + System.nanoTime());
		folder.mkdirs();
		Activity recorder = Robolectric.buildActivity(LbSoundRecorder.class,
				new Intent().putExtra("audio_folder", folder.getPath())).setup().get();
		recorder.findViewById(R.id.btnStart_SoundRecorder).performClick();
		Thread.sleep(1500);
		recorder.findViewById(R.id.btnStop_SoundRecorder).performClick();
		assertTrue(recorder.isFinishing());
		// the clock stops with the recording
		TextView time = (TextView) recorder.findViewById(R.id.tvwTime_SoundRecorder);
		ShadowLooper.idleMainLooper();
		String shown = time.getText().toString();
		// Waiting over a second and idling the looper again gives a clock that still ran the
		// chance to change the text.
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper();
		assertEquals(shown, time.getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		File mp3 = new File(shadowOf(recorder).getResultIntent().getStringExtra("file_path"));
		assertEquals(folder, mp3.getParentFile());
		assertTrue(mp3.getName().endsWith(".mp3"));
		// a second of 32 kbit/s MP3 is about 4 KB, its frames starting with the 11-bit sync
		assertTrue(mp3.length() > 2000);
		byte[] head = new byte[2];
		FileInputStream in = new FileInputStream(mp3);
		in.read(head);
		in.close();
		// 0xFF and then the top three bits of the next byte set: these are the 11 sync bits.
		assertEquals(0xFF, head[0] & 0xFF);
		assertEquals(0xE0, head[1] & 0xE0);
	}
}
