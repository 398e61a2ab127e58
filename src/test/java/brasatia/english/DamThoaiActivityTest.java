/*
 * Robolectric tests for the dialogue list screen. Each test brings up Host, starts Heard, picks
 * catalog item 24, builds the activity and waits until its list shows the three dialogue titles.
 * Helpers tap rows, cut the network and open control-panel filters. heard waits for a given count
 * of started players and then reads how often an audio path was requested, so a second play with
 * an unchanged request count shows the audio came from the kept copy. tearDown calls Host.down to
 * undo the Host.up made in setUp.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasatia.lb.controlpanel.ControlPanelManager;
import brasatia.lb.customview.PopupSpinnerView;
import brasatia.timer.Time;
import standin.Heard;
import standin.Host;
import standin.Pick;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class DamThoaiActivityTest {
	private DamThoaiActivity act;

	@After
	public void tearDown() {
		Host.down();
	}

	@Before
	public void setUp() throws Exception {
		// Host and Heard are prepared before the activity is built, because the build below
		// already triggers the first list load that shows then awaits.
		Host.up();
		Heard.listen();
		// catalog item 24, as Tab_App starts it
		Pick.app(24, "damthoaicoban", "vn.com.brasatia2");
		// setup() takes the activity through create, start and resume before get returns it.
		act = Robolectric.buildActivity(DamThoaiActivity.class, new Intent(RuntimeEnvironment.getApplication(), DamThoaiActivity.class)).setup().get();
		shows("A meeting", "Cleaning the room", "Dinner time");
	}

	/** Waits until the list shows these titles. */
	private void shows(final String... titles) throws Exception {
		final ListView list = act.getListView();
		Callable<Boolean> shown = new Callable<Boolean>() {
			public Boolean call() {
				// A hidden list or a wrong row count fails at once, so no row past the adapter's
				// end is ever built.
				if (list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() != titles.length)
					return false;
				List<String> rows = new ArrayList<String>();
				for (int i = 0; i < titles.length; i++)
					rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtTitle_DamThoaiItem)).getText().toString());
				return rows.equals(Arrays.asList(titles));
			}
		};
		// The condition is awaited, then Heard settles, then it is checked again, so the list must
		// still show these titles once any late work has run, not only at one moment.
		assertTrue(Host.await(shown));
		Heard.settle();
		assertTrue(shown.call());
	}

	private void offline() {
		// With no active network info, the connectivity manager reports no connection for the rest
		// of the test.
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void tap(int row) {
		// A null view is passed, and the row serves as both position and id.
		act.getListView().performItemClick(null, row, row);
	}

	/** Waits for the players started so far; returns how often the path was asked for. */
	private static int heard(final int players, String path) throws Exception {
		// The request count is read only after exactly that many players have started, so it
		// includes any fetch made for the last play.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return Heard.started() == players;
			}
		}));
		return Heard.asked(path);
	}

	@Test
	public void aTapDownloadsTheDialoguesAudioOnceKeepsItAndPlaysIt() throws Exception {
		tap(0);
		int asked = heard(1, "/damthoaicoban/audio/meeting.mp3");
		// At least one request for the meeting file shows that the first tap downloaded it.
		assertTrue(asked > 0);
		Time time = new Time(act);
		// Dialogue 3, the one just tapped, is now marked as having its audio in the Time database.
		assertTrue(time.isDownloadedAudio(3));
		time.close();
		// kept in the database: it plays again with no network
		offline();
		tap(0);
		// A second player started while the request count stayed the same means the replay used
		// the stored copy.
		assertEquals(asked, heard(2, "/damthoaicoban/audio/meeting.mp3"));
	}

	private void panel(int text) {
		ControlPanelManager panel = (ControlPanelManager) act.findViewById(R.id.lltControlPanel_DamthoaiActivity);
		// The menu key is sent only while the action toggle is unchecked, so a panel that is
		// already open is left as it is.
		if (!panel.getTbAction().isChecked())
			act.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		ArrayList<View> found = new ArrayList<View>();
		// Views are matched by their visible text, and the first match is clicked; an empty result
		// throws.
		panel.findViewsWithText(found, act.getString(text), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void categoriesGoByCatIdTheHistoryListsTapsAndDownloadedAudioWhatWasKept() throws Exception {
		ListView categories = ((PopupSpinnerView) act.findViewById(R.id.psvCategory_DamthoaiActivity)).getLv();
		// All, At home (cat_id 1), At work (cat_id 2)
		assertEquals(3, categories.getAdapter().getCount());
		// Position 2 is At work (cat_id 2), which holds only the meeting.
		categories.performItemClick(null, 2, 2);
		shows("A meeting");
		// under the title, its translation
		assertEquals("Một cuộc họp", ((TextView) act.getListView().getAdapter().getView(0, null, act.getListView())
				.findViewById(R.id.txtTranslate_DamThoaiItem)).getText().toString());
		// Position 1 is At home (cat_id 1), which holds the other two dialogues.
		categories.performItemClick(null, 1, 1);
		shows("Cleaning the room", "Dinner time");
		tap(1);
		// Row 1 under At home is Dinner time, so its file is the one requested.
		heard(1, "/damthoaicoban/audio/dinner.mp3");
		categories.performItemClick(null, 0, 0);
		shows("A meeting", "Cleaning the room", "Dinner time");
		tap(1);
		// In the full list row 1 is Cleaning the room: the same row index now plays a different
		// dialogue.
		heard(2, "/damthoaicoban/audio/cleaning.mp3");
		// with no network a tap is kept in the history, but nothing is fetched
		offline();
		tap(0);
		panel(R.string.history);
		shows("A meeting", "Cleaning the room", "Dinner time");
		// The history lists all three dialogues, the offline tap included, yet the meeting audio
		// was never requested.
		assertEquals(0, heard(2, "/damthoaicoban/audio/meeting.mp3"));
		panel(R.string.downloaded_audio);
		// Only the two dialogues played while online have downloaded audio.
		shows("Cleaning the room", "Dinner time");
	}

	@Test
	public void aCategoryChosenWhileAPageLoadsIsTheOneShown() throws Exception {
		ListView categories = ((PopupSpinnerView) act.findViewById(R.id.psvCategory_DamthoaiActivity)).getLv();
		categories.performItemClick(null, 2, 2);
		// The At home choice is made after the At work load has started, so the test needs the
		// later choice to replace the earlier one's result.
		Host.loadStarted(act);
		categories.performItemClick(null, 1, 1);
		shows("Cleaning the room", "Dinner time");
	}
}
