/*
 * Builds one label per page from a SwipeyTabsAdapter inside a horizontal LinearLayout, recolours
 * the labels and draws the bar and the indicator in onDraw. mCurrent changes only in
 * setCurrentItem: onPageSelected calls it when the view is registered as the pager's listener, and
 * setAdapter calls it after a rebuild so that a kept index is clamped to the new count. Scrolling
 * to a tab is posted so that it runs after layout, when the tab positions are known.
 */
package brasatia.lb.discuss;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasatia.lb.R;

/**
 * The tab strip over a ViewPager: one label per page from the adapter, the current one in the
 * selected colour over an indicator, and a bar along the bottom. It follows the pager as its
 * page listener and scrolls the current label into view.
 */
public class SwipeyTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private LinearLayout mStrip;
	private int mCurrent = 0;
	/**
	 * Read once from the XML attributes in the constructor; the colours are ARGB ints and the
	 * heights are pixels.
	 */
	private int mBottomBarColor, mBottomBarHeight, mIndicatorHeight, mTextColor, mTextColorSelected;
	private Paint mPaint = new Paint();

	public SwipeyTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are given in dp and converted: at density 2.0 the bar is 4 px and the indicator
		// 8 px.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeyTabs);
		mBottomBarColor = a.getColor(R.styleable.SwipeyTabs_bottomBarColor, 0xFF3F51B5);
		mBottomBarHeight = a.getDimensionPixelSize(R.styleable.SwipeyTabs_bottomBarHeight, (int) (2 * density));
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.SwipeyTabs_tabIndicatorHeight, (int) (4 * density));
		mTextColor = a.getColor(R.styleable.SwipeyTabs_textcolor, 0xFF757575);
		mTextColorSelected = a.getColor(R.styleable.SwipeyTabs_textcolorSelected, 0xFF212121);
		// A TypedArray must be recycled once it has been read.
		a.recycle();
		setHorizontalScrollBarEnabled(false);
		// Scroll containers skip onDraw by default; this turns drawing on for the bar and the
		// indicator.
		setWillNotDraw(false);
		mStrip = new LinearLayout(context);
		mStrip.setOrientation(LinearLayout.HORIZONTAL);
		// The strip wraps its content, so it can be wider than the view and scroll.
		addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** Rebuilds the labels from the adapter. */
	public void setAdapter(SwipeyTabsAdapter adapter) {
		mStrip.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			mStrip.addView(adapter.getTab(i, this));
		// Keeps the current index but clamps it: with 3 tabs and mCurrent 5 it becomes 2, and with
		// no tabs it becomes 0.
		setCurrentItem(Math.min(mCurrent, Math.max(0, adapter.getCount() - 1)));
	}

	public void setCurrentItem(int position) {
		mCurrent = position;
		for (int i = 0; i < mStrip.getChildCount(); i++)
			((TextView) mStrip.getChildAt(i)).setTextColor(i == position ? mTextColorSelected : mTextColor);
		final View tab = mStrip.getChildAt(position);
		if (tab != null) {
			// Posted because getLeft and getWidth are 0 before layout, and they give real values
			// once layout has run.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: a 100 px tab at left 500 in a 300 px view scrolls to 500 -
					// (300 - 100) / 2 = 400; near the start the max keeps the result at 0.
					smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
				}
			});
		}
		// Redraws so that onDraw moves the indicator under the new tab.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int bottom = getHeight();
		mPaint.setColor(mBottomBarColor);
		// Drawn in content coordinates, so the getScrollX offset keeps the bar across the visible
		// width while the strip scrolls.
		canvas.drawRect(getScrollX(), bottom - mBottomBarHeight, getScrollX() + getWidth(), bottom, mPaint);
		View tab = mStrip.getChildAt(mCurrent);
		// Same paint colour as the bar, so the indicator is a taller band of the bar colour under
		// the current tab's bounds.
		if (tab != null)
			canvas.drawRect(tab.getLeft(), bottom - mIndicatorHeight, tab.getRight(), bottom, mPaint);
	}

	/**
	 * Only selection is handled, and scroll offsets are ignored, so the indicator jumps to a tab
	 * rather than sliding.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
