/*
 * Builds BaseActivity and checks its side menu in order: four rows titled Features, Share, About
 * us and Settings. Features starts nothing, and Share starts a chooser around a send intent whose
 * text ends with this package's store details id. About us shows a dialog, and Settings shows a
 * "setting" toast.
 */
package brasatia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void theMenuRowsShareShowAboutAndSettings() {
		Activity act = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ListView menu = (ListView) act.findViewById(R.id.lvMenuItem_BaseActivty);
		String[] rows = { "Features", "Share", "About us", "Settings" };
		assertEquals(rows.length, menu.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i], ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.row_title)).getText());

		menu.performItemClick(null, 0, 0);
		// The Features row starts no activity, so nothing was recorded.
		assertNull(shadowOf(act).getNextStartedActivity());
		menu.performItemClick(null, 1, 1);
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + act.getPackageName()));
		menu.performItemClick(null, 2, 2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		menu.performItemClick(null, 3, 3);
		assertEquals("setting", ShadowToast.getTextOfLatestToast());
	}
}
