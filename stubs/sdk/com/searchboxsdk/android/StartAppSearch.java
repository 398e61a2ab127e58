package com.searchboxsdk.android;

import android.app.Activity;

/**
 * Stand-in for the StartApp search-box SDK's StartAppSearch. The SDK is not on the class path
 * and its search box is not rebuilt: every call does nothing.
 */
public class StartAppSearch {

	public static void init(Activity activity, String developerId, String appId) {
	}

	public static void showSearchBox(Activity activity) {
	}
}
