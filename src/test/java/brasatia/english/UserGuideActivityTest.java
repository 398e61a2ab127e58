/*
 * Robolectric tests of UserGuideActivity. The first part checks that the progress bar shows until
 * the page finishes, that the page then shows, and that back finishes the screen. guide() builds a
 * fresh screen, reads the asset URL its WebView loaded, checks that the asset exists and has a
 * body, and returns its name. This lets the test show how Common.LANGUAGE and Common.PACKAGE_NAME
 * choose the tutorial page.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasatia.obj.Common;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

	private static String guide() throws Exception {
		Activity act = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		WebView page = (WebView) act.findViewById(R.id.wvwContent_UserGuide);
		String url = shadowOf(page).getLastLoadedUrl();
		String asset = url.replace("file:///android_asset/", "");
		// the page is there and says something
		assertTrue(new Scanner(act.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next().contains("<body"));
		return asset;
	}

	@Test
	public void theGuidePageShowsWhenLoadedAndBackCloses() throws Exception {
		Activity act = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		Common.config(act);
		WebView page = (WebView) act.findViewById(R.id.wvwContent_UserGuide);
		assertEquals(View.VISIBLE, act.findViewById(R.id.progressBar_UserGuide).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.btnVideo_UserGuide).getVisibility());
		// Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand to
		// reach the loaded state.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, act.findViewById(R.id.progressBar_UserGuide).getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		act.findViewById(R.id.btnBack_UserGuide).performClick();
		assertTrue(act.isFinishing());

		assertEquals("tutorial.html", guide());
		Common.LANGUAGE = 2;
		assertEquals("chinese_tutorial.html", guide());
		Common.PACKAGE_NAME = "vn.perso.application8";
		assertEquals("cooking_tutorial.html", guide());
		// LANGUAGE and PACKAGE_NAME were set directly above, so Common.config is run again on the
		// activity before the test ends.
		Common.config(act);
	}
}
