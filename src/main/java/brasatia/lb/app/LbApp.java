/*
 * Wraps an Activity to check whether packages are installed, launch them, open their store pages
 * and share a store link. goToMarket and searchBrasaTiaApp first try a market: URI and then fall
 * back to the https Play Store address. Both go through myStartActivity, which returns false
 * instead of throwing, and a toast is shown only when both attempts fail.
 */
package brasatia.lb.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import brasatia.lb.R;
import brasatia.lb.customview.CustomToast;

public final class LbApp {
	private Activity mActivity;
	
	public LbApp(Activity mActivity) {
		this.mActivity = mActivity;
	}
	
	public final boolean isInstalled(String pkgName){
        boolean result = true;
        try{        	
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the only thing that turns the result false.
            mActivity.getPackageManager().getPackageInfo(pkgName, 0);
        }
        catch (PackageManager.NameNotFoundException e){
            result = false;
        }
        return result;
    }
	public final void launchApp(String pkgName){
		Intent LaunchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(pkgName);
		mActivity.startActivity(LaunchIntent);
	}
	public final void searchBrasaTiaApp() {
		String pkName = "softmarket.example";		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=" + pkName));
						
			// myStartActivity catches every exception it meets, so the outer catch only handles
			// failures from building the intent, and it sends the user straight to the web search
			// page.
			if (!myStartActivity(intent)) {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkName));
				if (!myStartActivity(intent))
					CustomToast.showRandom(mActivity, R.string.dont_install_chplay);
			}
		} catch (Exception e) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=softmarket.example"));
			mActivity.startActivity(browserIntent);
		}
	}
	public final void goToMarket(String pckName) {                
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + pckName));
		if (!myStartActivity(intent)) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pckName));
			if (!myStartActivity(intent))
				CustomToast.showRandom(mActivity, R.string.dont_install_chplay);
		}

	}
	
	/**
	 * Returns false when no activity can handle the intent (ActivityNotFoundException) or on any
	 * other exception, which lets callers try a fallback URI.
	 */
	private boolean myStartActivity(Intent aIntent) {
		try {
			mActivity.startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	private String getAppName() {
		// Returned when the application info for this app's own package cannot be found.
		String ret = "(unknown)";
		PackageManager pm = mActivity.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(mActivity.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		if (ai != null) {
			// getApplicationLabel returns a CharSequence, which is cast to String here.
			ret = (String) pm.getApplicationLabel(ai);
		}
		return ret;
	}
	
	public final void shareApp(String app) {
		String smsShare = mActivity.getResources().getString(R.string.smsshare);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
	    String appName =  getAppName();
		// The subject puts the app's own label in quotes between two string resources; the text is
		// the share message followed by a Play Store link for the given package.
		i.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app) + " \"" + appName + "\" " + 
				mActivity.getString(R.string.useful));
	    String sStoreLink = " https://play.google.com/store/apps/details?id=" + app;
	    i.putExtra(Intent.EXTRA_TEXT, smsShare + sStoreLink);	    
	    mActivity.startActivity(Intent.createChooser(i, mActivity.getString(R.string.smstitle)));
	}
}
