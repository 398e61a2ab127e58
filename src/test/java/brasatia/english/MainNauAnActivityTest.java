package brasatia.english;

import static brasatia.english.MainActivityTest.started;
import static brasatia.english.MainEnglishActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import brasatia.lb.account.LoginActivity;
import brasatia.lb.discuss.MsgTabsMain;
import brasatia.lb.payment.PaymentAppActivity;
import brasatia.lb.sharepref.LbSharePref;
import brasatia.obj.Common;
import brasatia.timer.Time;
import brasatia.utils.DialogOnOffline;
import standin.Host;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class MainNauAnActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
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
		Time.TABLE_CATEGORY = "category";
		Common.config(app);
	}

	private static void freeMegabytes(int mb) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, mb * 256, mb * 256);
	}

	private MainNauAnActivity menu() {
		return Robolectric.buildActivity(MainNauAnActivity.class).setup().get();
	}

	@Test
	public void theCookingButtonsOpenTheirScreensAndTheMessagesButtonPulses() throws Exception {
		ActivityController<MainNauAnActivity> controller = Robolectric.buildActivity(MainNauAnActivity.class).create().start().resume();
		// the new-message effect, seen before the pulse ends
		assertNotNull(controller.get().findViewById(R.id.btnMsg_Main).getAnimation());
		MainNauAnActivity menu = controller.visible().get();
		assertEquals(app.getString(R.string.nauanhuongdan), ((TextView) menu.findViewById(R.id.tvwLession_Main)).getText().toString());
		assertEquals(app.getString(R.string.thucpham), ((TextView) menu.findViewById(R.id.tvwWords_Main)).getText().toString());

		click(menu, R.id.btnBaiHoc_Main);
		assertEquals(LessionActivity.class.getName(), started(menu, null).getComponent().getClassName());
		assertEquals("category_cooking", Time.TABLE_CATEGORY);
		assertEquals("cooking", Time.TABLE_LESSION);
		click(menu, R.id.btnVocalbulary_Main);
		assertEquals(LessionActivity.class.getName(), started(menu, null).getComponent().getClassName());
		assertEquals("category_food", Time.TABLE_CATEGORY);
		assertEquals("food", Time.TABLE_LESSION);

		click(menu, R.id.btnLogin_Main);
		assertEquals(LoginActivity.class.getName(), started(menu, null).getComponent().getClassName());
		click(menu, R.id.btnBuy_Main);
		assertEquals(PaymentAppActivity.class.getName(), started(menu, null).getComponent().getClassName());
		click(menu, R.id.tvwMsg_Main);
		assertEquals(MsgTabsMain.class.getName(), started(menu, null).getComponent().getClassName());
	}

	@Test
	public void lowStorageShowsTheOnOfflineButtonAndDialog() {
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
		menu.checkUseable();
		assertEquals(View.VISIBLE, button.getVisibility());
		// under 50 MB the button shows; the dialog only under 25 MB in offline mode
		freeMegabytes(20);
		menu.checkUseable();
		pref.set("use_online", false);
		freeMegabytes(25);
		button.setVisibility(View.GONE);
		menu.checkUseable();
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
