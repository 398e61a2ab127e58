/*
 * Tests ContentActivityCooking with Common set by hand to the cooking app's values after
 * Common.config, and with Pick.database choosing the cooking database. The audio folder is created
 * and the favourites list is reset, as the screens that open this one leave them. The screen is
 * opened with the lesson intent LessionActivity uses, and the test waits until the WebView has
 * received HTML through loadDataWithBaseURL. The action helper then taps entries of the popup
 * menu: favourite twice, discuss, and download audio. The download service is run synchronously by
 * reflection so that the written file can be checked.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import brasatia.file.DownloadService;
import brasatia.file.Sdcard;
import brasatia.lb.discuss.DiscussTabsMain;
import brasatia.lb.obj.Public;
import brasatia.obj.Common;
import brasatia.timer.Time;
import brasatia.utils.SharePref;
import standin.Host;
import standin.Pick;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityCookingTest {
	private ContentActivityCooking act;

	/** Taps an item of the screen's action menu. */
	private void action(int title) {
		act.findViewById(R.id.btnAction_ContentActivity1).performClick();
		// The action menu is a popup window, and this takes the latest one the application
		// recorded.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ArrayList<View> found = new ArrayList<View>();
		// The match is the entry's TextView. Its parent row holds the click listener, so the
		// parent is what gets clicked.
		menu.findViewsWithText(found, act.getString(title), View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
	}

	private static ArrayList<Integer> favourites() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// getArrInt fills the list from the stored favourite ids.
		new SharePref(RuntimeEnvironment.getApplication()).getArrInt(ids, Common.CAT_VALUE + "favorite");
		return ids;
	}

	@Test
	public void theLessonShowsWithPicturesFromTheContentSiteAndItsMenuKeepsAFavouriteOpensTheDiscussionAndDownloads() throws Exception {
		Host.up();
		// Common as Common.config sets it for the cooking app (vn.perso.application8)
		Common.config(RuntimeEnvironment.getApplication());
		// The database name is set on both Common and Time.
		Common.DATABASE_NAME = Time.DATABASE_NAME = "cooking.db";
		Common.APP_FOLDER = "Mon An Suc Khoe";
		Common.CAT_VALUE = "cooking";
		Common.APP_URL = Common.URL + "/cooking";
		Common.APP_ID = 8;
		Common.APP_GROUP = Common.APP_GROUP_COOKING;
		Common.PACKAGE_NAME = "vn.perso.application8";
		Common.AUDIO_FOLDER = Common.APP_FOLDER + "/audio";
		Pick.database("cooking");
		// as MainActivity and LessionActivity, which open this screen, leave them
		new File(Sdcard.getPath(Common.AUDIO_FOLDER)).mkdirs();
		LessionActivity.arrFavoriteId = new ArrayList<Integer>();
		// The intent uses the lesson click action with the id, title and image name extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivityCooking.class).setAction(LessionActivity.ACTIONCLICKLESSTION);
		intent.putExtra("id", 1).putExtra("title", "Pumpkin soup").putExtra("image_download", "pumpkin.png");
		act = Robolectric.buildActivity(ContentActivityCooking.class, intent).setup().get();
		final WebView web = (WebView) act.findViewById(R.id.wvwContent_ContentActivity1);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		}));
		assertEquals("Pumpkin soup", ((TextView) act.findViewById(R.id.tvwTitle_ContentActivity1)).getText().toString());
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// a 320-pixel screen: pictures 20 pixels narrower, taken from the lesson's images folder
		assertTrue(html.contains("<img width=300 src=\"http://content.example/cooking/images/pumpkin.png\" />"));
		assertTrue(html.contains("Cook the pumpkin"));
		assertFalse(html.contains("vuivui"));

		// the favourite is kept where the lesson list reads favourites
		action(R.string.favorite);
		assertEquals(1, favourites().size());
		assertEquals(1, (int) favourites().get(0));
		// A second tap removes the favourite that the first tap added.
		action(R.string.favorite);
		assertTrue(favourites().isEmpty());

		action(R.string.discuss);
		ShadowActivity.IntentForResult discuss = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(DiscussTabsMain.class.getName(), discuss.intent.getComponent().getClassName());
		assertEquals(3, discuss.requestCode);
		// Public.appContent is set to the lesson id before the discussion screen opens.
		assertEquals(1, Public.appContent.getContent_id());

		action(R.string.download_audio);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		DownloadService service = Robolectric.buildService(DownloadService.class, download).create().get();
		// onHandleIntent is protected, so it is called by reflection on the test thread.
		Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, download);
		File audio = new File(Sdcard.getPath(Common.AUDIO_FOLDER), "audio_8_1.mp3");
		// The saved name is audio_ plus APP_ID plus the lesson id, here 8 and 1. Its content is
		// the body the content site served for the lesson's audio path.
		assertEquals("generated media audio/pumpkin_soup_steps.mp3\n", new String(Files.readAllBytes(audio.toPath()), "UTF-8"));
	}
}
