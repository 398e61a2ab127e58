/*
 * Lets the signed-in user change their password. onClick checks the fields through Validate and
 * compares the typed old password with the one held on Public.myUser. It then sends the username,
 * the stored password and the new password to AccountServer.update on a worker thread. On a
 * non-null reply the new password goes into both LbSharePref and Public.myUser, so a second change
 * in this screen checks against it. The show-password checkbox unmasks all three fields and hides
 * the retype panel, and while it is checked the retype check is skipped.
 */
package brasatia.lb.account;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasatia.lb.PasswordField;
import brasatia.lb.R;
import brasatia.lb.action.Validate;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.ObjValue;
import brasatia.lb.obj.Public;
import brasatia.lb.server.AccountServer;
import brasatia.lb.sharepref.LbSharePref;

import java.util.ArrayList;

public class ChangePassActivity extends Activity implements OnClickListener {

	private static final String tag = ChangePassActivity.class
			.getCanonicalName();
	private Validate validate;
	private EditText edtPasswordNew, edtRePassword, edtPasswordOld;
	private ImageView imgVPassNew, imgVRePass, imgVPassOld;
	private CheckBox ckbShowPass;
	private Button btnSubmit, btnBack;
	LbSharePref sp;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it run
	 * there; it hands the server result back from the worker thread.
	 */
	Handler mHandler = new Handler();
	TextView tvwMes;
	ProgressBar prbLoader;
	/**
	 * Rebuilt on each accepted submit and read by the worker thread started from that submit.
	 */
	ArrayList<ObjValue> values = null;
	private FrameLayout fltPanelRePass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while finding views is only logged, yet the click and state callbacks
		// below use these fields without null checks.
		try {
			setContentView(R.layout.changepass);

			sp = new LbSharePref(this);
			this.validate = new Validate(this);

			prbLoader = (ProgressBar) findViewById(R.id.prbLoad_CPassActivity);
			this.edtPasswordOld = (EditText) findViewById(R.id.edtPasswordOld_CPassActivity);
			this.edtPasswordNew = (EditText) findViewById(R.id.edtPasswordNew_CPassActivity);
			this.edtRePassword = (EditText) findViewById(R.id.edtRePassword_CPassActivity);

			this.imgVPassOld = (ImageView) findViewById(R.id.imgValidatePassOld_CPassActivity);
			this.imgVPassNew = (ImageView) findViewById(R.id.imgValidatePassNew_CPassActivity);
			this.imgVRePass = (ImageView) findViewById(R.id.imgValidateRePass_CPassActivity);

			this.ckbShowPass = (CheckBox) findViewById(R.id.ckShowPass_CPassActivity);

			this.tvwMes = (TextView) findViewById(R.id.tvwMes_CPassActivity);

			this.btnSubmit = (Button) findViewById(R.id.btnSubmit_CPassActivity);
			this.btnBack = (Button) findViewById(R.id.btnBack_CPassActivity);
			this.fltPanelRePass = (FrameLayout) findViewById(R.id.fltPanelRePass_CPassActivity);

			btnSubmit.setOnClickListener(this);
			btnBack.setOnClickListener(this);
			ckbShowPass.setOnClickListener(this);
			setFont();
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	/**
	 * Called again after each show/hide switch so the three fields keep the sans-serif face.
	 */
	private void setFont() {

		this.edtPasswordOld.setTypeface(Typeface.SANS_SERIF);
		this.edtPasswordNew.setTypeface(Typeface.SANS_SERIF);
		this.edtRePassword.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			Boolean validate = true;
			// The else-if chain stops at the first failure: with an empty old password only that
			// field is marked and the new password is not checked.
			if (!this.validate.requiredField(edtPasswordOld, imgVPassOld))
				validate = false;
			else if (!this.validate.requiredField(edtPasswordNew, imgVPassNew))
				validate = false;
			else if (!ckbShowPass.isChecked()) {
				// The retype field is required and must equal the new password only while the
				// passwords are masked.
				if (!this.validate.requiredField(edtRePassword, imgVRePass))
					validate = false;
				else if (!this.validate.compareField(edtPasswordNew,
						edtRePassword, imgVRePass, tvwMes,
						R.string.mes_repass_incorrect))
					validate = false;
			}

			if (validate) {
				// the old password must match the signed-in user's
				String passWord = Public.myUser.getPassword();
				// The typed value is trimmed but the stored one is not, so typing " abc " matches
				// a stored "abc".
				if (!edtPasswordOld.getText().toString().trim().equals(passWord)) {
					this.validate.errIconAndTextView(edtPasswordOld,
							imgVPassOld, tvwMes, R.string.passoldsai);
					validate = false;
				} else {
					Validate.displayWhenTrue(imgVPassOld, tvwMes);
					tvwMes.setText("");
				}
			}

			if (validate) {
				final String passNew = this.edtPasswordNew.getText().toString();
				values = new ArrayList<ObjValue>();
				values.add(new ObjValue("username", Public.myUser
						.getUsername()));
				// This is the stored password, which at this point equals the trimmed old password
				// the user typed.
				values.add(new ObjValue("password", Public.myUser
						.getPassword()));
				values.add(new ObjValue(
						"newpassword", passNew));
				tvwMes.setText(R.string.dangxuly);
				tvwMes.setTextColor(getResources().getColor(R.color.black));
				prbLoader.setVisibility(View.VISIBLE);

				// onClick already runs on the UI thread, so this runnable runs straight away; the
				// network call itself happens on the new Thread.
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								AccountServer server = new AccountServer();
								final ObjUser user = server
										.update(values);

								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// A null user from update is treated as failure and leaves
										// both stored copies of the password unchanged.
										if (user != null) {
											sp.setPassWord(passNew);
											Public.myUser.setPassword(passNew);
											tvwMes.setText(R.string.updatesuccess);
											tvwMes.setTextColor(getResources()
													.getColor(R.color.green3));
										} else {
											tvwMes.setText(R.string.updateunsuccess);
											tvwMes.setTextColor(getResources()
													.getColor(R.color.red3));
										}
										// The loader is hidden on both paths, success or failure.
										prbLoader.setVisibility(View.GONE);
									}
								});
							}
						}).start();
					}
				});
			}

		} else if (v == btnBack) {
			this.finish();
		} else if (v == ckbShowPass) {
			onClickShowPass();
		}
	}

	private void onClickShowPass() {
		// The negated checkbox state is passed to showHidePasswordField for all three fields.
		boolean isShow = !ckbShowPass.isChecked();

		new PasswordField()
				.showHidePasswordField(isShow, this.edtPasswordOld);

		new PasswordField()
				.showHidePasswordField(isShow, this.edtPasswordNew);

		new PasswordField()
				.showHidePasswordField(isShow, this.edtRePassword);

		setFont();

		// Hiding the retype panel while checked matches onClick, which skips the retype checks in
		// that state.
		if (ckbShowPass.isChecked())
			fltPanelRePass.setVisibility(View.GONE);
		else
			fltPanelRePass.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each field is keyed by its view id as a string, and onRestoreInstanceState reads the
		// same keys.
		outState.putString(edtPasswordNew.getId() + "", edtPasswordNew.getText()
				.toString());
		outState.putString(edtPasswordOld.getId() + "", edtPasswordOld.getText()
				.toString());
		outState.putString(edtRePassword.getId() + "", edtRePassword.getText()
				.toString());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		edtPasswordNew.setText(savedInstanceState.getString(edtPasswordNew
				.getId() + ""));
		edtPasswordOld.setText(savedInstanceState.getString(edtPasswordOld
				.getId() + ""));
		edtRePassword.setText(savedInstanceState.getString(edtRePassword
				.getId() + ""));
		// Re-applies the masking and the retype panel visibility from the restored checkbox state.
		onClickShowPass();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches go to the default handling, so every key, back included, is treated the
		// same.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

}
