package brasatia.lb.customview;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FragmentActivity whose window content sits above a menu (SlidingMenu).
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// The window's content root moves into the menu's upper layer, so setContentView
		// still fills it; it takes the window background to hide the menu.
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		View content = decor.getChildAt(0);
		TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		content.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();
		decor.removeView(content);
		mSlidingMenu.setAbove(content);
		decor.addView(mSlidingMenu);
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setBehind(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
