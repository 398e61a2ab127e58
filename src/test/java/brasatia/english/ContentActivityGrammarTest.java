/*
 * Tests ContentActivityGrammar, which lays a grammar lesson out into pages drawn as bitmaps in an
 * ImageView. GraphicsMode NATIVE makes the drawn text produce real pixels. open starts the screen
 * as LessionActivity does, waits for its progress bar to go, then runs the posted main-looper
 * work. label joins the page index with the text size, touch sends a down and up pair, and toggle
 * clicks a control-panel toggle by its on-text. The first test reads a local copy of the grammar
 * database. The second has none and holds the site's answer with a latch, so that swipes and
 * settings made before the load can be checked.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpExchange;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import brasatia.lb.file.LbFile;
import brasatia.lb.file.LbSdcard;
import brasatia.obj.Common;
import brasatia.utils.SharePref;
import standin.ContentSite;
import standin.Host;
import standin.StandIn;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentActivityGrammarTest {

	private static ContentActivityGrammar open(int id) throws Exception {
		// as LessionActivity starts it
		Intent intent = new Intent(LessionActivity.ACTIONCLICKLESSTION).putExtra("id", id)
				.putExtra("title", "Present simple").putExtra("image_download", (String) null);
		final ContentActivityGrammar act = Robolectric.buildActivity(ContentActivityGrammar.class, intent).setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(R.id.prbProgress_GrammarContentActivity).getVisibility() == View.GONE;
			}
		}));
		// Runs anything the end of the load posted before the caller looks at the screen.
		ShadowLooper.idleMainLooper();
		return act;
	}

	private static String label(ContentActivityGrammar act) {
		return ((TextView) act.findViewById(R.id.tvwIndexOfPage_GrammarContentActivity)).getText() + ", "
				+ ((TextView) act.findViewById(R.id.tvwShowTextSize_GrammarContentActivity)).getText();
	}

	private static Bitmap page(ContentActivityGrammar act) {
		return ((BitmapDrawable) ((ImageView) act.findViewById(R.id.imgContent_GrammarContentActivity)).getDrawable()).getBitmap();
	}

	/** A finger put down at x1 and lifted at x2. */
	private static void touch(ContentActivityGrammar act, float x1, float x2, float y) {
		View img = act.findViewById(R.id.imgContent_GrammarContentActivity);
		// Down at x1, then up at x2 10 ms later at the same y: a horizontal move of x2 - x1.
		img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y, 0));
		img.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x2, y, 0));
	}

	/** Clicks the control panel's toggle with that label. */
	private static void toggle(ContentActivityGrammar act, int label) {
		// The panel's first child holds rows, and each row's children are ToggleButtons.
		ViewGroup rows = (ViewGroup) ((ViewGroup) act.findViewById(R.id.lltControlPanel_GrammarContentActivity)).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
				ToggleButton tb = (ToggleButton) ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
				// Toggles are matched by their on-text against the label string. Every toggle that
				// matches is clicked.
				if (tb.getTextOn().equals(act.getString(label)))
					tb.performClick();
			}
		// Advances the main looper one second so that work delayed by the click runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void pagesSwipeTextSizeAndThemeAreKeptAndATappedWordGoesToTheDictionary() throws Exception {
		Host.up();
		Common.config(RuntimeEnvironment.getApplication());
		LbSdcard.createFolder(Common.APP_FOLDER);
		LbFile.copy(ContentSite.database("englishgrammar").getPath(),
				LbSdcard.getPath(Common.APP_FOLDER) + "/" + Common.DATABASE_NAME);
		SharePref pref = new SharePref(RuntimeEnvironment.getApplication());
		// The saved size, 30, is read when the screen opens.
		pref.set("key_textsize", 30);
		ContentActivityGrammar act = open(1);
		assertEquals("Trang 1/2, Text size 30", label(act));
		assertTrue(act.listOfPages.get(0).startsWith("Present simple\n"));
		// finger to the left: next page, then round to the first; to the right: back round to the last
		touch(act, 200, 100, 200);
		assertEquals("Trang 2/2, Text size 30", label(act));
		touch(act, 200, 100, 200);
		assertEquals("Trang 1/2, Text size 30", label(act));
		touch(act, 100, 200, 200);
		assertEquals("Trang 2/2, Text size 30", label(act));
		touch(act, 100, 105, 200);
		assertEquals("Trang 2/2, Text size 30", label(act));

		// text size panel: smaller until the lesson fits one page
		act.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null);
		toggle(act, R.string.textsize);
		View sizes = act.findViewById(R.id.llPanelTextSize_GrammarContentActivity);
		assertEquals(View.VISIBLE, sizes.getVisibility());
		// Ten taps take the size from 30 to 20, where the lesson fits on one page. The new size is
		// saved.
		for (int i = 0; i < 10; i++)
			act.findViewById(R.id.btnSubSize_GrammarContentActivity).performClick();
		assertEquals("Trang 1/1, Text size 20", label(act));
		assertEquals(20, pref.getInt("key_textsize", 0));

		// theme panel (the size panel closes): theme 3, grey page
		toggle(act, R.string.theme);
		assertEquals(View.GONE, sizes.getVisibility());
		ViewGroup grid = (ViewGroup) act.findViewById(R.id.grdTheme_GrammarContentActivity);
		// Selecting theme row 3 saves key_theme as 3. Pixel (2, 2) of the page bitmap is the page
		// background.
		grid.getChildAt(3).findViewById(R.id.imgSelect_ThemeRow).performClick();
		assertEquals(3, pref.getInt("key_theme", 0));
		assertEquals(0xffa9a9a9, page(act).getPixel(2, 2));

		// the next reader starts with the saved size and theme
		ContentActivityGrammar again = open(1);
		assertEquals("Trang 1/1, Text size 20", label(again));
		assertEquals(0xffa9a9a9, page(again).getPixel(2, 2));

		// a tap on the last letter of the first word, with the dictionary app there
		PackageInfo dictionary = new PackageInfo();
		dictionary.packageName = Common.DICTIONARY_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dictionary);
		Bitmap bm = page(again);
		// Columns are scanned from x = 0, and a column has ink when any of rows 5 to 39 has a blue
		// channel under 0x60. blank counts ink-free columns in a row, only past x = 10, and the
		// scan stops after five of them, in the gap after the first word. If ink ends at column k,
		// blank reaches 5 at k + 5 and x becomes k + 6. Subtracting 7 gives k - 1, inside the
		// word's last letter.
		int y = 20, x = 0, blank = 0;
		while (blank < 5) {
			boolean ink = false;
			for (int row = 5; row < 40; row++)
				ink |= (bm.getPixel(x, row) & 0xff) < 0x60;
			blank = ink ? 0 : x > 10 ? blank + 1 : 0;
			x++;
		}
		x -= blank + 2;
		touch(again, x, x, y);
		// With the dictionary package installed, the tap starts its Translate activity. The extras
		// carry the word and cat_name, which is CAT_VALUE + ";;;" + the lesson title.
		Intent translate = shadowOf(again).getNextStartedActivity();
		assertEquals("brasatia.dictionary.integrated.Translate", translate.getComponent().getClassName());
		assertEquals(Common.DICTIONARY_PACKAGE, translate.getComponent().getPackageName());
		assertEquals("Present", translate.getStringExtra("word"));
		assertEquals(Common.CAT_VALUE + ";;;Present simple", translate.getStringExtra("cat_name"));

		// a lesson that is not there: the wait ends on an empty reader
		ContentActivityGrammar gone = open(99);
		assertEquals(0, gone.listOfPages.size());
	}

	@Test
	public void swipesTextSizeAndThemeBeforeTheLessonLoadsWaitForTheFirstPage() throws Exception {
		Host.up();
		Common.config(RuntimeEnvironment.getApplication());
		new SharePref(RuntimeEnvironment.getApplication()).set("key_textsize", 30);
		// no local database: the lesson comes from the server, which holds its answer until released
		final CountDownLatch release = new CountDownLatch(1);
		StandIn.site("content.example", new StandIn.Site() {
			public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				new ContentSite().handle(exchange, path, query);
			}
		});
		try {
			Intent intent = new Intent(LessionActivity.ACTIONCLICKLESSTION).putExtra("id", 1);
			final ContentActivityGrammar act = Robolectric.buildActivity(ContentActivityGrammar.class, intent).setup().get();
			// Before the load: two swipes, one size step up from 30, and theme 3.
			touch(act, 100, 200, 200);
			touch(act, 200, 100, 200);
			act.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null);
			toggle(act, R.string.textsize);
			act.findViewById(R.id.btnAddSize_GrammarContentActivity).performClick();
			toggle(act, R.string.theme);
			((ViewGroup) act.findViewById(R.id.grdTheme_GrammarContentActivity)).getChildAt(3).findViewById(R.id.imgSelect_ThemeRow)
					.performClick();
			// Lets the site answer, so the lesson loads after all the input above.
			release.countDown();
			assertTrue(Host.await(new Callable<Boolean>() {
				public Boolean call() {
					return act.findViewById(R.id.prbProgress_GrammarContentActivity).getVisibility() == View.GONE;
				}
			}));
			assertTrue(label(act).startsWith("Trang 1/"));
			// The step up made before the load survives it: the size is 31.
			assertTrue(label(act).endsWith("Text size 31"));
			assertTrue(act.listOfPages.get(0).startsWith("Present simple\n"));
		} finally {
			// Restores the plain content site for the tests that follow.
			StandIn.site("content.example", new ContentSite());
		}
	}
}
