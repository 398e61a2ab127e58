/*
 * Converts dp to pixels, rounding to the nearest: 3 dp at density 1.5 gives 5.
 */
package brasatia.lb.customview;

import android.content.Context;

public final class Convest {

	/** dp to px */
	public static int getDP(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
