package brasatia.lb.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import brasatia.lb.R;

/**
 * A toast showing the text beside the robot, in the toast_left or toast_right layout.
 */
public final class CustomToast {
	public static final int LEFTBOTTOM = Gravity.LEFT | Gravity.BOTTOM;
	private static final Random mRandom = new Random();

	/** Shows the text with the robot on a side picked at random. */
	public static void showRandom(Context context, int resId) {
		showRandom(context, context.getString(resId));
	}

	public static void showRandom(Context context, String text) {
		if (mRandom.nextBoolean()) {
			showToast(context, R.layout.toast_left, text, LEFTBOTTOM);
		} else {
			showToast(context, R.layout.toast_right, text, Gravity.RIGHT | Gravity.BOTTOM);
		}
	}

	/** Shows the text with the robot on the left, at the given gravity (LEFTBOTTOM). */
	public static void show(Context context, int resId, int position) {
		showToast(context, R.layout.toast_left, context.getString(resId), position);
	}

	private static void showToast(Context context, int layout, String text, int gravity) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		((TextView) view.findViewById(R.id.tvwText_CustomToast)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
