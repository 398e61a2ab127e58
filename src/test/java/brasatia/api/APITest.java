/*
 * Robolectric tests that lay out a TextView at a fixed size, turn a character offset into touch
 * coordinates, and check which words and sentences the API returns for that point. They also check
 * that Dictionary starts a lookup only when it has words. The tests change the static
 * Common.LANGUAGE, so setUp saves it and tearDown restores it, keeping later tests independent.
 */
package brasatia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import brasatia.dictionary.Dictionary;
import brasatia.obj.Common;

/** A touch on a text view resolved into the words the dictionary is asked for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class APITest {
	Activity activity;
	TextView view;
	API api;
	int language;

	@Before
	public void setUp() {
		language = Common.LANGUAGE;
		// setup() takes the activity through create, start and resume, so views can be attached
		// and laid out.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new TextView(activity);
		activity.setContentView(view);
		api = new API(activity);
	}

	@After
	public void tearDown() {
		Common.LANGUAGE = language;
	}

	void show(String text) {
		view.setText(text, TextView.BufferType.SPANNABLE);
		// The exact 2000 by 200 px measure and layout build the text Layout that touch reads;
		// until layout has run, getLayout returns null.
		view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 2000, 200);
		api.setView(view);
	}

	/** The words found for a touch on the character at that offset. */
	ArrayList<String> touch(int offset, boolean ascii) {
		Layout layout = view.getLayout();
		// x is the left edge of the character at offset, and y is one pixel below its line's top,
		// so the point falls inside that line.
		int x = view.getTotalPaddingLeft() + Math.round(layout.getPrimaryHorizontal(offset));
		int y = view.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(offset)) + 1;
		ArrayList<String> words = new ArrayList<String>();
		// The boolean from getWordAtToaDo must match the expected ascii flag; the words it appends
		// are returned to the test.
		assertEquals(ascii, api.getWordAtToaDo(words, x, y));
		return words;
	}

	@Test
	public void aNonAsciiWordGivesItsNeighboursAtTheTextsStartAndEnd() {
		Common.LANGUAGE = 1;
		String text = "Chào bạn Tom nhé, hẹn gặp lại.";
		show(text);
		assertEquals(Arrays.asList("Chào", "Chào bạn"), touch(1, false));
		assertEquals(Arrays.asList("bạn", "bạn Tom", "Chào bạn", "Chào bạn Tom"), touch(text.indexOf("bạn") + 1, false));
		assertEquals(Arrays.asList("lại.", "gặp lại."), touch(text.indexOf("lại") + 1, false));
	}

	@Test
	public void wordsAndSentencesAtATextsEdgesAreFoundAfterALongerText() {
		Common.LANGUAGE = 1;
		show("Hello Tom. See you tomorrow");
		assertEquals(Arrays.asList("tomorrow"), touch(23, true));
		// then a shorter text, padded with no-break spaces as the translate dialog pads its text
		show("\u00a0Hello Tom.\u00a0 ");
		assertEquals(Arrays.asList("Hello"), touch(2, true));
		show("Hello Tom. See you tomorrow");
		Layout layout = view.getLayout();
		// The sentence is requested after switching back to the longer text, so the result must
		// follow the view's current text, not an earlier one.
		assertEquals("See you tomorrow", api.getSentenceAtToaDo(
				view.getTotalPaddingLeft() + Math.round(layout.getPrimaryHorizontal(23)), view.getTotalPaddingTop() + 1));
	}

	@Test
	public void chineseCandidatesKeepTheTextsFirstCharacterAndMixedTextFollowsTheTouchedWord() {
		Common.LANGUAGE = 2;
		show("你好 世界\n");
		// The candidates are the single characters first, then their pair.
		assertEquals(Arrays.asList("你", "好", "你好"), touch(1, false));

		Common.LANGUAGE = 3;
		show("hello 你好 world\n");
		assertEquals(Arrays.asList("你", "好", "你好"), touch(7, false));
		assertEquals(Arrays.asList("hello"), touch(2, true));
	}

	@Test
	public void aTouchThatFindsNoWordLooksNothingUp() {
		PackageInfo info = new PackageInfo();
		info.packageName = Common.DICTIONARY_PACKAGE;
		// Installing a package with the dictionary's name lets Dictionary find it, so the only
		// difference between the cases below is whether the word list is empty.
		shadowOf(activity.getPackageManager()).installPackage(info);
		for (int language : new int[] { 1, 3 }) {
			Common.LANGUAGE = language;
			new Dictionary(activity).translateIntergrated(new ArrayList<String>(), "Greetings");
			// Runs the tasks posted to the main looper before checking, so a start that is posted
			// for later would still be seen.
			ShadowLooper.idleMainLooper();
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		Common.LANGUAGE = 1;
		new Dictionary(activity).translateIntergrated(new ArrayList<String>(Arrays.asList("hello")), "Greetings");
		// With one word, the started intent carries that word as the "word" extra.
		assertEquals("hello", shadowOf(activity).getNextStartedActivity().getStringExtra("word"));
	}
}
