/*
 * Serves one Tab_App page per entry in AppActivity.listSize, passing the page index on so each
 * page can find its own slice.
 */
package brasatia.apps;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class PagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Read once at construction, so later changes to listSize do not change the page count.
	 */
	private int mCount = AppActivity.listSize.size();

	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public final Fragment getItem(int toSize) {		
		return Tab_App.newInstance(toSize);
	}

	@Override
	public final int getCount() {
		return mCount;
	}
	
	@Override  
	  public final CharSequence getPageTitle(int position) {
	   return "";
	  }
}
