/*
 * Robolectric tests for the irregular verb screen, set up like the dialogue tests but with catalog
 * item 25 and a first list of four verbs. They check that tapping a past-simple form fetches its
 * sound once, records it in DTBQTTime and replays it without a new request. They also check that
 * the search box finds a verb from any of its forms, in any letter case and from part of a form,
 * and that the category list filters. A last test checks that a category chosen after a search's
 * rows are loaded, but before they are shown, replaces them.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

import brasatia.lb.customview.PopupSpinnerView;
import brasatia.timer.DTBQTTime;
import standin.Heard;
import standin.Host;
import standin.Pick;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class DongTuBatQuyTacActivityTest {
	private DongTuBatQuyTacActivity act;

	@After
	public void tearDown() {
		Host.down();
	}

	@Before
	public void setUp() throws Exception {
		Host.up();
		Heard.listen();
		// catalog item 25, as Tab_App starts it
		Pick.app(25, "dongtubatquytac", "vn.com.brasatia3");
		act = Robolectric.buildActivity(DongTuBatQuyTacActivity.class, new Intent(RuntimeEnvironment.getApplication(), DongTuBatQuyTacActivity.class)).setup().get();
		shows("be", "have", "go", "run");
	}

	/**
	 * Each call builds a new view for row i with no recycled view, so calls never share one
	 * object.
	 */
	private View row(int i) {
		ListView list = act.getListView();
		return list.getAdapter().getView(i, null, list);
	}

	/** Waits until the list shows these base forms. */
	private void shows(final String... verbs) throws Exception {
		final ListView list = act.getListView();
		Callable<Boolean> shown = new Callable<Boolean>() {
			public Boolean call() {
				// A hidden list or a wrong row count fails before any row is built.
				if (list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() != verbs.length)
					return false;
				List<String> rows = new ArrayList<String>();
				for (int i = 0; i < verbs.length; i++)
					rows.add(((TextView) row(i).findViewById(R.id.txtBaseForm_DongTuBatQuyTacItem)).getText().toString());
				return rows.equals(Arrays.asList(verbs));
			}
		};
		// The condition is awaited, Heard settles, and the condition is checked again, so the list
		// must keep these verbs after late work has run.
		assertTrue(Host.await(shown));
		Heard.settle();
		assertTrue(shown.call());
	}

	@Test
	public void aTapOnAFormDownloadsItsSoundOnceKeepsItAndPlaysIt() throws Exception {
		// This is the request path whose count shows whether was was fetched again.
		String sound = "/dictionary/static/sounds/de/0/was.mp3";
		TextView pastSimple = (TextView) row(0).findViewById(R.id.txtPastSimple_DongTuBatQuyTacItem);
		// Row 0 is be, and its past-simple cell holds both forms.
		assertEquals("was/were", pastSimple.getText().toString());
		pastSimple.performClick();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return Heard.started() == 1;
			}
		}));
		int asked = Heard.asked(sound);
		assertTrue(asked > 0);
		DTBQTTime time = new DTBQTTime(act);
		// Verb 1's past-simple sound is now recorded as downloaded.
		assertTrue(time.isDownloadedPastSimple(1));
		time.close();
		// The second click is on a newly built row view and must still start a player.
		row(0).findViewById(R.id.txtPastSimple_DongTuBatQuyTacItem).performClick();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return Heard.started() == 2;
			}
		}));
		// Two started players with an unchanged request count mean the replay came from the stored
		// sound.
		assertEquals(asked, Heard.asked(sound));
	}

	private void search(String text) {
		((EditText) act.findViewById(R.id.edtSearch_DongTuBatQuyTacActivity)).setText(text);
		// The search only runs when the translate button is clicked, after the text has been set.
		act.findViewById(R.id.btnTranslate_DongTuBatQuyTacActivity).performClick();
	}

	@Test
	public void theSearchFindsAVerbByAnyOfItsFormsAndACategoryListsItsVerbs() throws Exception {
		search("went");
		shows("go");
		search("gone");
		shows("go");
		// WERE in capitals still finds be, so the match ignores letter case.
		search("WERE");
		shows("be");
		// ha matches only have, from part of its base form.
		search("ha");
		shows("have");
		ListView categories = ((PopupSpinnerView) act.findViewById(R.id.psvCategory_DongTuBatQuyTacActivity)).getLv();
		// All, Common verbs, Motion verbs
		categories.performItemClick(null, 2, 2);
		shows("go", "run");
		categories.performItemClick(null, 0, 0);
		shows("be", "have", "go", "run");
	}

	@Test
	public void aCategoryChosenWhileAPageLoadsIsTheOneShown() throws Exception {
		search("went");
		Host.loadStarted(act);
		// the search's rows are loaded, not yet shown
		Host.join(DongTuBatQuyTacActivity.class);
		((PopupSpinnerView) act.findViewById(R.id.psvCategory_DongTuBatQuyTacActivity)).getLv().performItemClick(null, 2, 2);
		// The category choice came last, so its two verbs are shown rather than the search's
		// single result.
		shows("go", "run");
	}
}
