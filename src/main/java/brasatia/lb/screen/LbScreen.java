/*
 * Reads the default display's size once, in the constructor; the stored metrics do not follow
 * later rotations or size changes.
 */
package brasatia.lb.screen;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public final class LbScreen {
	private DisplayMetrics mMetrics;

	public LbScreen(Activity activity) {
		mMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}

	public final int getWidth() {
		return mMetrics.widthPixels;
	}

	public final int getHeight() {
		return mMetrics.heightPixels;
	}
}
