package brasatia.lb.advertiser;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.perso.application7.R;

/**
 * Stand-in for the ad network's banner: ads are a service that is not rebuilt here, so
 * showAds() puts a small plain "Ad" strip in the given container.
 */
public class AdMob {
	private Activity mActivity;
	private LinearLayout mLayout;

	public AdMob(Activity activity, LinearLayout layout) {
		mActivity = activity;
		mLayout = layout;
	}

	public void showAds() {
		TextView banner = new TextView(mActivity);
		banner.setText(R.string.ad_placeholder);
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(0xFF212121);
		banner.setBackgroundColor(0xFFFFE082);
		mLayout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
