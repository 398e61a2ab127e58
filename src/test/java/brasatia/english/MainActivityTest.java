package brasatia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import vn.perso.application7.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensTheEnglishMenuWithItsButtonsAndIdiomsStrip() throws Exception {
		Host.up();
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		while (next.getComponent() == null)
			next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainEnglishActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		Activity menu = Robolectric.buildActivity(MainEnglishActivity.class, next).setup().get();
		int[] shown = { R.id.btnBaiHoc_Main, R.id.btnVocalbulary_Main, R.id.btnDiscuss_Main, R.id.btnMoreApps_Main,
				R.id.btnOnOffline_Main, R.id.btnTutorial_Main, R.id.btnAbout_Main, R.id.btnShare_Main, R.id.btnMsg_Main,
				R.id.btnPrev_Main, R.id.btnNext_Main };
		for (int id : shown)
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.btnLogin_Main).getVisibility());
		// Without the dictionary app the strip shows its intro text.
		final View intro = menu.findViewById(R.id.tvwIntroIdioms_Main);
		assertTrue(Host.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return intro.getVisibility() == View.VISIBLE;
			}
		}));
	}
}
