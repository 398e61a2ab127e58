/*
 * Robolectric tests of PronunActivity opened the way LessionActivity opens a lesson, with Pick.app
 * choosing catalog item 29. The first test waits for the lesson image and the example rows to
 * load, then checks the title, the content and the six example texts. The helper twice then shows
 * that a sound button fetches its audio once and replays it after that, while Heard counts both
 * playbacks and fetches per path. The second test opens a lesson id that the data does not hold
 * and checks that the action button then opens no popup.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasatia.timer.Time;
import standin.Heard;
import standin.Host;
import standin.Pick;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class PronunActivityTest {

	/** Taps a sound button twice: the sound is asked for once, kept in the database and played each time. */
	private static void twice(View button, String path) throws Exception {
		// Counts are compared to this snapshot, not to zero, because earlier playbacks in the same
		// test are still counted.
		final int played = Heard.started();
		button.performClick();
		// The first tap must start exactly one playback, so the count has to reach played + 1.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return Heard.started() == played + 1;
			}
		}));
		// After the first tap the path must have been fetched at least once; that count becomes
		// the baseline for the second tap.
		int asked = Heard.asked(path);
		assertTrue(asked > 0);
		button.performClick();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return Heard.started() == played + 2;
			}
		}));
		// An unchanged fetch count after a second playback means the sound came from the stored
		// copy, not from the network.
		assertEquals(asked, Heard.asked(path));
	}

	@Test
	public void theLessonShowsItsTextAndImageAndPlaysItsSoundAndEachExampleWordsSound() throws Exception {
		Host.up();
		// Heard.listen is called before the activity exists, so the fetches and playbacks of the
		// whole screen are observed.
		Heard.listen();
		// catalog item 29: LessionActivity opens the lesson this way
		Pick.app(29, "englishpronunciation", "vn.com.brasatia7");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PronunActivity.class).setAction(LessionActivity.ACTIONCLICKLESSTION);
		intent.putExtra("id", 1).putExtra("title", "Short i and long ee").putExtra("image_download", "vowel_i.png");
		final PronunActivity act = Robolectric.buildActivity(PronunActivity.class, intent).setup().get();
		final TableLayout examples = (TableLayout) act.findViewById(R.id.tblExample_PronunActivity);
		final ImageView image = (ImageView) act.findViewById(R.id.imgPronun_PronunActivity);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// the stand-in's 16-pixel picture has replaced the stub; both groups of examples are in
				return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16
						&& examples.getChildCount() == 6;
			}
		}));
		assertEquals("Short i and long ee", ((TextView) act.findViewById(R.id.tvwTitle_PronunActivity)).getText().toString());
		assertTrue(((TextView) act.findViewById(R.id.tvwContent_PronunActivity)).getText().toString().contains("con tàu"));
		assertTrue(Heard.asked("/englishpronunciation/image/vowel_i.png") > 0);
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText appends to found and matches case-insensitive substrings; these six
		// texts together account for all six views counted below.
		for (String text : new String[] { "Examples", "Minimal pairs", "ship", "sheep", "sit", "seat" })
			examples.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(6, found.size());

		twice(act.findViewById(R.id.btnSound_PronunActivity), "/englishpronunciation/audio/vowel_i.mp3");
		found.clear();
		examples.findViewsWithText(found, "sheep", View.FIND_VIEWS_WITH_TEXT);
		// The row holding the "sheep" text is the parent of the matched view, and its own audio
		// button is looked up inside that row.
		twice(((View) found.get(0).getParent()).findViewById(R.id.btnAudio_ExampleItem), "/englishpronunciation/audio/sheep.mp3");
		// Opening Time on the activity reads the same database the screen wrote to, so the stored
		// example and lesson audio blobs can be checked; it is closed afterwards.
		Time time = new Time(act);
		assertNotNull(time.selectExample("sheep").getAudio_blob());
		assertNotNull(time.selectLession(1).getAudio_Blob());
		time.close();
	}

	@Test
	public void aLessonThatIsNotThereHasNoActionsToShow() throws Exception {
		Host.up();
		Pick.app(29, "englishpronunciation", "vn.com.brasatia7");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PronunActivity.class).setAction(LessionActivity.ACTIONCLICKLESSTION);
		// Id 99 is a lesson the selected data does not have.
		intent.putExtra("id", 99).putExtra("title", "Gone").putExtra("image_download", "gone.png");
		final PronunActivity act = Robolectric.buildActivity(PronunActivity.class, intent).setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(R.id.prbProgress_PronunActivity).getVisibility() == View.GONE;
			}
		}));
		ArrayList<View> action = new ArrayList<View>();
		// The action button is found by its string resource text anywhere in the window, and the
		// first match is clicked.
		act.getWindow().getDecorView().findViewsWithText(action, act.getString(R.string.action), View.FIND_VIEWS_WITH_TEXT);
		action.get(0).performClick();
		// A null latest popup means the click opened no action menu.
		assertNull(shadowOf(act.getApplication()).getLatestPopupWindow());
	}
}
