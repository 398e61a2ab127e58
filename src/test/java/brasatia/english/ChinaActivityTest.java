/*
 * Tests ChinaActivity, the listening screen. Each test prepares the catalog app and its
 * MediaPlayerService through ListenActivityTest.catalogApp. It also sets the static
 * ChinaActivity.mLession to lesson 1 of the database and runs Common.configListen for it, because
 * the screen reads its lesson from that static field. bound waits for the screen's MPService to be
 * connected and lets Heard.settle run what the connection posted, and playing reads the playback
 * state from both the service's MediaPlayer and the screen's btnListen. The tests cover progress,
 * A-B repeat, the timer alarm, download naming, the favourite, stop, a play tapped before the
 * bind, a reopened screen, and offline playback from the downloaded file.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import brasatia.obj.Common;
import brasatia.service.MediaPlayerService;
import brasatia.file.Sdcard;
import brasatia.utils.SharePref;
import standin.Heard;
import standin.Host;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class ChinaActivityTest {

	@Test
	public void playsRepeatsSetsTheTimerDownloadsAndKeepsTheFavourite() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Returns the player service that the screen binds to.
		final MediaPlayerService service = ListenActivityTest.catalogApp(app);
		// nothing in the app starts this screen: it gets its lesson set as the listen screen loads one
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The plain host activity only gives LessionUtil and configListen a context.
		ChinaActivity.mLession = new LessionUtil(host, Common.DATABASE_NAME).selectLession(1);
		Common.configListen(host, ChinaActivity.mLession);
		final ChinaActivity china = Robolectric.buildActivity(ChinaActivity.class,
				ListenActivityTest.lesson(1, "Meeting a friend", "meeting.png").setClass(app, ChinaActivity.class)).setup().get();
		bound(china);
		// Clicking after the bind starts playback of the lesson's mp3 under APP_URL's audio path.
		china.findViewById(R.id.btnListen_ListenChina).performClick();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return service.getMplayer() != null && service.getMplayer().isPlaying() && china.btnListen.isChecked();
			}
		}));
		assertEquals(DataSource.toDataSource(Common.APP_URL + "/audio/meeting.mp3"), shadowOf(service.getMplayer()).getDataSource());
		// Advancing the main looper 30 seconds plays 30 s of the 100000 ms track. The seek bar
		// reaches 30, and the label reads 30000 ms over 100000 ms in mmss form, which is
		// "00:30/01:40" as the next test spells out.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(30, ((SeekBar) china.findViewById(R.id.skbRepeat_ListenChina)).getProgress());
		assertEquals(ListenActivityTest.mmss(30000) + "/" + ListenActivityTest.mmss(100000),
				((TextView) china.findViewById(R.id.tvwTime_ListenChina)).getText().toString());

		// Repeat starts at 30 s and ends at 40 s, with repeat refresh on. Without looping the
		// position would be 43000 after 3 more seconds, so a position under 40000 shows that
		// playback went back to the loop start.
		china.findViewById(R.id.btnRepeatStart_ListenChina).performClick();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		china.findViewById(R.id.btnRepeatEnd_ListenChina).performClick();
		china.findViewById(R.id.tbRepeatRefresh_ListenChina).performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(service.getMplayer().getCurrentPosition() < 40000);

		// setTimer returns the alarm time in milliseconds. The label shows its hour and minute
		// without zero padding, in the default zone, and the alarm manager holds the same trigger
		// time.
		long at = ListenActivityTest.setTimer(china, R.id.btnTimed_ListenChina);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(at);
		assertEquals(cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE),
				((TextView) china.findViewById(R.id.tvwTimeAralm_ListenChina)).getText().toString());
		assertEquals(at, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs());

		ListenActivityTest.action(china, R.id.btnAction_ListenChina, R.string.download_audio);
		Intent download = ListenActivityTest.download();
		// The file name ends in the lesson id, 1.
		assertEquals("audio_9_1.mp3", download.getStringExtra("fileName"));
		assertEquals(Common.APP_URL + "/audio/meeting.mp3", download.getStringExtra("url"));

		// the favourite is kept where the lesson list reads it
		ListenActivityTest.action(china, R.id.btnAction_ListenChina, R.string.favorite);
		// The id is stored with a trailing ";" under CAT_VALUE + "favorite", and lessonList
		// rebuilds LessionActivity.arrFavoriteId from that stored value.
		assertEquals("1;", new SharePref(china).getString(Common.CAT_VALUE + "favorite", null));
		ListenActivityTest.lessonList();
		assertEquals(Arrays.asList(1), LessionActivity.arrFavoriteId);

		china.findViewById(R.id.btnStop_ListenChina).performClick();
		// Stop releases the player, so the service no longer holds one.
		assertNull(service.getMplayer());
	}

	/** The listen screen's playback service bound, lesson 1 set, and a screen for it opened (created only, or set up). */
	private static ChinaActivity open(Application app, boolean setup) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ChinaActivity.mLession = new LessionUtil(host, Common.DATABASE_NAME).selectLession(1);
		Common.configListen(host, ChinaActivity.mLession);
		Intent lesson = ListenActivityTest.lesson(1, "Meeting a friend", "meeting.png").setClass(app, ChinaActivity.class);
		return setup ? Robolectric.buildActivity(ChinaActivity.class, lesson).setup().get()
				: Robolectric.buildActivity(ChinaActivity.class, lesson).create().get();
	}

	private static Callable<Boolean> playing(final MediaPlayerService service, final ChinaActivity china) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The toggle must also be enabled, which the reopened-screen case depends on.
				return service.getMplayer() != null && service.getMplayer().isPlaying() && china.btnListen.isChecked()
						&& china.btnListen.isEnabled();
			}
		};
	}

	private static String time(ChinaActivity china) {
		return ((TextView) china.findViewById(R.id.tvwTime_ListenChina)).getText().toString();
	}

	/** Waits for the player service's bind and lets the restore block it posts run. */
	private static void bound(final ChinaActivity china) throws Exception {
		// MPService is set when the service connection fires.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return china.MPService != null;
			}
		}));
		Heard.settle();
	}

	@Test
	public void playTappedBeforeTheBindIsUndoneAndAReopenedScreenFollowsThePlayingLessonInAnyTimeZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// India's zone is offset by a half hour, so a duration label built through zone-aware time
		// would come out wrong here; "00:30/01:40" must still hold. The finally block restores the
		// zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			Application app = RuntimeEnvironment.getApplication();
			MediaPlayerService service = ListenActivityTest.catalogApp(app);
			final ChinaActivity china = open(app, false);
			// Before the bind, the click is undone: the toggle stays unchecked and no player
			// exists.
			china.findViewById(R.id.btnListen_ListenChina).performClick();
			assertTrue(!china.btnListen.isChecked() && service.getMplayer() == null);
			bound(china);
			china.findViewById(R.id.btnListen_ListenChina).performClick();
			assertTrue(Host.await(playing(service, china)));
			ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
			assertEquals("00:30/01:40", time(china));

			// opened again for the playing lesson; the service connects after the first frames
			ComponentName player = new ComponentName(app, MediaPlayerService.class);
			// Makes bindService fail for the player, so the reopened screen gets no automatic
			// connection. The test then delivers onServiceConnected by hand after the first frames
			// have settled.
			shadowOf(app).declareComponentUnbindable(player);
			ChinaActivity again = open(app, true);
			Heard.settle();
			again.MPServiceConnection.onServiceConnected(player, service.onBind(null));
			// The reopened screen follows the lesson already playing: the toggle is checked and
			// enabled, the seek bar is enabled and the time label matches.
			assertTrue(Host.await(playing(service, again)));
			assertTrue(again.skbOnBigPanel.isEnabled());
			assertEquals("00:30/01:40", time(again));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aDownloadedLessonPlaysOffline() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MediaPlayerService service = ListenActivityTest.catalogApp(app);
		final ChinaActivity china = open(app, true);
		ListenActivityTest.action(china, R.id.btnAction_ListenChina, R.string.download_audio);
		// Handling the download writes the file into the audio folder.
		ListenActivityTest.handle(ListenActivityTest.download());
		String copy = Sdcard.getPath(Common.AUDIO_FOLDER) + "/audio_9_1.mp3";
		// ShadowMediaPlayer needs media info for a data source before it can prepare it: here
		// 100000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy), new ShadowMediaPlayer.MediaInfo(100000, 0));
		// A null active network means the device is offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bound(china);
		china.findViewById(R.id.btnListen_ListenChina).performClick();
		assertTrue(Host.await(playing(service, china)));
		// The player uses the local copy rather than the URL.
		assertEquals(DataSource.toDataSource(copy), shadowOf(service.getMplayer()).getDataSource());
	}
}
