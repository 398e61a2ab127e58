/*
 * Wraps one ViewFlipper found in the given activity and switches its children using slide
 * animations loaded once, in the constructor.
 */
package brasatia.lb.account;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import brasatia.lb.R;

public final class ViewFlipperEffectsManager {
		private ViewFlipper vfMainView;
		int type = 0;
		private Activity activity;
		Animation animUpLeft, animDownLeft, animUpRight, animDownRight;
		public ViewFlipperEffectsManager(Activity activity, int idViewFlipper){
			this.activity = activity;
			vfMainView = (ViewFlipper) activity.findViewById(idViewFlipper);
			// type 0 selects the trans_* animations and 1 the trans2_* ones; no other value loads
			// any.
			if(type == 0){
				animUpLeft = AnimationUtils.loadAnimation(this.activity, R.anim.trans_in_animation_left);
				animDownLeft = AnimationUtils.loadAnimation(this.activity, R.anim.trans_out_animation_left);
				animUpRight = AnimationUtils.loadAnimation(this.activity, R.anim.trans_in_animation_right);
				animDownRight = AnimationUtils.loadAnimation(this.activity, R.anim.trans_out_animation_right);
			}else if(type == 1){
				animUpLeft = AnimationUtils.loadAnimation(this.activity, R.anim.trans2_in_animation_left);
				animDownLeft = AnimationUtils.loadAnimation(this.activity, R.anim.trans2_out_animation_left);
				animUpRight = AnimationUtils.loadAnimation(this.activity, R.anim.trans2_in_animation_right);
				animDownRight = AnimationUtils.loadAnimation(this.activity, R.anim.trans2_out_animation_right);
			}
		}
		
		/**
		 * Always uses the right-hand pair. A position of -1 advances with showNext, which wraps
		 * from the last child to the first; any other value jumps straight to that index, e.g. 2
		 * shows the third child.
		 */
		public final void nextView(int position){
			vfMainView.setInAnimation(animUpRight);
			vfMainView.setOutAnimation(animDownRight);
			if(position != -1){
				vfMainView.setDisplayedChild(position);
			}else{
				vfMainView.showNext();
			}
		}
		
		
	}
