/*
 * Robolectric tests for the grammar lesson list, run against a copy of the englishgrammar database
 * placed in the card's app folder before each test. shown polls until the progress bar is gone and
 * the private loadingMore flag is false, three times over. It then returns the titles in the
 * static arrLession list after checking that the adapter holds the same count. The tests cover
 * filtering by category and search, voice input, opening a lesson, paging twenty rows at a time, a
 * filter chosen during a load, favourite, history and downloaded lists, and the hundred-entry tap
 * history.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import brasatia.lb.customview.PopupSpinnerView;
import brasatia.lb.file.LbFile;
import brasatia.lb.file.LbSdcard;
import brasatia.obj.Common;
import brasatia.obj.ObjLession;
import brasatia.utils.SharePref;
import standin.ContentSite;
import standin.Host;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class LessionActivityTest {
	/**
	 * Absolute path of the app folder on the card; the database copy and the downloaded files are
	 * placed under it.
	 */
	private String folder;

	@After
	public void tearDown() {
		Host.down();
	}

	@Before
	public void setUp() throws Exception {
		Host.up();
		// Common is configured with the application before its folder and database names are used.
		Common.config(RuntimeEnvironment.getApplication());
		LbSdcard.createFolder(Common.APP_FOLDER);
		folder = LbSdcard.getPath(Common.APP_FOLDER);
		LbFile.copy(ContentSite.database("englishgrammar").getPath(), folder + "/" + Common.DATABASE_NAME);
	}

	private static LessionActivity open() {
		// setup runs create, start and resume before the activity is returned.
		return Robolectric.buildActivity(LessionActivity.class, new Intent()).setup().get();
	}

	/** The titles shown once no load runs (a load that ends with the list's end on screen starts one more). */
	static String shown(final LessionActivity act) throws Exception {
		// loadingMore is private, so it is read by reflection with access forced open.
		final Field loading = LessionActivity.class.getDeclaredField("loadingMore");
		loading.setAccessible(true);
		// Three rounds, each after a 50 ms sleep, are needed because a load can start another one;
		// a single quiet moment could fall between two loads.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(50);
			assertTrue(Host.await(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return act.findViewById(R.id.progressBar_LesstionActivity).getVisibility() == View.GONE
							&& !loading.getBoolean(act);
				}
			}));
		}
		ArrayList<String> titles = new ArrayList<String>();
		for (ObjLession lesson : LessionActivity.arrLession)
			titles.add(lesson.getTitle());
		// The adapter must hold exactly the rows in arrLession, so a page that reaches one but not
		// the other fails here.
		assertEquals(titles.size(), act.getListAdapter().getCount());
		return titles.toString();
	}

	/** Clicks the control panel's toggle with that label. */
	private static void toggle(Activity act, int label) {
		ToggleButton tb = find((ViewGroup) act.findViewById(R.id.lltControlPanel_LesstionActivity), act.getString(label));
		tb.performClick();
	}

	/**
	 * Depth-first search over the children in order, matching a ToggleButton by its on-text; it
	 * returns null when nothing matches, which callers use to assert that a toggle is absent.
	 */
	private static ToggleButton find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof ToggleButton && text.equals(((ToggleButton) v).getTextOn()))
				return (ToggleButton) v;
			if (v instanceof ViewGroup && find((ViewGroup) v, text) != null)
				return find((ViewGroup) v, text);
		}
		return null;
	}

	@Test
	public void theListSearchesFiltersByCategoryTakesVoiceAndOpensTheGrammarReader() throws Exception {
		Host.recognizer();
		LessionActivity act = open();
		// Rows come in descending id order: Can and must is 4, A, an and the is 3, Past simple is
		// 2 and Present simple is 1.
		assertEquals("[Can and must, A, an and the, Past simple, Present simple]", shown(act));

		PopupSpinnerView category = (PopupSpinnerView) act.findViewById(R.id.psvCategory_LessionsActivity);
		ListAdapter items = category.getLv().getAdapter();
		// Four items: All, Articles and two more, with position 3 being Tenses.
		assertEquals(4, items.getCount());
		assertEquals("All", items.getItem(0));
		assertEquals("Articles", items.getItem(1));
		category.performClick();
		category.getLv().performItemClick(null, 3, 3);
		assertEquals("Tenses", category.getText().toString());
		assertEquals("[Past simple, Present simple]", shown(act));

		act.findViewById(R.id.tbSearch_LesstionActivity).performClick();
		View voice = act.findViewById(R.id.ibtVoice_LesstionActivity);
		// the search panel slides in
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(voice.isEnabled());
		// With the search panel shown, the control panel holds no downloaded-audio toggle.
		assertNull(find((ViewGroup) act.findViewById(R.id.lltControlPanel_LesstionActivity),
				act.getString(R.string.downloaded_audio)));
		voice.performClick();
		ShadowActivity.IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.intent.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, ask.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		// Two recognition results come back, and the box takes the first one, an.
		shadowOf(act).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("an", "and"))));
		EditText box = (EditText) act.findViewById(R.id.edtSearch_LesstionActivity);
		assertEquals("an", box.getText().toString());
		act.findViewById(R.id.btnTranslate_LesstionActivity).performClick();
		// The search matches an anywhere in a title, so Can and must is found with A, an and the,
		// while the two simple tenses are not.
		assertEquals("[Can and must, A, an and the]", shown(act));

		act.getListView().performItemClick(null, 1, 1);
		Intent reader = shadowOf(act).getNextStartedActivity();
		assertEquals(ContentActivityGrammar.class.getName(), reader.getComponent().getClassName());
		assertEquals(LessionActivity.ACTIONCLICKLESSTION, reader.getAction());
		// Row 1 is A, an and the, lesson 3, so the reader gets its id, its title and an
		// image_download extra.
		assertEquals(3, reader.getIntExtra("id", 0));
		assertEquals("A, an and the", reader.getStringExtra("title"));
		assertTrue(reader.getExtras().containsKey("image_download"));
	}

	@Test
	public void theNextPageOfTwentyComesWhenTheListEndIsOnScreen() throws Exception {
		// Adds ids 10 to 34, which makes twenty-nine lessons in all with the four seeded ones.
		addLessons(10, 35);
		LessionActivity act = open();
		shown(act);
		assertEquals(20, LessionActivity.arrLession.size());
		// In descending id order, ids 34 down to 15 fill the first page of twenty, so index 19 is
		// Lesson 15.
		assertEquals("Lesson 15", LessionActivity.arrLession.get(19).getTitle());
		// the layout pass that shows the list's end starts the load; its rows reach the adapter's
		// list only on the main thread, with the notification (a layout pass before that throws)
		toTheEnd(act);
		// Host.join is called for the activity class before the count is read; arrLession still
		// holds twenty afterwards.
		Host.join(LessionActivity.class);
		assertEquals(20, LessionActivity.arrLession.size());
		assertTrue(shown(act).endsWith("Lesson 10, Can and must, A, an and the, Past simple, Present simple]"));
		// The second page brings the other nine: Lesson 14 down to Lesson 10, then the four seeded
		// lessons.
		assertEquals(29, LessionActivity.arrLession.size());
	}

	/** Lessons "Lesson <id>" for the ids from first to before end, in the downloaded database. */
	private void addLessons(int first, int end) {
		// Flag 0 is OPEN_READWRITE, so the rows go into the same file the activity reads.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(folder + "/" + Common.DATABASE_NAME, null, 0);
		for (int id = first; id < end; id++) {
			ContentValues row = new ContentValues();
			row.put("id", id);
			row.put("title", "Lesson " + id);
			// Only id and title are set; every other column keeps its default.
			db.insert("englishgrammar", null, row);
		}
		db.close();
	}

	/** Shows the list's last row, as a scroll to the end does. */
	private static void toTheEnd(LessionActivity act) {
		ListView list = act.getListView();
		// setSelection alone does not lay the list out; measuring and laying it out at its current
		// size puts the last row on screen.
		list.setSelection(list.getCount() - 1);
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	private static void search(LessionActivity act, String text) {
		((EditText) act.findViewById(R.id.edtSearch_LesstionActivity)).setText(text);
		act.findViewById(R.id.btnTranslate_LesstionActivity).performClick();
	}

	@Test
	public void aFilterChosenWhileAPageLoadsIsTheOneShownAndPagesOnToItsEnd() throws Exception {
		// Adds ids 10 to 29, twenty lessons, which makes twenty-four in all.
		addLessons(10, 30);
		LessionActivity act = open();
		shown(act);
		PopupSpinnerView category = (PopupSpinnerView) act.findViewById(R.id.psvCategory_LessionsActivity);
		// Tenses is still loading when the search is asked for
		category.getLv().performItemClick(null, 3, 3);
		Host.loadStarted(act);
		// The Tenses choice and then the search are both made while a load runs, and the search,
		// made last, decides what is listed.
		search(act, "an");
		assertEquals("[Can and must, A, an and the]", shown(act));

		// twenty found, and at their end no more
		search(act, "Lesson");
		shown(act);
		toTheEnd(act);
		shown(act);
		// Lesson matches exactly the twenty added lessons, which is one full page, so scrolling to
		// its end adds nothing.
		assertEquals(20, LessionActivity.arrLession.size());
		// all 24, twenty at a time
		category.getLv().performItemClick(null, 0, 0);
		shown(act);
		toTheEnd(act);
		shown(act);
		// Twenty rows on the first page and four more once the list's end is shown.
		assertEquals(24, LessionActivity.arrLession.size());
	}

	@Test
	public void favouritesHistoryAndDownloadedFilesListTheirLessonsInOrder() throws Exception {
		SharePref pref = new SharePref(RuntimeEnvironment.getApplication());
		// Ids are stored in order and separated by semicolons; 99 matches no lesson and is
		// dropped, leaving 3 and 1 in that order.
		pref.set(Common.CAT_VALUE + "favorite", "3;99;1;");
		// History 2 then 4 lists Past simple before Can and must, which keeps the stored order
		// rather than the list's order.
		pref.set(Common.CAT_VALUE + "history", "2;4;");
		new File(folder, "audio").mkdirs();
		new File(folder, "video").mkdirs();
		// the files DownloadService saves; another app's file is left out
		new File(folder, "audio/audio_7_2.mp3").createNewFile();
		new File(folder, "audio/audio_9_3.mp3").createNewFile();
		new File(folder, "video/video_7_4.mp4").createNewFile();
		LessionActivity act = open();
		shown(act);
		View panel = ((ViewGroup) act.findViewById(R.id.lltControlPanel_LesstionActivity)).getChildAt(0);
		act.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		// The menu key makes the panel's first child visible.
		assertEquals(View.VISIBLE, panel.getVisibility());

		toggle(act, R.string.favorite);
		assertEquals("[A, an and the, Present simple]", shown(act));
		toggle(act, R.string.history);
		assertEquals("[Past simple, Can and must]", shown(act));
		toggle(act, R.string.downloaded_audio);
		assertEquals("[Past simple]", shown(act));
		toggle(act, R.string.downloaded_video);
		assertEquals("[Can and must]", shown(act));
		// unchecked: back to all lessons, with "All" checked
		toggle(act, R.string.downloaded_video);
		// Unchecking the active filter toggle brings back every lesson and checks All instead.
		assertEquals("[Can and must, A, an and the, Past simple, Present simple]", shown(act));
		assertTrue(find((ViewGroup) panel, act.getString(R.string.all)).isChecked());
		assertFalse(find((ViewGroup) panel, act.getString(R.string.downloaded_video)).isChecked());
	}

	@Test
	public void aTappedLessonGoesToTheFrontOfAHistoryOfAtMostAHundred() throws Exception {
		ArrayList<Integer> history = new ArrayList<Integer>();
		// Ids 101 down to 2 make a history of exactly one hundred entries.
		for (int id = 101; id > 1; id--)
			history.add(id);
		SharePref pref = new SharePref(RuntimeEnvironment.getApplication());
		pref.setArrInt(history, Common.CAT_VALUE + "history");
		LessionActivity act = open();
		shown(act);
		// Can and must (4) is there already: it moves; Present simple (1) is new: the oldest goes
		act.getListView().performItemClick(null, 0, 0);
		act.getListView().performItemClick(null, 3, 3);
		// The expected list is built the same way: 4 is moved to the front, 1 is put before it,
		// and index 100, the oldest id 2, is removed to keep one hundred.
		history.remove(Integer.valueOf(4));
		history.add(0, 4);
		history.add(0, 1);
		history.remove(100);
		ArrayList<Integer> saved = new ArrayList<Integer>();
		// getArrInt fills the given list from the stored value.
		pref.getArrInt(saved, Common.CAT_VALUE + "history");
		assertEquals(history, saved);
	}
}
