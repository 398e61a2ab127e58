package brasatia.lb.quickaction;

/**
 * One action of a QuickAction: its id (reported on a tap), title string and icon drawable.
 */
public class ActionItem {
	private int mActionId;
	private int mTitleRes;
	private int mIconRes;

	public ActionItem(int actionId, int titleRes, int iconRes) {
		mActionId = actionId;
		mTitleRes = titleRes;
		mIconRes = iconRes;
	}

	final int getActionId() {
		return mActionId;
	}

	final int getTitleRes() {
		return mTitleRes;
	}

	final int getIconRes() {
		return mIconRes;
	}
}
