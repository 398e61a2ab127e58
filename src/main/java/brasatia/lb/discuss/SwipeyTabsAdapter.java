package brasatia.lb.discuss;

import android.widget.TextView;

/** Gives SwipeyTabs the number of tabs and the label view of each. */
public interface SwipeyTabsAdapter {
	int getCount();

	TextView getTab(int position, SwipeyTabs root);
}
