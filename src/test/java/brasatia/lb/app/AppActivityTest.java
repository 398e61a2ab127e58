/*
 * Tests the screen that lists more apps, from the server's rows to the copy it keeps for offline
 * use. open() builds the activity and polls through Host.await until the list's adapter has rows.
 * The test then lays the list out so it has child views, taps the first row, confirms the detail
 * dialog and checks the data of the activity that starts. It then removes the active network and
 * opens the screen a second time, and the same three rows must come back.
 */
package brasatia.lb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import brasatia.lb.R;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/**
	 * Returns only once the list shows at least one row; if Host.await reports false, the
	 * assertion fails the test.
	 */
	private static ListView open() throws Exception {
		AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
		final ListView list = (ListView) apps.findViewById(R.id.lsvApp_Apps);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// the list posts its adapter through View.post: a list not yet laid out runs it at
				// its next frame, so the frames are let through
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}));
		return list;
	}

	@Test
	public void moreAppsListShowsTheServersAppsAndKeepsThem() throws Exception {
		Host.up();
		ListView list = open();
		assertEquals(3, list.getAdapter().getCount());
		// Measuring and laying the list out in a 480 by 800 box makes the ListView create its row
		// views; without this getChildAt(0) would be null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		TextView name = (TextView) list.getChildAt(0).findViewById(R.id.tvwName_LsvApp_RowItem);
		assertEquals("Home Cooking", name.getText().toString());
		// A tap on row 0 opens the detail dialog, and its setup button starts the activity whose
		// data string is checked below.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSetup_AddDetailDialog).performClick();
		AppActivity activity = (AppActivity) list.getContext();
		assertEquals("market://details?id=vn.perso.application8", shadowOf(activity).getNextStartedActivity().getDataString());

		// offline, the next open lists the kept apps
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees being offline, so the second open() must fill
		// the list from what the first one kept.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(3, open().getAdapter().getCount());
	}
}
