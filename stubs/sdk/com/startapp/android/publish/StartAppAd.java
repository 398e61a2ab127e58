package com.startapp.android.publish;

import android.app.Activity;

/**
 * Stand-in for the StartApp ad SDK's StartAppAd (interstitial ads). The SDK is not on the
 * class path and ads are not rebuilt: every call does nothing.
 */
public class StartAppAd {

	public StartAppAd(Activity activity) {
	}

	public static void init(Activity activity, String developerId, String appId) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
