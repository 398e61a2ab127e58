/*
 * Shows the about layout as a dialog over a heavily dimmed window and closes it when the outer
 * frame is tapped.
 */
package brasatia.lb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import brasatia.lb.R;

/**
 * Dialog về ứng dụng
 */
public final class DialogAbout extends Dialog implements
		android.view.View.OnClickListener {

	public DialogAbout(Activity ac) {
		super(ac, R.style.DialogTheme);

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_about);
		WindowManager.LayoutParams windowParams = getWindow()
				.getAttributes();
		// Sets the dim behind the dialog to 0.9, written back through setAttributes so it takes
		// effect.
		windowParams.dimAmount = 0.9f;
		getWindow().setAttributes(windowParams);
		fltFrame = (FrameLayout) findViewById(R.id.fltFrame_AboutDialog);
		lltLoad = (LinearLayout) findViewById(R.id.lltLoading_DialogAbout);

		fltFrame.setOnClickListener(this);
		// The loading panel is shown only when isLoading is true; otherwise it keeps the
		// visibility set in the layout.
		if (isLoading) {
			lltLoad.setVisibility(View.VISIBLE);
		}
	}

	private FrameLayout fltFrame;
	private LinearLayout lltLoad;
	private boolean isAllowClose = true;
	private boolean isLoading = false;

	public final void onClick(View view) {
		// Only taps on the frame close the dialog, and only while isAllowClose is true.
		if (view == fltFrame && isAllowClose) {
			dismiss();
		}
	}

}
