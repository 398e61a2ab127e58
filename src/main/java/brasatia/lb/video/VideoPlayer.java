/*
 * Activity that takes a video path from the intent that started it, loads it into a VideoView and
 * starts playback at once in onCreate.
 */
package brasatia.lb.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import brasatia.lb.R;

/**
 * Plays the local video file named by the extra "video_path".
 */
public class VideoPlayer extends Activity {
	private VideoView vvwPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer_activity);
		vvwPlayer = (VideoView) findViewById(R.id.vvwPlayer_VideoPlayer);
		vvwPlayer.setVideoPath(getIntent().getStringExtra("video_path"));
		// Focus lets the video view receive key events.
		vvwPlayer.requestFocus();
		vvwPlayer.start();
	}
}
