/*
 * Robolectric tests for the listen screen of catalog app 9. setUp opens the lesson list once, sets
 * Tab_App's app and copies the englishcommunication database onto the card. It then creates
 * MediaPlayerService and registers its binder so the screen's bind reaches that instance, opens
 * lesson 1, and waits for its text and for the bind. Helpers drive the quick-action popup,
 * DownloadService, the timer picker and touches on the content. The tests cover playback and A-B
 * repeat, failed loads, the sleep timer, audio and video downloads, dictionary lookups, the
 * content views, the translate-line parser and binds that connect late.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import brasatia.apps.Tab_App;
import brasatia.data.ProcessData;
import brasatia.file.DownloadService;
import brasatia.file.Sdcard;
import brasatia.lb.video.VideoPlayer;
import brasatia.obj.Common;
import brasatia.obj.ObjApp;
import brasatia.obj.ObjLession;
import brasatia.service.MediaPlayerService;
import brasatia.utils.SharePref;
import standin.ContentSite;
import standin.Heard;
import standin.Host;
import standin.PronunProvider;
import vn.perso.application7.R;

/** The listen screen of a catalog app whose lessons have translate lines (englishcommunication). */
@RunWith(RobolectricTestRunner.class)
public class ListenActivityTest {
	/**
	 * Class-name prefix of the dictionary app's screens; Vocabulary and Translate are appended to
	 * it.
	 */
	static final String DICTIONARY = "brasatia.dictionary.integrated.";
	/**
	 * setUp fills all three fields, and some tests replace listen with a screen opened from
	 * another intent.
	 */
	Application app;
	MediaPlayerService service;
	ListenActivity listen;

	/**
	 * The lesson list as the app opens it first (it fills the shared favourite and download lists);
	 * then the catalog pick as Tab_App.config sets it (the list re-reads Common only for packages
	 * other than the catalog's), the database where the app looks, the playback service bound.
	 */
	static MediaPlayerService catalogApp(Application app) throws Exception {
		Host.up();
		lessonList();
		// App id 9 reappears in the downloaded file names, for example audio_9_1.mp3 for lesson 1.
		Tab_App.objApp = new ObjApp(9, "English communication", 0, "Tieng Anh Giao Tiep", "english communication",
				"englishcommunication.db", 0, 4, "vn.perso.application9", Common.APP_GROUP_ENGLISH_VIETNAMESE);
		Tab_App.config();
		Sdcard.createFolder(Common.AUDIO_FOLDER);
		Sdcard.createFolder(Common.VIDEO_FOLDER);
		// REPLACE_EXISTING keeps the copy from failing when a database file is already at the
		// target.
		Files.copy(ContentSite.database("englishcommunication").toPath(),
				new File(Sdcard.getPath(Common.APP_FOLDER), Common.DATABASE_NAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The service is created directly and its binder registered for its component, so a bind
		// from the screen receives this same instance.
		MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
				service.onBind(null));
		// 100 s of audio with no preparation delay is registered for the streamed URL of lesson 1.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Common.APP_URL + "/audio/meeting.mp3"),
				new ShadowMediaPlayer.MediaInfo(100000, 0));
		return service;
	}

	static void lessonList() throws Exception {
		final LessionActivity list = Robolectric.buildActivity(LessionActivity.class).setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// The wait is only for a first row, not for the whole list.
				return list.getListView().getCount() > 0;
			}
		}));
	}

	/** The intent the lesson list builds for a row. */
	static Intent lesson(int id, String title, String image) {
		return new Intent(LessionActivity.ACTIONCLICKLESSTION).putExtra("id", id).putExtra("title", title)
				.putExtra("image_download", image);
	}

	@After
	public void tearDown() {
		Host.down();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		service = catalogApp(app);
		listen = Robolectric.buildActivity(ListenActivity.class, lesson(1, "Meeting a friend", "meeting.png")
				.setClass(app, ListenActivity.class)).setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.txtContent_ListenActivity).contains("Chào Tom. Bạn khỏe không?");
			}
		}));
		bound();
	}

	/** Waits for the screen's bind to the player service, then for the state it restores before a tap. */
	void bound() throws Exception {
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return listen.MPService != null;
			}
		}));
		Heard.settle();
	}

	String text(int id) {
		return ((TextView) listen.findViewById(id)).getText().toString();
	}

	void click(int id) {
		listen.findViewById(id).performClick();
	}

	Callable<Boolean> playing(final boolean on) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Both the player and the listen toggle must match on, so a button that disagrees
				// with the service fails the check.
				return service.getMplayer() != null && service.getMplayer().isPlaying() == on
						&& ((ToggleButton) listen.findViewById(R.id.btnListen_ListenActivity)).isChecked() == on;
			}
		};
	}

	/**
	 * SimpleDateFormat uses the default time zone, so under a zone with a half-hour offset this
	 * would not give 00:30 for 30000.
	 */
	static String mmss(int ms) {
		return new SimpleDateFormat("mm:ss").format(new Date(ms));
	}

	/** Opens the quick actions and taps the one with that title. */
	static void action(Activity activity, int button, int title) {
		activity.findViewById(button).performClick();
		// The latest popup window is read, so the button click must have opened one; a title that
		// matches no item throws an AssertionError.
		LinearLayout tracks = (LinearLayout) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(brasatia.lb.R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			View item = tracks.getChildAt(i);
			if (((TextView) item.findViewById(brasatia.lb.R.id.tv_title)).getText().equals(activity.getString(title))) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no action " + activity.getString(title));
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(brasatia.lb.R.id.tvwText_CustomToast)).getText()
				.toString();
	}

	/** The next DownloadService start (the screen also starts the playback service). */
	static Intent download() {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = shadowOf(app).getNextStartedService();
		// Started services are consumed in order until a DownloadService start is found; any
		// starts of the playback service are skipped for good, and running out yields null, which
		// throws here.
		while (!next.getComponent().getClassName().equals(DownloadService.class.getName()))
			next = shadowOf(app).getNextStartedService();
		return next;
	}

	static void handle(Intent download) throws Exception {
		DownloadService s = Robolectric.buildService(DownloadService.class, download).create().get();
		// onHandleIntent is called by reflection with access forced, so the download runs to its
		// end on the test thread.
		Method m = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		m.setAccessible(true);
		m.invoke(s, download);
	}

	static void installDictionary() {
		PackageInfo info = new PackageInfo();
		// A package with the dictionary's name is registered so that the screen finds it
		// installed.
		info.packageName = Common.DICTIONARY_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Sets a time in the picker the timer button opens; returns the alarm time the screen computes. */
	static long setTimer(Activity activity, int button) {
		activity.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		Calendar at = Calendar.getInstance();
		// The time is thirty minutes ahead with seconds and milliseconds zeroed, because the
		// picker sets only the hour and minute.
		at.add(Calendar.MINUTE, 30);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return at.getTimeInMillis();
	}

	/** A tap (same point down and up) on the first character of the content. */
	void tap() {
		drag(0);
	}

	/** Down on the first character of the content, up that far to the right on the same line. */
	void drag(float dx) {
		View content = listen.findViewById(R.id.txtContent_ListenActivity);
		// The total left and top padding place the point at the start of the first line, and one
		// pixel lower keeps it inside that line.
		float x = ((TextView) content).getTotalPaddingLeft(), y = ((TextView) content).getTotalPaddingTop() + 1;
		long now = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms after down and is moved by dx only, so drag(0) is a tap and drag(40) is a
		// move along the line.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	Intent nextStarted() throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent it finds; each poll
		// consumes one started activity.
		final Intent[] next = new Intent[1];
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(listen).getNextStartedActivity();
				return next[0] != null;
			}
		}));
		return next[0];
	}

	@Test
	public void lessonShowsTranslationsAndPlaysPausesRepeatsAndStops() throws Exception {
		// The English line comes first, then its translation on the next line.
		assertTrue(text(R.id.txtContent_ListenActivity).startsWith("Hello, Tom. How are you\nChào Tom. Bạn khỏe không?\n"));
		click(R.id.btnListen_ListenActivity);
		assertTrue(Host.await(playing(true)));
		// nothing downloaded: the lesson's audio is streamed
		assertEquals(DataSource.toDataSource(Common.APP_URL + "/audio/meeting.mp3"), shadowOf(service.getMplayer()).getDataSource());
		// The media-from toggle is unchecked while the audio is streamed.
		assertFalse(((ToggleButton) listen.findViewById(R.id.tbMediaFrom_ListenActivity)).isChecked());
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification text is the lesson title.
		assertEquals("Meeting a friend", shadowOf(notes).getNotification(MediaPlayerService.FM_NOTIFICATION_ID).extras
				.getString("android.text"));
		assertNotNull(shadowOf(notes).getNotification(MediaPlayerService.FM_NOTIFICATION_ID).getSmallIcon());

		// Thirty seconds of looper time move the shadow player to 30000 ms of the 100 s track,
		// which gives 30 on the seek bar and 00:30/01:40 as the time.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(30, ((SeekBar) listen.findViewById(R.id.skbMediaPlayer_ListenActivity)).getProgress());
		assertEquals(mmss(30000) + "/" + mmss(100000), text(R.id.tvwTime_ListenActivity));

		// A-B repeat: from 00:30 to 00:40, then back to the start once past the end
		click(R.id.btnRepeatStart_ListenActivity);
		assertEquals(mmss(30000), text(R.id.btnRepeatStart_ListenActivity));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		click(R.id.btnRepeatEnd_ListenActivity);
		click(R.id.tbRepeatRefresh_ListenActivity);
		// Three more seconds would pass 40 s without the repeat, so a position under 40000 shows
		// that playback jumped back.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(service.getMplayer().getCurrentPosition() < 40000);

		click(R.id.btnListen_ListenActivity);
		assertTrue(Host.await(playing(false)));
		click(R.id.btnStop_ListenActivity);
		// After stop the service holds no player, the repeat bar is back to 0 and the notification
		// is gone.
		assertNull(service.getMplayer());
		assertEquals(0, ((SeekBar) listen.findViewById(R.id.skbRepeat_ListenActivity)).getProgress());
		assertNull(shadowOf(notes).getNotification(MediaPlayerService.FM_NOTIFICATION_ID));
	}

	@Test
	public void audioThatCannotLoadIsNotKept() throws Exception {
		// Preparing the streamed URL throws an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Common.APP_URL + "/audio/meeting.mp3"), new IOException("lost"));
		click(R.id.btnListen_ListenActivity);
		// The test waits until the listen button is enabled again, then expects the not load label
		// and no player kept.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return listen.findViewById(R.id.btnListen_ListenActivity).isEnabled();
			}
		}));
		assertEquals("not load", text(R.id.tvwTime_ListenActivity));
		assertNull(service.getMplayer());
	}

	/** Lesson 2's screen intent, its audio 100 s long. */
	Intent market() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Common.APP_URL + "/audio/market.mp3"),
				new ShadowMediaPlayer.MediaInfo(100000, 0));
		return lesson(2, "At the market", "market.png").setClass(app, ListenActivity.class);
	}

	@Test
	public void sleepTimerPausesPlaybackAndShowsThePlayingLesson() throws Exception {
		// The screen is rebuilt for lesson 2 and the test waits for its text and for the bind.
		listen = Robolectric.buildActivity(ListenActivity.class, market()).setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.txtContent_ListenActivity).contains("How much are these apples");
			}
		}));
		bound();
		click(R.id.btnListen_ListenActivity);
		assertTrue(Host.await(playing(true)));
		long at = setTimer(listen, R.id.btnTimed_ListenActivity);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(at);
		// The label shows hour:minute built from the same Calendar fields, with no zero padding.
		assertEquals(cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE), text(R.id.tvwTimeAralm_ListenActivity));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The next scheduled alarm must be set for exactly the returned time.
		assertEquals(at, alarm.getTriggerAtMs());

		// Running the main looper after the alarm fires starts an activity with action stopPlayer;
		// opening the screen from that intent must leave playback paused and show lesson 2.
		shadowOf(alarms).fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		Intent stop = shadowOf(app).getNextStartedActivity();
		assertEquals("stopPlayer", stop.getAction());
		listen = Robolectric.buildActivity(ListenActivity.class, stop).setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return !service.getMplayer().isPlaying() && text(R.id.txtContent_ListenActivity).contains("How much are these apples");
			}
		}));
		assertEquals(2, ListenActivity.mLession.getId());
	}

	@Test
	public void aStoppedOrFailedDownloadKeepsNoFile() throws Exception {
		action(listen, R.id.btnAction_ListenActivity, R.string.download_audio);
		Intent audio = download();
		// The first run is handled on a service that was already destroyed; the second is for a
		// URL the server lacks. Neither may leave audio_9_1.mp3, an entry in arrDownloadId_Audio,
		// or notification 10.
		DownloadService s = Robolectric.buildService(DownloadService.class, audio).create().get();
		s.onDestroy();
		Method m = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		m.setAccessible(true);
		m.invoke(s, audio);
		// an audio the server does not have
		handle(audio.putExtra("url", Common.APP_URL + "/missing.mp3"));
		assertFalse(new File(Sdcard.getPath(Common.AUDIO_FOLDER) + "/audio_9_1.mp3").exists());
		assertTrue(LessionActivity.arrDownloadId_Audio.isEmpty());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10));
	}

	@Test
	public void audioAndVideoDownloadsAndTheDownloadedCopyPlaysFirst() throws Exception {
		action(listen, R.id.btnAction_ListenActivity, R.string.download_audio);
		Intent audio = download();
		assertEquals(Common.APP_URL + "/audio/meeting.mp3", audio.getStringExtra("url"));
		handle(audio);
		String copy = Sdcard.getPath(Common.AUDIO_FOLDER) + "/audio_9_1.mp3";
		// A length above 1 shows that bytes were actually written.
		assertTrue(new File(copy).length() > 1);
		assertEquals(Arrays.asList(1), LessionActivity.arrDownloadId_Audio);
		// An audio download starts no activity when it finishes.
		assertNull(shadowOf(app).getNextStartedActivity());
		action(listen, R.id.btnAction_ListenActivity, R.string.download_audio);
		// A second download of the same audio only shows a toast.
		assertEquals(listen.getString(R.string.downloaded_file), toast());

		// Media info is registered for the local path so that the player can prepare the copy.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy), new ShadowMediaPlayer.MediaInfo(100000, 0));
		click(R.id.btnListen_ListenActivity);
		assertTrue(Host.await(playing(true)));
		assertEquals(DataSource.toDataSource(copy), shadowOf(service.getMplayer()).getDataSource());
		assertTrue(((ToggleButton) listen.findViewById(R.id.tbMediaFrom_ListenActivity)).isChecked());

		// video: Wi-Fi only, then the player opens on the downloaded file, and next time at once
		action(listen, R.id.btnAction_ListenActivity, R.string.video);
		// Without Wi-Fi a toast asks for it; the connected Wi-Fi network set below lets the next
		// tap start the download.
		assertEquals(listen.getString(R.string.connect_wifi_to_download), toast());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		action(listen, R.id.btnAction_ListenActivity, R.string.video);
		Intent video = download();
		assertEquals(Common.APP_URL + "/video/meeting.mp4", video.getStringExtra("url"));
		handle(video);
		String file = Sdcard.getPath(Common.VIDEO_FOLDER) + "/video_9_1.mp4";
		// The player is started from the application with FLAG_ACTIVITY_NEW_TASK once the video
		// download is handled.
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(file, player.getStringExtra("video_path"));
		assertTrue((player.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// With the file present, the player is started from the screen at once and no download is
		// made.
		action(listen, R.id.btnAction_ListenActivity, R.string.video);
		assertEquals(file, shadowOf(listen).getNextStartedActivity().getStringExtra("video_path"));
	}

	@Test
	public void vocabularyPronunciationAndFavourite() throws Exception {
		action(listen, R.id.btnAction_ListenActivity, R.string.vocalbulary);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // install the dictionary app first
		installDictionary();
		action(listen, R.id.btnAction_ListenActivity, R.string.vocalbulary);
		Intent vocabulary = shadowOf(listen).getNextStartedActivity();
		assertEquals(DICTIONARY + "Vocabulary", vocabulary.getComponent().getClassName());
		// cat_name joins CAT_VALUE and the lesson title with ;;; between them.
		assertEquals(Common.CAT_VALUE + ";;;Meeting a friend", vocabulary.getStringExtra("cat_name"));

		// pronunciation from the dictionary app's provider: the first variant after each known word
		Robolectric.setupContentProvider(PronunProvider.class, "vn.perso.dictionary.idioms");
		action(listen, R.id.btnAction_ListenActivity, R.string.show_content_title);
		// Item 2 is pronunciation; the choice is also stored as show_translate_position.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.txtContent_ListenActivity).contains("well");
			}
		}));
		String shown = text(R.id.txtContent_ListenActivity);
		assertTrue(shown.contains("Hello,həˈləʊ") && shown.contains("Tom.tɒm") && shown.contains("fine,faɪn"));
		// Neither the other variant of Hello nor the Vietnamese line may appear.
		assertFalse(shown.contains("heˈləʊ") || shown.contains("Chào"));
		assertEquals(2, new SharePref(listen).getInt("show_translate_position", 0));

		// favourite: toggled on (first in the list, kept for the lesson list), then off
		action(listen, R.id.btnAction_ListenActivity, R.string.favorite);
		// The first toggle puts lesson 1 into arrFavoriteId, and reopening the list keeps it, so
		// it was saved; the second toggle leaves an empty stored string.
		assertEquals(Arrays.asList(1), LessionActivity.arrFavoriteId);
		lessonList();
		assertEquals(Arrays.asList(1), LessionActivity.arrFavoriteId);
		action(listen, R.id.btnAction_ListenActivity, R.string.favorite);
		assertEquals("", new SharePref(listen).getString(Common.CAT_VALUE + "favorite", null));
	}

	/** Picks what the content shows: 0 English, 1 translation, 2 pronunciation. */
	void show(int position) {
		action(listen, R.id.btnAction_ListenActivity, R.string.show_content_title);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
	}

	/** Picks pronunciation and waits, without running the screen's queue, until its worker has queued every line. */
	void queuePronunciation() throws Exception {
		// sentenceIndex is reset so that the wait below follows this choice.
		ShowContentUtil.sentenceIndex = 0;
		show(2);
		// Polls at most 500 times, 10 ms apart (about five seconds), without running the main
		// looper, so the lines posted by the worker stay queued.
		for (int i = 0; i < 500 && ShowContentUtil.sentenceIndex < ListenActivity.mLession.arrSentence.size(); i++)
			Thread.sleep(10);
	}

	@Test
	public void pronunciationLinesGoOnlyToTheLastChoice() throws Exception {
		Robolectric.setupContentProvider(PronunProvider.class, "vn.perso.dictionary.idioms");
		// chosen again while the first choice's lines are still queued: one copy
		queuePronunciation();
		queuePronunciation();
		ShadowLooper.idleMainLooper();
		String shown = text(R.id.txtContent_ListenActivity);
		assertTrue(shown.contains("well"));
		// The Hello pronunciation appears once, so only the second choice's lines were added.
		assertEquals(shown.indexOf("həˈləʊ"), shown.lastIndexOf("həˈləʊ"));
		// left for the English text while they are still queued: none added to it
		queuePronunciation();
		// Switching to English before the queue runs drops the queued lines, and the content
		// starts with the title.
		show(0);
		ShadowLooper.idleMainLooper();
		assertTrue(text(R.id.txtContent_ListenActivity).startsWith("Meeting a friend"));
		assertFalse(text(R.id.txtContent_ListenActivity).contains("həˈləʊ"));
		// the translation left for pronunciation before its text is shown: pronunciation only
		show(1);
		queuePronunciation();
		ShadowLooper.idleMainLooper();
		// Translation and then pronunciation, both before the looper runs, give the same text as a
		// plain pronunciation choice.
		assertEquals(shown, text(R.id.txtContent_ListenActivity));
	}

	@Test
	public void tappedWordOrSentenceAndTheWordBoxAreLookedUp() throws Exception {
		installDictionary();
		// a finger moved along the line is no tap
		drag(40);
		ShadowLooper.idleMainLooper();
		// The move along the line starts no lookup.
		assertNull(shadowOf(listen).getNextStartedActivity());
		tap();
		Intent word = nextStarted();
		assertEquals(DICTIONARY + "Translate", word.getComponent().getClassName());
		// A tap on the first character looks up its word, Hello.
		assertEquals("Hello", word.getStringExtra("word"));

		// reading setting "sentence": the tapped sentence with its stored translation
		action(listen, R.id.btnAction_ListenActivity, R.string.choice_setting);
		// Item 1 of the reading setting is sentence, stored as select_position.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals(1, new SharePref(listen).getInt("select_position", 0));
		final Dialog[] dialog = new Dialog[1];
		// Only a showing dialog that has the translate dialog's text view matches, so other
		// dialogs do not count.
		Callable<Boolean> translateDialog = new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = ShadowDialog.getLatestDialog();
				return dialog[0] != null && dialog[0].findViewById(R.id.tvwTrans_TranslateDialog) != null && dialog[0].isShowing();
			}
		};
		tap();
		assertTrue(Host.await(translateDialog));
		assertTrue(dialogText(dialog[0], R.id.tvwContent_TranslateDialog).contains("Hello, Tom"));
		assertTrue(dialogText(dialog[0], R.id.tvwTrans_TranslateDialog).contains("Chào Tom. Bạn khỏe không?"));
		// The machine button is hidden when a stored translation exists.
		assertEquals(View.GONE, dialog[0].findViewById(R.id.btnMachine_TranslateDialog).getVisibility());
		dialog[0].dismiss();

		// on the English text the title has no stored translation: the machine translator answers
		action(listen, R.id.btnAction_ListenActivity, R.string.show_content_title);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertTrue(text(R.id.txtContent_ListenActivity).startsWith("Meeting a friend"));
		tap();
		assertTrue(Host.await(translateDialog));
		final Dialog machine = dialog[0];
		machine.findViewById(R.id.btnMachine_TranslateDialog).performClick();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// The awaited reply carries the en_vi tag before the title.
				return dialogText(machine, R.id.tvwTrans_TranslateDialog).contains("[en_vi] Meeting a friend");
			}
		}));

		// the word box, typed and by voice
		click(R.id.tbSearch_ListenActivity);
		((EditText) listen.findViewById(R.id.edtWords_ListenActivity)).setText("apple");
		click(R.id.btnTranslate_ListenActivity);
		// The typed word is looked up through the translate button.
		assertEquals("apple", nextStarted().getStringExtra("word"));
		click(R.id.ibtVoice_ListenActivity);
		Intent voice = shadowOf(listen).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
		// Two results come back: the box takes the first, and the dialog that follows lists both,
		// so item 1 looks up marker.
		shadowOf(listen).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("market", "marker"))));
		assertEquals("market", text(R.id.edtWords_ListenActivity));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("marker", nextStarted().getStringExtra("word"));
	}

	static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void translateLinesPairSentencesWithTranslations() {
		ObjLession lesson = new ObjLession();
		// Traced through the rules: Hi there. loses its full stop and Xin chào its trailing space,
		// ;;nothing has an empty English side and is skipped, and Alone;; has no translation, so
		// Alone is used for both.
		lesson.setTranslate("Hi there.;; Xin chào @@@@no pair\nWhy?;;Tại sao\n;;nothing\nAlone;;");
		new ProcessData(listen).initArrayTranslation(lesson);
		// trailing . ? ; ! dropped, lines without ";;" or with an empty side skipped, a lone side kept as both
		assertEquals(Arrays.asList("Hi there", "Why", "Alone"), lesson.arrSentence);
		assertEquals(Arrays.asList("Xin chào", "Tại sao", "Alone"), lesson.arrTranslate);
		// no translation: the content's own paragraphs give the sentences, each paired with null
		ObjLession plain = new ObjLession();
		// The h1 and h5 texts become sentences, the paragraph splits at . and ! with See you
		// tomorrow keeping its leading space, and the two \n entries make six in all.
		plain.setContent("<h1>Saying goodbye</h1><h5>Tom</h5><p>I have to go now. See you tomorrow!</p>");
		new ProcessData(listen).initArrayTranslation(plain);
		assertEquals(Arrays.asList("Saying goodbye", "\n", "Tom", "I have to go now", " See you tomorrow", "\n"), plain.arrSentence);
		assertEquals(Collections.nCopies(6, null), plain.arrTranslate);
	}

	@Test
	public void openedFromTheNotificationTheControlsFollowThePlayingLessonOnceTheBindConnects() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Under a zone five and a half hours ahead, a position formatted as a date in the default
		// zone would show the wrong minutes, so the literal 00:30/01:40 checks that the screen's
		// time text does not depend on the zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			click(R.id.btnListen_ListenActivity);
			assertTrue(Host.await(playing(true)));
			ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
			NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification's content intent is the intent that reopens the screen.
			ShadowPendingIntent tap = shadowOf(shadowOf(notes).getNotification(MediaPlayerService.FM_NOTIFICATION_ID).contentIntent);
			// the service connects only after the screen's first frames
			ComponentName player = new ComponentName(app, MediaPlayerService.class);
			// Declaring the service unbindable stops the new screen's bind from connecting, so the
			// connection is delivered by hand after setup, as a bind that arrives late.
			shadowOf(app).declareComponentUnbindable(player);
			listen = Robolectric.buildActivity(ListenActivity.class, tap.getSavedIntent()).setup().get();
			Heard.settle();
			listen.MPServiceConnection.onServiceConnected(player, service.onBind(null));
			assertTrue(Host.await(playing(true)));
			assertTrue(listen.findViewById(R.id.skbMediaPlayer_ListenActivity).isEnabled());
			// The position and length are those of the lesson already playing, read once the bind
			// arrives.
			assertEquals("00:30/01:40", text(R.id.tvwTime_ListenActivity));
		} finally {
			// The default zone is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void playTappedBeforeTheBindConnectsIsUndoneAndPlaysOnceItHas() throws Exception {
		// Built with create only, and play is tapped before any bind is awaited.
		listen = Robolectric.buildActivity(ListenActivity.class, market()).create().get();
		click(R.id.btnListen_ListenActivity);
		// The toggle is unchecked again and no player was made.
		assertFalse(((ToggleButton) listen.findViewById(R.id.btnListen_ListenActivity)).isChecked());
		assertNull(service.getMplayer());
		bound();
		click(R.id.btnListen_ListenActivity);
		assertTrue(Host.await(playing(true)));
		assertEquals(DataSource.toDataSource(Common.APP_URL + "/audio/market.mp3"), shadowOf(service.getMplayer()).getDataSource());
	}

	@Test
	public void aLessonThatIsNotThereLeavesAQuietScreen() throws Exception {
		// Lesson 99 is not in the database, so mLession becomes null and the action button then
		// opens no popup.
		listen = Robolectric.buildActivity(ListenActivity.class, lesson(99, "Gone", "gone.png").setClass(app, ListenActivity.class))
				.setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ListenActivity.mLession == null;
			}
		}));
		Heard.settle();
		click(R.id.btnAction_ListenActivity);
		assertNull(shadowOf(app).getLatestPopupWindow());
	}
}
