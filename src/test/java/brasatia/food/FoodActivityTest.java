/*
 * A Robolectric test of FoodActivity through one session in a single test. It picks a region in
 * the category spinner, opens a recipe into the second page of the static view pager and checks
 * that page's fields. It then answers the voice search intent with recognition results and opens
 * the control panel with the menu key. Back moves through the pages before finishing the screen.
 * Main-looper idling after setup, after the item click and after the search toggle lets posted
 * work run before the checks.
 */
package brasatia.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import standin.Host;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import brasatia.lb.customview.PopupSpinnerView;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class FoodActivityTest {

	@Test
	public void regionsRecipeListItemPageVoiceAndBack() throws Exception {
		Host.recognizer();
		FoodActivity act = Robolectric.buildActivity(FoodActivity.class).setup().get();
		// Running one second of main-looper time lets work posted during setup finish, such as
		// filling the lists.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		PopupSpinnerView regions = (PopupSpinnerView) act.findViewById(R.id.psvCategoryFood_FoodActivity);
		assertEquals("3 Mien", regions.getText().toString());
		regions.performClick();
		// Position 2 of the popup list is "Mien Trung", and the screen also toasts the chosen
		// index.
		regions.getLv().performItemClick(null, 2, 2);
		assertEquals("Mien Trung", regions.getText().toString());
		assertEquals("index 2", ShadowToast.getTextOfLatestToast());

		ListView recipes = (ListView) act.findViewById(R.id.listView1);
		assertEquals(20, recipes.getAdapter().getCount());
		// Row 4 moves the pager to page 1 and fills it with that recipe's fields, "name 4" and
		// "descrip4".
		recipes.performItemClick(null, 4, 4);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// mViewPager is static, so it is read on the class, not through the activity.
		assertEquals(1, FoodActivity.mViewPager.getCurrentItem());
		assertEquals("name 4", ((TextView) act.findViewById(R.id.tvwTitle_FoodItem)).getText().toString());
		assertEquals("descrip4", ((TextView) act.findViewById(R.id.tvwDescrip_FoodItem)).getText().toString());
		PopupSpinnerView lists = (PopupSpinnerView) act.findViewById(R.id.psvLesstionForFood_FoodItem);
		assertEquals(11, lists.getLv().getAdapter().getCount());

		act.findViewById(R.id.tbSearch_FoodActivity).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		act.findViewById(R.id.ibtVoice_FoodActivity).performClick();
		// The voice button must start an activity for a result; the shadow hands that intent back
		// so a reply can be delivered to it.
		ShadowActivity.IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.intent.getAction());
		// Two candidates come back, and the search box takes the first, "pho".
		shadowOf(act).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("pho", "for"))));
		assertEquals("pho", ((EditText) act.findViewById(R.id.edtSearch_FoodActivity)).getText().toString());

		// A null KeyEvent is enough here because only the key code is passed to onKeyDown.
		act.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		View panel = ((ViewGroup) act.findViewById(R.id.lltControlPanel_FoodActivity)).getChildAt(0);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// back: to the list page, then out
		act.findViewById(R.id.btnBack_FoodActivity).performClick();
		assertEquals(0, FoodActivity.mViewPager.getCurrentItem());
		// The second back press happens while the pager is on page 0, so it finishes the activity.
		act.findViewById(R.id.btnBack_FoodActivity).performClick();
		assertTrue(act.isFinishing());
	}
}
