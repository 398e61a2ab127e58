/*
 * Stacks a menu layer under a content layer whose horizontal translation opens and closes the
 * menu. The touch methods decide when to take a gesture from the content. On release, slide
 * animates the translation to the open position (width minus the behind offset) or back to 0,
 * redrawing every frame. dispatchDraw then dims the uncovered menu and draws a shadow at the
 * content's left edge, both from the current translation.
 */
package brasatia.lb.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a menu behind the content: a sideways drag on the content slides it right to show the
 * menu, a drag back (or a tap on the content) slides it back.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private FrameLayout mBehind;
	private FrameLayout mAbove;
	private Drawable mShadow;
	private int mShadowWidth;
	/**
	 * Width of the content strip left showing when open, and the menu layer's right padding, so
	 * the menu fits the uncovered part.
	 */
	private int mBehindOffset;
	private int mTouchModeAbove;
	private float mFadeDegree;
	private Paint mFadePaint = new Paint();
	private int mTouchSlop;
	private float mDownX;
	private boolean mOpen;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	final void setBehind(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	final void setAbove(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehind.setPadding(0, 0, mBehindOffset, 0);
	}

	/** 1 (full screen): a drag anywhere on the content opens the menu; other modes do not. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down is recorded here too, because after a move is intercepted onTouchEvent
			// never sees the down.
			mDownX = ev.getX();
			// While open, a touch on the content closes the menu.
			return mOpen && mDownX >= mAbove.getTranslationX();
		}
		// A move is taken from the content once it passes the touch slop horizontally, in either
		// direction, and only while the menu is open or in full-screen mode.
		return ev.getAction() == MotionEvent.ACTION_MOVE && canSlide()
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && canSlide()) {
			// Releasing more than the slop to the right opens, and anything else closes, so a tap
			// on open content closes it. With slop 16, a down at 100 and an up at 150 open it.
			slide(ev.getX() - mDownX > mTouchSlop);
		}
		return true;
	}

	private boolean canSlide() {
		return mOpen || mTouchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	private void slide(boolean open) {
		mOpen = open;
		ValueAnimator anim = ValueAnimator.ofFloat(mAbove.getTranslationX(),
				open ? getWidth() - mBehindOffset : 0);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAbove.setTranslationX((Float) animation.getAnimatedValue());
				invalidate();
			}
		});
		anim.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) mAbove.getTranslationX();
		int max = getWidth() - mBehindOffset;
		// Alpha shrinks as the content opens. Fade 0.35, max 880 and left 440 give 0.35 × 255 ×
		// 0.5 ≈ 44 in the top byte of a black fill, and at left = max the alpha is 0.
		if (left > 0 && max > 0) {
			// The menu is dimmed by fadeDegree while closed, fully lit when open.
			mFadePaint.setColor((int) (mFadeDegree * 255 * (max - left) / max) << 24);
			canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
		}
		if (mShadow != null && mShadowWidth > 0) {
			mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadow.draw(canvas);
		}
	}
}
