/*
 * Shows a ConfirmDialog built with -2 as its ok text and checks that both the dialog_positive and
 * dialog_close views are GONE.
 */
package brasatia.lb.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasatia.lb.R;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

	@Test
	public void okTextMinusTwoHidesTheOkButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One string resource fills both text arguments; only the two negative numbers matter to
		// this check.
		ConfirmDialog dialog = new ConfirmDialog(activity, null, R.string.wifi, R.string.wifi, -1, -2, false);
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_positive).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_close).getVisibility());
	}
}
