package brasatia.lb.controlpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

import brasatia.lb.R;

/**
 * A panel of toggle buttons opened and closed by an action toggle (or the MENU key). Only one
 * toggle of the panel is checked at a time; a click is reported with the toggle's id.
 */
public class ControlPanelManager extends LinearLayout implements Animation.AnimationListener {
	private static final int COLUMNS = 4;

	private LinearLayout mPanel;
	private ToggleButton mTbAction;
	private ArrayList<ToggleButton> mToggles = new ArrayList<ToggleButton>();
	private Animation mShow, mHide;
	private CPReadyListener mListener;

	public ControlPanelManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPanel = new LinearLayout(context);
		mPanel.setOrientation(VERTICAL);
		mPanel.setBackgroundColor(0xFF37474F);
		mPanel.setVisibility(View.GONE);
		addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mTbAction = new ToggleButton(context);
		mTbAction.setId(R.id.btnAction);
		mTbAction.setBackgroundResource(R.drawable.mutitoggle);
		mTbAction.setTextColor(0xFFFFFFFF);
		String menu = context.getString(R.string.option);
		mTbAction.setTextOn(menu);
		mTbAction.setTextOff(menu);
		mTbAction.setChecked(false);
		mTbAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(mTbAction.isChecked());
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		addView(mTbAction, lp);

		mShow = AnimationUtils.loadAnimation(context, R.anim.cp_tabup_bottom);
		mHide = AnimationUtils.loadAnimation(context, R.anim.cp_tabdown_bottom);
		mHide.setAnimationListener(this);
	}

	public void init(CPReadyListener listener) {
		mListener = listener;
	}

	/** Adds a toggle with an icon over its label; setup() puts it in the panel. */
	public ToggleButton addToggleButton(final int id, int drawableRes, int stringRes) {
		ToggleButton tb = new ToggleButton(getContext());
		String text = getContext().getString(stringRes);
		tb.setTextOn(text);
		tb.setTextOff(text);
		tb.setChecked(false);
		tb.setTextColor(0xFFFFFFFF);
		tb.setBackgroundResource(R.drawable.mutitoggle);
		tb.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		tb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				effectOnclick(v);
				mListener.onButtonListener(id, v);
			}
		});
		mToggles.add(tb);
		return tb;
	}

	/** Lays the added toggles out in rows. */
	public void setup() {
		mPanel.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < mToggles.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				mPanel.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			row.addView(mToggles.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** Opens the panel when closed and closes it when open. */
	public void onMenuPress() {
		mTbAction.toggle();
		showPanel(mTbAction.isChecked());
	}

	/** Makes the given toggle the selected one: every other toggle of the panel is unchecked. */
	public void effectOnclick(View view) {
		for (ToggleButton tb : mToggles) {
			if (tb != view) {
				tb.setChecked(false);
			}
		}
	}

	/** The toggle that opens the panel (checked while it is open). */
	public ToggleButton getTbAction() {
		return mTbAction;
	}

	private void showPanel(boolean show) {
		if (show) {
			mPanel.setVisibility(View.VISIBLE);
			mPanel.startAnimation(mShow);
		} else {
			mPanel.startAnimation(mHide);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!mTbAction.isChecked()) {
			mPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	public static interface CPReadyListener {
		public void onButtonListener(int id, View view);
	}
}
