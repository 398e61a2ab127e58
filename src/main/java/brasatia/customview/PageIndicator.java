/*
 * Declares a page-change listener that a ViewPager can be attached to.
 */
package brasatia.customview;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

}
