/*
 * Robolectric tests for the main menu screen that MainActivity opens. Each test builds the menu,
 * clicks one button and checks the service, activity, dialog or toast that results. Network loss,
 * a local database copy and installed packages are set up through shadows and through
 * ContentSite's database. setUp brings up Host and configures Common for the test application.
 * tearDown clears the logged-in user and configures Common again, because both are static and are
 * shared across tests.
 */
package brasatia.english;

import static brasatia.english.MainActivityTest.install;
import static brasatia.english.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasatia.apps.AppActivity;
import brasatia.lb.account.UpdateActivity;
import brasatia.lb.dialog.ConfirmDialog;
import brasatia.lb.dialog.DialogAbout;
import brasatia.lb.discuss.MsgTabsMain;
import brasatia.lb.file.LbDownloadFileService;
import brasatia.lb.file.LbFile;
import brasatia.lb.file.LbSdcard;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import brasatia.lb.sharepref.LbSharePref;
import brasatia.obj.Common;
import brasatia.service.LessionUpdateService;
import brasatia.utils.DialogOnOffline;
import standin.AccountSite;
import standin.ContentSite;
import standin.Host;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class MainEnglishActivityTest {
	private Application app;

	/** The menu as the free catalog's package runs it. */
	public static class FreeCatalogMenu extends MainEnglishActivity {
		@Override
		public String getPackageName() {
			return "vn.com.brasatia1";
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Common.config(app);
	}

	@After
	public void tearDown() {
		Public.myUser = null;
		Common.config(app);
	}

	private Activity menu() {
		return Robolectric.buildActivity(MainEnglishActivity.class).setup().get();
	}

	private void offline() {
		// With no active network the menu's connectivity checks report offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private String database() throws Exception {
		// Copy a ready database into the app folder under Common.DATABASE_NAME, so the menu finds
		// a local copy instead of needing to download one.
		LbSdcard.createFolder(Common.APP_FOLDER);
		String folder = LbSdcard.getPath(Common.APP_FOLDER);
		LbFile.copy(ContentSite.database("englishgrammar").getPath(), folder + "/" + Common.DATABASE_NAME);
		return folder;
	}

	static String toast() {
		// Reads the message from the custom toast layout, since the toast's own text is not where
		// the menu puts it.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvwText_CustomToast)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void openingTheMenuDownloadsAMissingDatabase() {
		menu();
		// With no local database, opening the menu should start the download service with the zip
		// address and the app folder.
		Intent get = shadowOf(app).getNextStartedService();
		assertEquals(LbDownloadFileService.class.getName(), get.getComponent().getClassName());
		assertEquals("http://content.example/englishgrammar/database/englishgrammar.zip", get.getStringExtra("url"));
		assertEquals(LbSdcard.getPath("Ngu Phap Tieng Anh"), get.getStringExtra("folderpath"));
	}

	@Test
	public void openingTheMenuUpdatesTheDatabaseWhenDue() throws Exception {
		String folder = database();
		LbSharePref pref = new LbSharePref(app);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// A stored day equal to today means the update has already run today, so no service should
		// start.
		pref.set("update_lession_date", today);
		menu();
		assertNull(shadowOf(app).getNextStartedService());

		// The chosen value always differs from today. If today is the 20th it stores 1, and if
		// today is the 3rd it stores 28, so the update is due and LessionUpdateService starts for
		// the database file.
		pref.set("update_lession_date", today > 15 ? 1 : 28);
		menu();
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(LessionUpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals("englishgrammar.db", update.getStringExtra("fileName"));
		assertEquals(folder, update.getStringExtra("folderpath"));
	}

	@Test
	public void lessonsOpenTheListOrTheFreeCatalogOrAToast() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnBaiHoc_Main);
		assertEquals(LessionActivity.class.getName(), started(menu, null).getComponent().getClassName());

		// Offline with no database gives a toast and starts nothing. After database copies the
		// file in, the list opens even while offline.
		offline();
		click(menu, R.id.btnBaiHoc_Main);
		assertEquals(app.getString(R.string.dont_connect_internet), toast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		database();
		click(menu, R.id.btnBaiHoc_Main);
		assertEquals(LessionActivity.class.getName(), started(menu, null).getComponent().getClassName());

		Activity free = Robolectric.buildActivity(FreeCatalogMenu.class).setup().get();
		click(free, R.id.btnBaiHoc_Main);
		assertEquals(AppActivity.class.getName(), started(free, null).getComponent().getClassName());
	}

	@Test
	public void vocabularyOpensTheDictionaryOrItsInstallPrompt() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnVocalbulary_Main);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof ConfirmDialog);
		// Pressing the dialog's positive button opens the store page of the dictionary package,
		// which is not installed.
		prompt.findViewById(R.id.dialog_positive).performClick();
		assertEquals("market://details?id=vn.perso.application10", started(menu, "market:").getDataString());

		install("vn.perso.application10");
		click(menu, R.id.btnVocalbulary_Main);
		// Once the dictionary package is installed, the same button opens its Vocabulary screen
		// with the category, dictionary file name and title color as extras.
		Intent vocabulary = started(menu, null);
		assertEquals(new ComponentName("vn.perso.application10", "brasatia.dictionary.integrated.Vocabulary"), vocabulary.getComponent());
		assertEquals("english grammar", vocabulary.getStringExtra("cat_name"));
		assertEquals("en_vi_basic.db", vocabulary.getStringExtra("dic_name"));
		assertEquals(Common.APP_COLOR, vocabulary.getIntExtra("colotbgtitle", 0));
	}

	@Test
	public void discussOpensTheDiscussionAppOrItsStorePage() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnDiscuss_Main);
		assertEquals("market://details?id=vn.com.brasatia.facebook", started(menu, "market:").getDataString());

		ComponentName main = new ComponentName("vn.com.brasatia.facebook", "vn.com.brasatia.facebook.Main");
		// The package manager needs both the activity and a MAIN/LAUNCHER filter before the
		// discussion app counts as launchable. Until then, the button opens its store page.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		click(menu, R.id.btnDiscuss_Main);
		assertEquals(main, started(menu, null).getComponent());

		// Offline, the button only shows a toast.
		offline();
		click(menu, R.id.btnDiscuss_Main);
		assertEquals(app.getString(R.string.not_connected_network), toast());
	}

	@Test
	public void moreAppsShareAboutAndTutorial() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnMoreApps_Main);
		assertEquals("market://search?q=softmarket.example", started(menu, "market:").getDataString());
		click(menu, R.id.btnShare_Main);
		// Share is read directly instead of through started, because it is a chooser wrapping an
		// ACTION_SEND intent and has no component.
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://play.google.com/store/apps/details?id=vn.perso.application7"));
		click(menu, R.id.btnAbout_Main);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAbout);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(menu, R.id.btnTutorial_Main);
		assertEquals(UserGuideActivity.class.getName(), started(menu, null).getComponent().getClassName());
	}

	@Test
	public void onlineClearsTheDataAndOfflineKeepsItBothRestartTheApp() throws Exception {
		LbSharePref pref = new LbSharePref(app);
		// A marker file in the app's files folder shows whether the chosen mode clears local data.
		File kept = new File(app.getFilesDir(), "kept.txt");
		kept.createNewFile();
		Activity menu = menu();
		click(menu, R.id.btnOnOffline_Main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogOnOffline);
		// Choosing offline stores use_online as false and keeps the data. The menu then finishes
		// and restarts MainActivity.
		dialog.findViewById(R.id.tbOffline_DialogOnOffline).performClick();
		assertFalse(pref.getBoolean("use_online"));
		assertTrue(kept.exists());
		assertTrue(menu.isFinishing());
		assertEquals(MainActivity.class.getName(), started(menu, null).getComponent().getClassName());

		menu = menu();
		click(menu, R.id.btnOnOffline_Main);
		// Choosing online stores use_online as true and deletes the marker file, then restarts
		// MainActivity in the same way.
		ShadowDialog.getLatestDialog().findViewById(R.id.tbOnline_DialogOnOffline).performClick();
		assertTrue(pref.getBoolean("use_online"));
		assertFalse(kept.exists());
		assertTrue(menu.isFinishing());
		assertEquals(MainActivity.class.getName(), started(menu, null).getComponent().getClassName());
	}

	@Test
	public void messagesOpenMsgTabsMain() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnMsg_Main);
		assertEquals(MsgTabsMain.class.getName(), started(menu, null).getComponent().getClassName());
		// After the messages screen is started, the menu's progress bar should end up hidden.
		final View progress = menu.findViewById(R.id.prbMsg_Main);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		}));
	}

	@Test
	public void theUserPanelShowsTheUserUpdateRefreshesItAndLogoutClearsIt() throws Exception {
		ObjUser user = new ObjUser();
		user.setUsername("ann");
		Public.myUser = user;
		Activity menu = menu();
		ViewFlipper panel = (ViewFlipper) menu.findViewById(R.id.vfUser_Main);
		TextView name = (TextView) menu.findViewById(R.id.btnUserInfo_Main);
		// Child 1 of the user flipper is the logged-in panel, which shows the username. Child 0 is
		// the panel shown after logout.
		assertEquals(1, panel.getDisplayedChild());
		assertEquals("ann", name.getText().toString());

		click(menu, R.id.btnUserInfo_Main);
		Intent update = started(menu, null);
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		// The username is changed before the result is delivered, so the new text shows that the
		// menu re-reads the user when UpdateActivity returns RESULT_OK.
		user.setUsername("anna");
		shadowOf(menu).receiveResult(update, Activity.RESULT_OK, null);
		assertEquals("anna", name.getText().toString());

		click(menu, R.id.btnLogout_main);
		assertNull(Public.myUser);
		assertEquals(0, panel.getDisplayedChild());
	}

	@Test
	public void backLogsOutOnTheServer() throws Exception {
		final AccountSite.User account = AccountSite.add("bob", "secret");
		account.online = true;
		ObjUser user = new ObjUser();
		user.setId(account.id);
		user.setUsername("bob");
		Public.myUser = user;
		Activity menu = menu();
		// A full back press needs both the down and the up event dispatched.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The logout runs off the main thread, so the test waits until the account is offline and
		// the local user is cleared, then checks that the app content is gone and the menu is
		// finishing.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return !account.online && Public.myUser == null;
			}
		}));
		assertNull(Public.appContent);
		assertTrue(menu.isFinishing());
	}
}
