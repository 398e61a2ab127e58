/*
 * Checks that LbMediaPlayer reports a finished play through its ReadyListener even when the source
 * cannot be opened, and that it can play again afterwards. The shadow player gets a 200 ms clip
 * for one URL and an IOException for the other. Three plays in a row, starting with the failing
 * one, must raise the completion count to 1, 2 and 3 in turn.
 */
package brasatia.lb.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LbMediaPlayerTest {
	private static final String VOICE = "http://androidapp.shop.example/uploadfile/file/v.mp3";
	private static final String LOST = "http://androidapp.shop.example/uploadfile/file/lost.mp3";

	@Test
	public void playsAgainAfterTheEndAndTellsOfASourceThatFails() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource(LOST), new IOException("lost"));
		// a call the player's state does not allow fails, as on a device
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
		// A one-slot array lets the anonymous listener count completions; after play i the count
		// must equal i.
		final int[] ended = { 0 };
		LbMediaPlayer player;
		try {
			player = new LbMediaPlayer(Robolectric.buildActivity(Activity.class).setup().get(),
					new LbMediaPlayer.ReadyListener() {
						public void onCompletion() {
							ended[0]++;
						}
					});
		} finally {
			// Cleared in finally so the setting cannot leak into other tests, even if construction
			// throws.
			System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
		}
		for (int i = 1; i <= 3; i++) {
			final int n = i;
			player.play(i == 1 ? LOST : VOICE);
			assertTrue(Host.await(new Callable<Boolean>() {
				public Boolean call() {
					// Each poll advances the main looper by 100 ms, so the 200 ms clip can reach
					// its end within a few polls.
					ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
					return ended[0] == n;
				}
			}));
		}
		// After the third completion nothing is still playing.
		assertFalse(player.isPlaying());
		assertEquals(3, ended[0]);
	}
}
