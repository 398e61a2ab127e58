/*
 * Robolectric tests of MainNauAnActivity run as the cooking app. setUp hands Common.config a
 * context whose package name is the cooking one, so the shared Common settings follow the cooking
 * variant, and tearDown reconfigures Common with the real base context. The tests check the labels
 * on the menu buttons and the screen each button starts. They also check the recipe and ingredient
 * lists that LessionActivity shows from the cooking database. Free storage is faked through
 * ShadowStatFs to drive the on/offline button and the low-memory dialog.
 */
package brasatia.english;

import static brasatia.english.MainActivityTest.started;
import static brasatia.english.MainEnglishActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import brasatia.lb.account.LoginActivity;
import brasatia.lb.app.LbApplication;
import brasatia.lb.discuss.MsgTabsMain;
import brasatia.lb.payment.PaymentAppActivity;
import brasatia.lb.sharepref.LbSharePref;
import brasatia.obj.Common;
import brasatia.timer.Time;
import brasatia.utils.DialogOnOffline;
import standin.Host;
import standin.Pick;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class MainNauAnActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Host.up comes first in every test here, and tearDown pairs it with Host.down.
		Host.up();
		app = RuntimeEnvironment.getApplication();
		// as Common.config sets it for the cooking app
		Common.config(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "vn.perso.application8";
			}
		});
	}

	@After
	public void tearDown() {
		Host.down();
		// Time.TABLE_CATEGORY is static and outlives a test, so it is set back to "category"
		// before the next test runs.
		Time.TABLE_CATEGORY = "category";
		// Configuring Common with the unwrapped context undoes the cooking package chosen in
		// setUp.
		Common.config(app.getBaseContext());
	}

	/**
	 * Robolectric's ShadowStatFs uses 4096-byte blocks, so mb * 256 blocks is mb megabytes: 20
	 * gives 5120 free and available blocks out of 100000 in total.
	 */
	private static void freeMegabytes(int mb) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, mb * 256, mb * 256);
	}

	private MainNauAnActivity menu() {
		// setup() drives the activity through create, start, resume and visible, so any storage
		// check made on start has already run.
		return Robolectric.buildActivity(MainNauAnActivity.class).setup().get();
	}

	/** The cooking app: its package (vn.perso.application8) picks its Common when a screen configures it. */
	public static class CookingApp extends LbApplication {
		@Override
		public String getPackageName() {
			return "vn.perso.application8";
		}
	}

	/**
	 * Kept in a field so the test can still click a row of the last list after titles has returned
	 * its text.
	 */
	private LessionActivity list;

	/** The titles the started lesson list shows. */
	private String titles(Intent intent) throws Exception {
		// Each call builds a fresh LessionActivity from the intent the menu just started,
		// replacing the one held in list.
		list = Robolectric.buildActivity(LessionActivity.class, intent).setup().get();
		return LessionActivityTest.shown(list);
	}

	@Test
	@Config(application = CookingApp.class)
	public void theCookingButtonsOpenTheirScreensAndTheMessagesButtonPulses() throws Exception {
		// visible() is left out here so the animation on the messages button can be read right
		// after resume; the controller is made visible on the next line.
		ActivityController<MainNauAnActivity> controller = Robolectric.buildActivity(MainNauAnActivity.class).create().start().resume();
		// the new-message effect, seen before the pulse ends
		assertNotNull(controller.get().findViewById(R.id.btnMsg_Main).getAnimation());
		MainNauAnActivity menu = controller.visible().get();
		assertEquals(app.getString(R.string.nauanhuongdan), ((TextView) menu.findViewById(R.id.tvwLession_Main)).getText().toString());
		assertEquals(app.getString(R.string.thucpham), ((TextView) menu.findViewById(R.id.tvwWords_Main)).getText().toString());

		// Recipes list table cooking of cooking.db, Ingredients its table food; a food row opens in the lesson screen
		Pick.database("cooking");
		click(menu, R.id.btnBaiHoc_Main);
		assertEquals("[Fish soup, Cucumber salad, Pumpkin soup]", titles(started(menu, null)));
		click(menu, R.id.btnVocalbulary_Main);
		assertEquals("[Mackerel, Cucumber, Pumpkin]", titles(started(menu, null)));
		// Clicking row 0 of the ingredient list, Mackerel, is what starts the
		// ContentActivityCooking screen built below.
		list.getListView().performItemClick(null, 0, 0);
		final ContentActivityCooking food = Robolectric.buildActivity(ContentActivityCooking.class, started(list, null)).setup().get();
		// The progress bar turning GONE marks the end of loading, and only then is the WebView
		// content asserted.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return food.findViewById(R.id.prbBar_ContentActivity1).getVisibility() == View.GONE;
			}
		}));
		// The shadow keeps the data last passed to loadDataWithBaseURL, so the test reads the text
		// given to the page rather than anything rendered.
		assertTrue(shadowOf((WebView) food.findViewById(R.id.wvwContent_ContentActivity1)).getLastLoadDataWithBaseURL().data
				.contains("Mackerel is an oily fish"));

		// Login, buy and the messages label are each checked only by the class name of the intent
		// they start.
		click(menu, R.id.btnLogin_Main);
		assertEquals(LoginActivity.class.getName(), started(menu, null).getComponent().getClassName());
		click(menu, R.id.btnBuy_Main);
		assertEquals(PaymentAppActivity.class.getName(), started(menu, null).getComponent().getClassName());
		click(menu, R.id.tvwMsg_Main);
		assertEquals(MsgTabsMain.class.getName(), started(menu, null).getComponent().getClassName());
	}

	@Test
	public void lowStorageShowsTheOnOfflineButtonAndDialog() {
		// 20 MB is under both limits named in checkUseableThresholds, so the button and the dialog
		// both appear when the menu is built.
		freeMegabytes(20);
		MainNauAnActivity menu = menu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnOnOffline_Main).getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogOnOffline && dialog.isShowing());
		assertEquals(app.getString(R.string.offline_memory_dont_enough),
				((TextView) dialog.findViewById(R.id.tvwInfo_DialogOnOffline)).getText().toString());
	}

	@Test
	public void checkUseableThresholds() {
		LbSharePref pref = new LbSharePref(app);
		freeMegabytes(50);
		MainNauAnActivity menu = menu();
		View button = menu.findViewById(R.id.btnOnOffline_Main);
		// from 50 MB on, the button shows in online mode only
		assertEquals(View.GONE, button.getVisibility());
		pref.set("use_online", true);
		// checkUseable is called directly after each change to the storage figure or to the
		// preference, so the new values take effect.
		menu.checkUseable();
		assertEquals(View.VISIBLE, button.getVisibility());
		// under 50 MB the button shows; the dialog only under 25 MB in offline mode
		freeMegabytes(20);
		menu.checkUseable();
		pref.set("use_online", false);
		freeMegabytes(25);
		// Hiding the button first shows that this checkUseable call is the one that makes it
		// visible again.
		button.setVisibility(View.GONE);
		menu.checkUseable();
		assertEquals(View.VISIBLE, button.getVisibility());
		// 25 MB is not under 25 MB, so offline mode shows no dialog, and the earlier 20 MB check
		// ran in online mode.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
