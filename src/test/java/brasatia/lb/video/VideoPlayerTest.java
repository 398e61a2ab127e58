/*
 * Starts VideoPlayer with a file path in the video_path extra. Through Robolectric's video view
 * shadow, it checks that the view was given that path and told to start.
 */
package brasatia.lb.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import brasatia.lb.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	@Test
	public void playsTheFileInVideoPath() {
		String path = "/sdcard/Ngu Phap Tieng Anh/video/video_7_1.mp4";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtra("video_path", path);
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vvwPlayer_VideoPlayer));
		assertEquals(path, video.getVideoPath());
		// START is the state the shadow records once start() is called; the shadow does not open
		// the file, so the path need not exist.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
