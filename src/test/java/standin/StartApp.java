package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import brasatia.english.MainActivity;

/**
 * The start (README): does the host's part — the stand-in up, storage mounted — launches the app's
 * launcher, follows the screen it opens to the main menu, saves a screenshot under target/ and
 * prints the menu's texts. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.up();
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launcher opens the main menu, and its ads thread may open a store page after it.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		while (next.getComponent() == null)
			next = shadowOf(launcher).getNextStartedActivity();
		Class<? extends Activity> menuClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity menu = Robolectric.buildActivity(menuClass, next).setup().get();
		View root = menu.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + menuClass.getName() + " (screenshot: target/start-screen.png)");
		print(root);
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
