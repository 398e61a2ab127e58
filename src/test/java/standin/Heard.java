package standin;

import android.media.MediaPlayer;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** What the app asked the content and sound hosts for, and the players it started. */
public final class Heard {

	private static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	private static final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());

	/** Every source plays for a second; content.example and ssl.gstatic.com keep a log of paths. */
	public static void listen() {
		asked.clear();
		players.clear();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public MediaInfo get(DataSource source) {
				return new MediaInfo(1000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		log("content.example", new ContentSite());
		log("ssl.gstatic.com", new SoundSite());
	}

	private static void log(String host, final StandIn.Site site) {
		StandIn.site(host, new StandIn.Site() {
			@Override
			public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
				asked.add(path);
				site.handle(exchange, path, query);
			}
		});
	}

	/** Idles the main looper for half a second: the loads a list starts by itself when laid out finish. */
	public static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** How many times a path was asked for. */
	public static int asked(String path) {
		return Collections.frequency(new ArrayList<String>(asked), path);
	}

	/** How many players were started. */
	public static int started() {
		int n = 0;
		for (ShadowMediaPlayer p : new ArrayList<ShadowMediaPlayer>(players))
			if (p.getState() == ShadowMediaPlayer.State.STARTED || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
				n++;
		return n;
	}
}
