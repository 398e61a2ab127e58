/*
 * Tests the idioms pager on MainEnglishActivity and the pager inside DialogIdioms. Both are fed by
 * IdiomsProvider once it is registered with Robolectric. Rows arrive in batches of 100: showing
 * the last loaded page makes the pager fetch the next batch, until IdiomsProvider.ROWS are in.
 * awaitCount polls the adapter's count through Host.await, and holds then gives any extra load
 * time to land before it checks that the count and the page shown have not changed. The last test
 * registers no provider, so the screen shows its intro instead, and the intro leads to a store
 * intent for the dictionary package.
 */
package brasatia.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import brasatia.english.MainEnglishActivity;
import brasatia.obj.Common;
import brasatia.utils.DialogIdioms;
import standin.Host;
import standin.IdiomsProvider;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class IdiomsControlTest {

	@Before
	public void setUp() throws Exception {
		Host.up();
		Common.config(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns false rather than failing when the count is never reached, so callers wrap it in
	 * assertTrue.
	 */
	private static boolean awaitCount(final ViewPager pager, final int count) throws Exception {
		return Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == count;
			}
		});
	}

	private static TextView page(ViewPager pager, String sentence) {
		// Only the page views the pager has made are searched, that is the current page and its
		// neighbours. The result is null if the sentence is on none of them.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.tvwSent_IdiomRow);
			if (text.getText().toString().equals(sentence))
				return text;
		}
		return null;
	}

	@Test
	public void idiomsComeInPagesOf100AndATapOpensTheirDialog() throws Exception {
		Robolectric.setupContentProvider(IdiomsProvider.class, IdiomsProvider.AUTHORITY);
		Activity menu = Robolectric.buildActivity(MainEnglishActivity.class).setup().get();
		final ViewPager pager = (ViewPager) menu.findViewById(R.id.par_Main);
		// The first batch gives 100 pages.
		assertTrue(awaitCount(pager, 100));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.tvwIntroIdioms_Main).getVisibility());

		// Page 99 is the last page of the first batch, so showing it loads rows 100 to 199 and the
		// count becomes 200.
		pager.setCurrentItem(99);
		assertTrue(awaitCount(pager, 200));
		pager.setCurrentItem(150);
		// Next and Prev move the current page by one: 150 to 151, then back to 150.
		menu.findViewById(R.id.btnNext_Main).performClick();
		assertEquals(151, pager.getCurrentItem());
		menu.findViewById(R.id.btnPrev_Main).performClick();
		assertEquals(150, pager.getCurrentItem());
		// row 150 is the first line's 16th round, in the second batch
		page(pager, "Break the ice (16)").performClick();
		// Tapping a row opens DialogIdioms at the same index. The dialog's category text and pager
		// position fill in asynchronously, hence the wait.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogIdioms);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) dialog.findViewById(R.id.tvwCategory_DialogIdioms)).getText().toString().equals("idioms: people")
						&& ((ViewPager) dialog.findViewById(R.id.parItems_DialogIdioms)).getCurrentItem() == 150;
			}
		}));
		dialog.findViewById(R.id.btnClose_DialogIdioms).performClick();

		// Page 199 ends the second batch, so showing it loads the remaining rows up to ROWS.
		pager.setCurrentItem(199);
		assertTrue(awaitCount(pager, IdiomsProvider.ROWS));
	}

	/** Selects the last page twice, as a user paging back and on again before the batch is in. */
	private static void lastTwice(ViewPager pager, int last) {
		// Last page, the one before it, then the last page again: two requests for the same batch
		// before it arrives. The caller checks that the batch is appended only once.
		pager.setCurrentItem(last);
		pager.setCurrentItem(last - 1);
		pager.setCurrentItem(last);
	}

	/** Waits for the count, lets any other load end, and checks the count and the page shown. */
	private static void holds(ViewPager pager, int count, int page) throws Exception {
		assertTrue(awaitCount(pager, count));
		// The sleep and the idle give a second, duplicate load time to finish, so that a double
		// append would show in the count.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(count, pager.getAdapter().getCount());
		// Appending rows must not move the page being shown.
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void eachBatchLoadsOnceAndThePageShownStays() throws Exception {
		Robolectric.setupContentProvider(IdiomsProvider.class, IdiomsProvider.AUTHORITY);
		Activity menu = Robolectric.buildActivity(MainEnglishActivity.class).setup().get();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.par_Main);
		assertTrue(awaitCount(pager, 100));
		lastTwice(pager, 99);
		holds(pager, IdiomsProvider.ROWS, 99);

		// The dialog is built directly at index 99. Its pager loads batches on its own, apart from
		// the screen's pager.
		DialogIdioms dialog = new DialogIdioms(menu, 99);
		dialog.show();
		ViewPager items = (ViewPager) dialog.findViewById(R.id.parItems_DialogIdioms);
		// page 99 is the last of the first batch: showing it loads the second
		holds(items, 200, 99);
		lastTwice(items, 199);
		holds(items, IdiomsProvider.ROWS, 199);
	}

	@Test
	public void withoutTheDictionaryTheIntroLeadsToItsInstall() throws Exception {
		// No provider is registered in this test, so the idioms data is absent and the screen
		// falls back to its intro.
		Activity menu = Robolectric.buildActivity(MainEnglishActivity.class).setup().get();
		final View intro = menu.findViewById(R.id.tvwIntroIdioms_Main);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return intro.getVisibility() == View.VISIBLE;
			}
		}));
		intro.performClick();
		// Taps the positive button of the dialog that the intro click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals("market://details?id=vn.perso.application10", store.getDataString());
	}
}
