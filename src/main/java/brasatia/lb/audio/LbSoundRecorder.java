/*
 * Dialog-style activity that drives one recording session. The start button resets a one-second
 * timer that shows elapsed mm:ss, creates a temporary MP3 file and starts RecMicToMp3. The stop
 * button, the back key and reaching five minutes all end in stopRecording, which stops the timer
 * and the recorder, sets the result and finishes. Timer ticks are moved onto the UI thread, so
 * second and minute are only changed there.
 */
package brasatia.lb.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records an MP3 voice clip into the folder given by the "audio_folder" extra
 * and returns its path in the "file_path" result extra.
 */
public class LbSoundRecorder extends Activity implements View.OnClickListener {
	private final static String tag = LbSoundRecorder.class.getName();
	private View startButton;
	private View stopButton;
	private ImageView imvIcon;
	private TextView tvwTutorial;
	private Timer timer;
	private Animation animScale;
	/**
	 * Set in onClick just before the recorder is created, so it is non-null whenever mRecMicToMp3
	 * is.
	 */
	private File audiofile = null;
	private String audio_folder = "";
	TextView tvwTime;
	int second = 0;
	int minute = 0;

	/**
	 * Stays null until a recording starts, and stopRecording uses that to choose RESULT_CANCELED.
	 */
	private RecMicToMp3 mRecMicToMp3 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_soundrecorder);
		imvIcon = (ImageView) findViewById(R.id.imvIcon_SoundRecorder);
		startButton = findViewById(R.id.btnStart_SoundRecorder);
		stopButton = findViewById(R.id.btnStop_SoundRecorder);
		tvwTime = (TextView) findViewById(R.id.tvwTime_SoundRecorder);
		tvwTutorial = (TextView) findViewById(R.id.tvwTutorial_SoundRecorder);
		stopButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		animScale = AnimationUtils.loadAnimation(this, R.anim.scale_voice_recover);
		try{
			Intent intent = getIntent();
			// getStringExtra returns null when the caller did not pass "audio_folder".
			audio_folder = intent.getStringExtra("audio_folder");
		}
		catch(Exception ex){
			Log.e(tag, ex.toString());
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims whatever is behind this window to 70 percent.
		lp.dimAmount = 0.7f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Whatever happens inside the try, including a logged exception, finish still runs and the
	 * caller receives whatever result was set.
	 */
	public final void stopRecording() {
		try {
			stopButton.setEnabled(false);
			if (timer != null)
				timer.cancel();
			Intent returnIntent = new Intent();
			if (mRecMicToMp3 != null) {
				mRecMicToMp3.stop();
				returnIntent.putExtra("file_path", audiofile.getAbsolutePath());
				startButton.setEnabled(true);
				setResult(RESULT_OK, returnIntent);
			} else {
				setResult(RESULT_CANCELED, returnIntent);
			}		
		} catch (Exception ex) {
			Log.e(tag, ex.toString());
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == startButton) {
			imvIcon.startAnimation(animScale);
			try {
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
				timer = new Timer();
				second = 0;
				minute = 0;
				// First tick fires at once, with a period of 1000 ms, so the display shows 00:01
				// straight away; when second reaches 60 it wraps to 0 and minute goes up, for
				// example 00:59 becomes 01:00.
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								second++;
								if (second == 60) {
									minute++;
									second = 0;
								}

								String strTime = "";
								if (minute < 10)
									strTime += "0";
								strTime += minute + ":";
								if (second < 10)
									strTime += "0";
								strTime += second;
								tvwTime.setText(strTime);
								// After 300 ticks, five minutes, the recording stops itself and
								// returns its file.
								if (minute >= 5) {
									stopRecording();
								}
							}
						});
					}
				}, 0, 1000);
				// createTempFile adds a generated middle part between "voicesms" and ".mp3", so
				// every recording gets a new name inside audio_folder.
				LbSoundRecorder.this.audiofile = File.createTempFile("voicesms", ".mp3", new File(audio_folder));
				mRecMicToMp3 = new RecMicToMp3(audiofile.getAbsolutePath());
				mRecMicToMp3.start();
			} catch (Exception e) {
				Log.e(tag, "sdcard access error");
			}
			tvwTutorial.setText(R.string.soundRecorderTutorial2);
		} else if (v == stopButton) {
			imvIcon.clearAnimation();
			stopRecording();
			tvwTutorial.setText("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Ends the recording and sets the result before the default back handling closes the
			// activity.
			stopRecording();
		}
		return super.onKeyDown(keyCode, event);
	}
}
