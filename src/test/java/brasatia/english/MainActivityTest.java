/*
 * Robolectric tests for the launcher screen and for the static per-package settings in Common. The
 * helpers install, next and started are also imported by MainEnglishActivityTest. next drains the
 * activities a screen has started and returns the first one that matches. started hands next to
 * Host.await so that starts made on background work can still be found. Common is static, so
 * tearDown re-runs Common.config with the real application after each test, and later tests see
 * the default settings again.
 */
package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import brasatia.lb.sharepref.LbSharePref;
import brasatia.obj.Common;
import standin.AdsSite;
import standin.Host;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() {
		// Clear the text set by the daily ads check so that it does not carry into the next test.
		AdsSite.text = null;
		// Restore the settings for the test application's own package, because
		// configPicksTheSettingsByPackage replaces them with another package's.
		Common.config(RuntimeEnvironment.getApplication());
	}

	static void install(String pkg) {
		// Register a bare package in the shadow package manager, so that code asking whether this
		// package is installed gets a yes.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The next activity the screen started with a component, or with data starting with the prefix. */
	static Intent next(Activity a, String data) {
		Intent next;
		// Every intent polled here is consumed, including ones that do not match. With a null
		// prefix the first explicit intent wins. Otherwise String.valueOf turns a missing data
		// string into "null", which fails a "market:" check instead of throwing.
		while ((next = shadowOf(a).getNextStartedActivity()) != null)
			if (data == null ? next.getComponent() != null : String.valueOf(next.getDataString()).startsWith(data))
				return next;
		return null;
	}

	static Intent started(final Activity a, final String data) throws Exception {
		// A one-element array lets the anonymous Callable store the intent it found, because it
		// can only capture final locals.
		final Intent[] found = new Intent[1];
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = next(a, data);
				return found[0] != null;
			}
		});
		// Holds whatever the last call to next returned, which is null if Host.await gave up.
		return found[0];
	}

	@Test
	public void launcherOpensTheEnglishMenuWithItsButtonsAndIdiomsStrip() throws Exception {
		Host.up();
		File ext = Environment.getExternalStorageDirectory();
		// Create the old folder with a file in it, so the assertions below can check that the
		// launcher moved the file into the new app folder and removed the old folder.
		new File(ext, "PERSO_Spotlight").mkdirs();
		new File(ext, "PERSO_Spotlight/note.txt").createNewFile();
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("englishgrammar.db", Common.DATABASE_NAME);
		assertTrue(new File(ext, "Ngu Phap Tieng Anh/note.txt").exists());
		assertFalse(new File(ext, "PERSO_Spotlight").exists());
		assertTrue(new File(ext, "Ngu Phap Tieng Anh/audio").isDirectory());
		assertTrue(new File(ext, "Ngu Phap Tieng Anh/video").isDirectory());
		// A null prefix takes the first explicit intent, and the launcher should also finish
		// itself after starting the menu.
		Intent next = started(launcher, null);
		assertEquals(MainEnglishActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		Activity menu = Robolectric.buildActivity(MainEnglishActivity.class, next).setup().get();
		int[] shown = { R.id.btnBaiHoc_Main, R.id.btnVocalbulary_Main, R.id.btnDiscuss_Main, R.id.btnMoreApps_Main,
				R.id.btnOnOffline_Main, R.id.btnTutorial_Main, R.id.btnAbout_Main, R.id.btnShare_Main, R.id.btnMsg_Main,
				R.id.btnPrev_Main, R.id.btnNext_Main };
		for (int id : shown)
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		// With no user set, the login button is hidden while every other menu button is shown.
		assertEquals(View.GONE, menu.findViewById(R.id.btnLogin_Main).getVisibility());
		// Without the dictionary app the strip shows its intro text.
		final View intro = menu.findViewById(R.id.tvwIntroIdioms_Main);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return intro.getVisibility() == View.VISIBLE;
			}
		}));
	}

	@Test
	public void theAdsCheckStoresThePackageAndOpensItsStorePageOnceADay() throws Exception {
		Host.up();
		final LbSharePref pref = new LbSharePref(RuntimeEnvironment.getApplication());
		Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first run has no stored date, so the check runs at once: it stores the fetched
		// package and opens that package's store page.
		assertEquals("market://details?id=vn.com.brasatia3", started(first, "market:").getDataString());
		assertEquals("vn.com.brasatia3", pref.getString("package_name", "null"));

		// The same day nothing is fetched.
		AdsSite.text = "vn.com.brasatia4";
		Activity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An absence cannot be awaited, so the test waits briefly and drains the main looper
		// before asserting that no store page was opened.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(next(second, "market:"));
		assertEquals("vn.com.brasatia3", pref.getString("package_name", "null"));

		// Two days later it is; an installed package's store page is not opened.
		long twoDays = 2L * 24 * 60 * 60 * 1000;
		// The date is stored two days in the past in the same text pattern the check reads, so the
		// check counts as due and fetches the new package text.
		pref.set("date_ads", new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.S").format(new Date(System.currentTimeMillis() - twoDays)));
		// The fetched package is now installed, so the check should store its name without opening
		// its store page.
		install("vn.com.brasatia4");
		Activity third = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return pref.getString("package_name", "null").equals("vn.com.brasatia4");
			}
		}));
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(next(third, "market:"));
	}

	@Test
	public void configPicksTheSettingsByPackage() {
		Application app = RuntimeEnvironment.getApplication();
		// Wrapping the application with a different package name makes Common.config choose that
		// package's settings.
		Common.config(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "vn.perso.application8";
			}
		});
		assertEquals(Common.APP_GROUP_COOKING, Common.APP_GROUP);
		assertEquals("cooking.db", Common.DATABASE_NAME);
		assertEquals("http://content.example/cooking", Common.APP_URL);
		assertEquals("Mon An Suc Khoe/audio", Common.AUDIO_FOLDER);
		assertTrue(Common.isShowImage);
		Common.config(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "vn.perso.application20";
			}
		});
		assertEquals(2, Common.LANGUAGE);
		assertEquals("vn.perso.application12", Common.DICTIONARY_PACKAGE);
		assertEquals(Common.APP_GROUP_CHINESE_VIETNAMESE, Common.APP_GROUP);
		assertFalse(Common.isShowImage);
	}
}
