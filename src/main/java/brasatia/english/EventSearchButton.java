/*
 * Slides the search panel open or closed to follow a toggle button, and enables or hides the edit
 * field, voice button and translate button at each animation's start and end. When the toggle is
 * checked, the panel is shown at the start of the up animation, and the translate button is
 * revealed at its end. When unchecked, the inputs are disabled at the start of the down animation,
 * and the panel is hidden at its end.
 */
package brasatia.english;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import brasatia.lb.R;

public final class EventSearchButton implements Animation.AnimationListener {

	private Animation tabsearchshow;
	private Animation tabup;
	private Context mContext;
	private LinearLayout llTrans;
	private ToggleButton tbSearch;
	private Button btnTranslate;
	private EditText edtWords;
	private Animation tabdown;
	private Button btnVoice;
public EventSearchButton(Context context,LinearLayout llTrans,ToggleButton tbSearch,Button btnTranslate,Button ibPhatAm,EditText edtWords)
{
	this.mContext=context;
	this.llTrans=llTrans;
	this.tbSearch=tbSearch;
	this.btnTranslate=btnTranslate;
	this.edtWords=edtWords;
	this.btnVoice=ibPhatAm;
	
}
	/**
	 * The animations are loaded once, on the first call while the toggle is visible. Calls made
	 * while it is hidden do nothing.
	 */
	public final void eventOnBtnSearch() {

		if (tbSearch.getVisibility() == View.VISIBLE) {
			if (tabup == null) {
				tabup = AnimationUtils.loadAnimation(mContext, R.anim.tabup);
				tabdown = AnimationUtils.loadAnimation(mContext,
						R.anim.tabdown);
				tabsearchshow = AnimationUtils.loadAnimation(mContext,
						vn.perso.application7.R.anim.show);
				tabup.setAnimationListener(this);
				tabdown.setAnimationListener(this);
			}

			if (tbSearch.isChecked()) {
				llTrans.startAnimation(tabup);
			} else {
				
				llTrans.startAnimation(tabdown);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	
			// Compares by identity to tell which of the two listened animations ended.
			if (animation == tabdown) {
				llTrans.setVisibility(View.GONE);
				edtWords.setVisibility(View.GONE);
				btnTranslate.setVisibility(View.GONE);
			} else if (animation == tabup) {
				this.btnTranslate.startAnimation(tabsearchshow);
				btnTranslate.setVisibility(View.VISIBLE);
				btnTranslate.setEnabled(true);
				btnVoice.setEnabled(true);
				
			}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Inputs are disabled as soon as the collapse begins, so nothing can be typed or tapped
		// while the panel slides away.
		if (animation == tabdown) 
		{
			edtWords.setEnabled(false);
			btnVoice.setEnabled(false);
			btnTranslate.setEnabled(false);

		}
		if (animation == tabup) 
		{
			// The translate button stays hidden until the up animation ends, when it fades in.
			btnTranslate.setVisibility(View.GONE);
			llTrans.setVisibility(View.VISIBLE);
			edtWords.setVisibility(View.VISIBLE);
			edtWords.setEnabled(true);
		}
		
	}

}
