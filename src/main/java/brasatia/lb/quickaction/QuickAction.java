/*
 * Builds a pop-up window from a horizontal layout, adds one inflated view per action to its row,
 * and shows it beside an anchor view with one of two arrow images under the anchor's centre. show
 * measures the content each time it is called, so items added before a show change where it is
 * placed. A tap closes the window first and then passes the action id to the listener, if one is
 * set.
 */
package brasatia.lb.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import brasatia.lb.R;

/**
 * A pop-up row of actions shown at an anchor view, with an arrow pointing at it. A tap on an
 * action closes the pop-up and reports the action's id.
 */
public class QuickAction {
	private Context mContext;
	private PopupWindow mWindow;
	private View mRoot;
	/**
	 * The row that holds the action views; addActionItem appends to it in call order.
	 */
	private LinearLayout mTracks;
	/**
	 * Only one arrow is visible at a time: show hides the other with INVISIBLE, which keeps its
	 * space in the layout.
	 */
	private ImageView mArrowUp, mArrowDown;
	private OnActionItemClickListener mListener;

	public QuickAction(Context context) {
		mContext = context;
		mRoot = LayoutInflater.from(context).inflate(R.layout.popup_horizontal, null);
		mRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mTracks = (LinearLayout) mRoot.findViewById(R.id.tracks);
		mArrowUp = (ImageView) mRoot.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) mRoot.findViewById(R.id.arrow_down);
		// The true flag makes the window focusable, so it takes key and touch input while it is
		// shown.
		mWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the pop-up close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		// Inflated with mTracks as parent but not attached, so the item gets layout params that
		// suit the row; addView below attaches it.
		View item = LayoutInflater.from(mContext).inflate(R.layout.action_item_horizontal, mTracks, false);
		((ImageView) item.findViewById(R.id.iv_icon)).setImageResource(action.getIconRes());
		((TextView) item.findViewById(R.id.tv_title)).setText(action.getTitleRes());
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window closes before the listener runs; with no listener set, a tap only
				// closes the pop-up.
				mWindow.dismiss();
				if (mListener != null) {
					mListener.onItemClick(action.getActionId());
				}
			}
		});
		mTracks.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	/** Shows the pop-up above the anchor when there is room, else below it. */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
		// Measured with no constraints to get the content's natural size, which the placement
		// below needs before the window is shown.
		mRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = mRoot.getMeasuredWidth();
		int height = mRoot.getMeasuredHeight();
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		// Centred on the anchor, then clamped into the screen: with screenWidth 1080, width 400
		// and anchor centre 1000, min(800, 680) gives x = 680.
		int x = Math.max(0, Math.min(rect.centerX() - width / 2, screenWidth - width));
		// Above only when the space over the anchor's top exceeds the pop-up's height; otherwise
		// the pop-up opens at the anchor's bottom edge.
		boolean onTop = rect.top > height;
		int y = onTop ? rect.top - height : rect.bottom;

		ImageView arrow = onTop ? mArrowDown : mArrowUp;
		(onTop ? mArrowUp : mArrowDown).setVisibility(View.INVISIBLE);
		arrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		// Moves the arrow from the pop-up's left edge to the anchor's centre: continuing the
		// example with a 40 px arrow, 1000 - 680 - 20 = 300.
		lp.leftMargin = rect.centerX() - x - arrow.getMeasuredWidth() / 2;
		arrow.setLayoutParams(lp);

		// Screen pixels with no gravity, matching the coordinates from getLocationOnScreen above.
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public static interface OnActionItemClickListener {
		public void onItemClick(int actionId);
	}
}
