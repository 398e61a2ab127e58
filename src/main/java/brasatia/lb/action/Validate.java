package brasatia.lb.action;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import brasatia.lb.R;

/**
 * Form checks: a failed check shows the field's validation icon (and a message), focuses the
 * field and returns false; a passed one hides the icon.
 */
public final class Validate {
	private Activity mActivity;

	public Validate(Activity activity) {
		mActivity = activity;
	}

	/** The field must hold some text besides spaces. */
	public final boolean requiredField(EditText edt, ImageView imgValidate) {
		if (edt.getText().toString().trim().length() == 0) {
			imgValidate.setVisibility(View.VISIBLE);
			edt.requestFocus();
			return false;
		}
		imgValidate.setVisibility(View.GONE);
		return true;
	}

	/** The two fields must hold the same text. */
	public final boolean compareField(EditText edt, EditText edtRepeat, ImageView imgValidate,
			TextView tvwMes, int mesId) {
		if (!edt.getText().toString().equals(edtRepeat.getText().toString())) {
			errIconAndTextView(edtRepeat, imgValidate, tvwMes, mesId);
			return false;
		}
		displayWhenTrue(imgValidate, tvwMes);
		return true;
	}

	public final void errIconAndTextView(EditText edt, ImageView imgValidate, TextView tvwMes, int mesId) {
		imgValidate.setVisibility(View.VISIBLE);
		tvwMes.setText(mesId);
		tvwMes.setTextColor(mActivity.getResources().getColor(R.color.red3));
		edt.requestFocus();
	}

	public static void displayWhenTrue(ImageView imgValidate, TextView tvwMes) {
		imgValidate.setVisibility(View.GONE);
		tvwMes.setText("");
	}
}
