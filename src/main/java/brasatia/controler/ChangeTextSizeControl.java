/*
 * Shows and hides a text-size panel with slide animations, driven by a ToggleButton the caller
 * supplies, and forwards the panel's plus and minus clicks to a ReadyListener, which does the
 * actual size change. A toggle click first runs the ControlPanelManager's click effect, then
 * starts tabUp or tabDown according to the toggle's checked state, then notifies the listener. The
 * animation callbacks keep the state in step: the buttons are enabled when tabUp starts and
 * disabled when tabDown ends, and isShowing flips as each animation starts.
 */
package brasatia.controler;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import brasatia.lb.R;
import brasatia.lb.controlpanel.ControlPanelManager;

public final class ChangeTextSizeControl implements Animation.AnimationListener {

	/**
	 * Set in onAnimationStart, so it turns false as soon as tabDown begins, while the panel is
	 * still on screen.
	 */
	private boolean isShowing = false;
	private LinearLayout llPanel;
	private Animation tabUp, tabDown;
	private Button btnAdd, btnSub;
	private ToggleButton tbShow;

	private ControlPanelManager controlPanelManager;
	private ReadyListener readyListener;

	public ChangeTextSizeControl(Activity mActivity,
			ControlPanelManager controlPanelManager,
			ReadyListener readyListener, ToggleButton tbShow) {
		this.readyListener = readyListener;
		this.controlPanelManager = controlPanelManager;
		if (tabUp == null) {
			tabUp = AnimationUtils.loadAnimation(mActivity, R.anim.tabup);
			tabDown = AnimationUtils.loadAnimation(mActivity, R.anim.tabdown);
			// Both animations report to this object, and the callbacks below tell them apart by
			// reference.
			tabUp.setAnimationListener(this);
			tabDown.setAnimationListener(this);
		}
		btnAdd = (Button) mActivity
				.findViewById(vn.perso.application7.R.id.btnAddSize_GrammarContentActivity);
		btnSub = (Button) mActivity
				.findViewById(vn.perso.application7.R.id.btnSubSize_GrammarContentActivity);
		llPanel = (LinearLayout) mActivity
				.findViewById(vn.perso.application7.R.id.llPanelTextSize_GrammarContentActivity);
		// The toggle passed in as tbShow drives this panel. Setting its click listener replaces
		// any listener set on it earlier.
		this.tbShow = tbShow;
		this.tbShow.setOnClickListener(new TBActionListener());
		btnAdd.setOnClickListener(new AddSizeListener());
		btnSub.setOnClickListener(new SubSizeListener());
	}
	

	public boolean iShowing() {
		return isShowing;
	}

	private final class TBActionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			controlPanelManager.effectOnclick(v);
			// A ToggleButton has already flipped its checked state when its click listener runs,
			// so checked here means the user has just opened the panel.
			if (tbShow.isChecked()) {
				show();
			} else {
				hide();
			}
			// Runs right after the animation is started and before it finishes, so isShowing may
			// not yet match the new state.
			readyListener.onTBActionListener();
		}
	}

	private final class AddSizeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			readyListener.onAdd();
		}
	}

	private final class SubSizeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			readyListener.onSub();
		}
	}
	
	public void show() {
		llPanel.setVisibility(View.VISIBLE);
		llPanel.startAnimation(tabUp);
	}

	/**
	 * The panel stays visible until tabDown ends. onAnimationEnd then hides it and disables the
	 * buttons.
	 */
	public void hide() {
		llPanel.startAnimation(tabDown);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == tabDown) {
			llPanel.setVisibility(View.GONE);
			btnAdd.setEnabled(false);
			btnSub.setEnabled(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == tabUp) {
			btnAdd.setEnabled(true);
			btnSub.setEnabled(true);
			isShowing = true;
		}
		if (animation == tabDown) {
			isShowing = false;
		}
	}
	
	public static interface ReadyListener {
		public void onTBActionListener();
		public void onAdd();
		public void onSub();
	}
}
