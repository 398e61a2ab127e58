/*
 * Robolectric tests of the app catalog screen. setUp brings up Host, configures Common from the
 * application, creates the app folder and builds AppActivity. It then waits until the pager has
 * made page 3, the last of its four pages, so each test starts with the grids in place. The page
 * and names helpers read each page's grid and its item titles, and tap clicks an item and returns
 * the class of the activity it starts. run calls a service's onHandleIntent directly, which lets
 * the download and unzip steps be chained on the test thread. The tests check that a tap writes
 * Common's per-app fields and starts the database download, and that thirteen apps are spread over
 * the four pages.
 */
package brasatia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasatia.english.DamThoaiActivity;
import brasatia.english.DongTuBatQuyTacActivity;
import brasatia.english.LessionActivity;
import brasatia.file.Sdcard;
import brasatia.lb.file.LbDownloadFileService;
import brasatia.lb.file.LbSdcard;
import brasatia.lb.file.LbUnZipFileService;
import brasatia.obj.Common;
import standin.Host;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * The catalog activity, built again by each setUp.
	 */
	private AppActivity act;

	@After
	public void tearDown() {
		// Pairs with the Host.up call that setUp makes before each test.
		Host.down();
	}

	@Before
	public void setUp() throws Exception {
		Host.up();
		Common.config(RuntimeEnvironment.getApplication());
		// the card as MainActivity leaves it
		LbSdcard.createFolder(Common.APP_FOLDER);
		// the lesson button of vn.com.brasatia1 opens the catalog so
		act = Robolectric.buildActivity(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)).setup().get();
		// Host.await returns false rather than throwing when the condition never holds, so the
		// assertTrue is what fails setUp if page 3 never gets a view.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return page(3) != null;
			}
		}));
	}

	/** The grid of a page once the pager has made it. */
	private GridView page(int i) {
		// FragmentPagerAdapter tags each fragment "android:switcher:" plus the pager id and the
		// position, so this looks up a page without going through the adapter. The result is null
		// until both the fragment and its view exist.
		Fragment tab = act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_AppActivity + ":" + i);
		return tab == null || tab.getView() == null ? null : (GridView) tab.getView().findViewById(R.id.grdUser_TabTopFree);
	}

	private List<String> names(int i) {
		GridView grid = page(i);
		List<String> names = new ArrayList<String>();
		// getView is given a null convertView, so each row is inflated fresh and the titles can be
		// read without the grid having laid out its children.
		for (int p = 0; p < grid.getAdapter().getCount(); p++)
			names.add(((TextView) grid.getAdapter().getView(p, null, grid).findViewById(R.id.tvwTitleVnn_ItemApp)).getText().toString());
		return names;
	}

	/** Taps an app and returns the screen it opens. */
	private String tap(int page, int position) {
		// The click passes a null view, and position doubles as the item id.
		page(page).performItemClick(null, position, position);
		// getNextStartedActivity consumes the recorded intent. If the tap started nothing it
		// returns null, and the next line throws.
		Intent next = shadowOf(act).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	/** Runs the service an intent starts; returns the next service started. */
	private static Intent run(Intent intent, Class<? extends Service> cls) throws Exception {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// onHandleIntent is protected, so it is reached by reflection. The service is only
		// created, not started, and the intent is handled synchronously on the test thread.
		Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(Robolectric.buildService(cls, intent).create().get(), intent);
		// The service that the handled intent started in turn: after a download this is the unzip
		// intent, which the caller passes to run again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void aTapConfiguresTheAppDownloadsItsDatabaseAndOpensItsScreen() throws Exception {
		// Page 1, position 1 is the dialogues app.
		assertEquals(act.getString(R.string.damthoaicoban3000), names(1).get(1));
		assertEquals(DamThoaiActivity.class.getName(), tap(1, 1));
		// The tap rewrites Common's static per-app fields before the screen opens.
		assertEquals("damthoaicoban.db", Common.DATABASE_NAME);
		assertEquals("http://content.example/damthoaicoban", Common.APP_URL);
		assertEquals(24, Common.APP_ID);
		assertEquals("vn.com.brasatia2", Common.PACKAGE_NAME);
		// The download URL is APP_URL, then "/database/", then the database name with .zip in
		// place of .db.
		Intent download = shadowOf(act).getNextStartedService();
		assertEquals("http://content.example/damthoaicoban/database/damthoaicoban.zip", download.getStringExtra("url"));
		// Handling the download starts the unzip service. Handling the unzip then leaves the .db
		// file in the app folder, which the next assertion checks.
		Intent unzip = run(download, LbDownloadFileService.class);
		run(unzip, LbUnZipFileService.class);
		assertTrue(new File(Sdcard.getPath(Common.APP_FOLDER), "damthoaicoban.db").exists());

		// The dialogues screen reads the unzipped database, and the wait passes once its list
		// holds the 3 rows that database gives.
		final DamThoaiActivity dialogues = Robolectric.buildActivity(DamThoaiActivity.class, new Intent(act, DamThoaiActivity.class)).setup().get();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return dialogues.getListView().getAdapter().getCount() == 3;
			}
		}));
	}

	@Test
	public void pagesHoldFourAppsEachAndTheIdPicksTheScreen() throws Exception {
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager_AppActivity);
		assertEquals(4, pager.getAdapter().getCount());
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			// Pages 0 to 2 hold four apps each and page 3 holds one: 4 + 4 + 4 + 1 = 13.
			assertEquals(i < 3 ? 4 : 1, names(i).size());
			all.addAll(names(i));
		}
		// thirteen apps: the list's trailing copy of the grammar app is not shown
		assertEquals(13, all.size());
		// The grammar title is counted once even though the app list carries a second copy of it.
		assertEquals(1, Collections.frequency(all, act.getString(R.string.nguphaptienganh)));
		assertEquals(Arrays.asList(act.getString(R.string.phienamtienganh)), names(3));

		assertEquals(act.getString(R.string.dongtubatquytac), names(1).get(2));
		assertEquals(DongTuBatQuyTacActivity.class.getName(), tap(1, 2));
		// Page 3, position 0 is the pronunciation app, which opens LessionActivity. Its tap
		// overwrites the Common values left by the earlier tap on position 2.
		assertEquals(LessionActivity.class.getName(), tap(3, 0));
		assertEquals("englishpronunciation.db", Common.DATABASE_NAME);
		assertEquals("vn.com.brasatia7", Common.PACKAGE_NAME);
	}
}
