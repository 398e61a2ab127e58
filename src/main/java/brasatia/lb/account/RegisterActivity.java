/*
 * Runs the sign-up screen. onCreate binds the form views, prefills email and phone from UserUtil,
 * and sends clicks and the account field's focus changes back to this activity. When the account
 * field loses focus, a background thread asks AccountServer whether the name exists and marks the
 * field on the UI thread. Pressing register validates the form and copies the field values. A
 * worker thread then registers and, on success, logs in and stores the result in Public.myUser
 * before the screen moves on to AvataCameraActivity.
 */
package brasatia.lb.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.lb.PasswordField;
import brasatia.lb.R;
import brasatia.lb.UserUtil;
import brasatia.lb.action.Validate;
import brasatia.lb.device.Device;
import brasatia.lb.obj.ObjValue;
import brasatia.lb.obj.Public;
import brasatia.lb.server.AccountServer;

import java.util.ArrayList;

public class RegisterActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private static final String tag = RegisterActivity.class
			.getCanonicalName();
	private EditText edtPassword, edtRePassword;
	EditText edtAccount;
	/**
	 * Holds the retype-password field; it is visible only while tbShowPass is checked (see
	 * onClickShowPass).
	 */
	private FrameLayout fltPanelRePass;
	private Button btnBack;

	ImageView imgVAcc;
	private ImageView imgVPass;
	private ImageView imgVRePass;
	private ToggleButton tbShowPass;
	private EditText edtPhone;
	private EditText edtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while inflating, binding or prefilling is logged under tag and swallowed;
		// the activity stays open with whatever was set before the failure.
		try {
			setContentView(R.layout.register);
			validate = new Validate(this);

			edtAccount = (EditText) findViewById(R.id.edtAccount_RegisterActivity);
			edtPassword = (EditText) findViewById(R.id.edtPassword_RegisterActivity);
			edtRePassword = (EditText) findViewById(R.id.edtRePassword_RegisterActivity);
			edtEmail = (EditText) findViewById(R.id.edtEmail_RegisterActivity);
			edtPhone = (EditText) findViewById(R.id.edtPhone_RegisterActivity);

			prbLoad = (ProgressBar) findViewById(R.id.progressBar_RegisterActivityy);
			prbCheckUser = (ProgressBar) findViewById(R.id.prbCheckUser_RegisterActivityy);
			imgVAcc = (ImageView) findViewById(R.id.imgValidateAcc_RegisterActivity);
			imgVPass = (ImageView) findViewById(R.id.imgValidatePass_RegisterActivity);
			imgVRePass = (ImageView) findViewById(R.id.imgValidateRePass_RegisterActivity);
			tbShowPass = (ToggleButton) findViewById(R.id.tbShowPass_RegisterActivity);
			tvwMes = (TextView) findViewById(R.id.tvwMes_RegisterActivity);
			btnRegister = (Button) findViewById(R.id.btnRegister_RegisterActivity);
			btnBack = (Button) findViewById(R.id.btnBack_RegisterActivity);
			fltPanelRePass = (FrameLayout) findViewById(R.id.fltPanelRePass_RegisterActivity);

			// listen event
			btnRegister.setOnClickListener(this);
			btnBack.setOnClickListener(this);
			tbShowPass.setOnClickListener(this);
			edtAccount.setOnFocusChangeListener(this);

			// automatic fill email and phoneNumber to Edittext
			UserUtil util = new UserUtil(this);
			edtEmail.setText(util.getAccount());
			edtPhone.setText(util.getPhoneNumber());
			setFont();
		} catch (Exception ex) {
			Log.e(tag, ex.toString());
		}
	}

	/**
	 * onClickShowPass calls this again after each show/hide switch, so both password fields keep
	 * the sans-serif face in either mode.
	 */
	private void setFont() {
		edtPassword.setTypeface(Typeface.SANS_SERIF);
		edtRePassword.setTypeface(Typeface.SANS_SERIF);
	}

	/**
	 * Applies the toggle's checked state to both password fields through PasswordField. It then
	 * shows the retype panel only when the toggle is checked; otherwise it sets the panel to GONE,
	 * which also frees its space in the layout.
	 */
	private void onClickShowPass() {
		PasswordField.showHidePasswordField(tbShowPass.isChecked(),
				edtPassword);
		PasswordField.showHidePasswordField(tbShowPass.isChecked(),
				edtRePassword);
		setFont();
		if (!tbShowPass.isChecked())
			fltPanelRePass.setVisibility(View.GONE);
		else
			fltPanelRePass.setVisibility(View.VISIBLE);
	}

	ProgressBar prbLoad;
	Button btnRegister;
	Validate validate;
	ProgressBar prbCheckUser;

	@Override
	public void onClick(View v) {
		if (v == btnRegister) {
			// The checks form one else-if chain, so the first failing field stops the rest. The
			// retype field is checked, first for presence and then for a match with the password,
			// only while tbShowPass is checked. Example: toggle off, account filled, password
			// empty, so requiredField on edtPassword fails and blnChk ends false.
			Boolean blnChk = true;
			if (!validate.requiredField(edtAccount, imgVAcc))
				blnChk = false;
			else if (!validate.requiredField(edtPassword, imgVPass))
				blnChk = false;
			else if (tbShowPass.isChecked()) {
				if (!validate.requiredField(edtRePassword, imgVRePass))
					blnChk = false;
				else if (!validate.compareField(edtPassword, edtRePassword,
						imgVRePass, tvwMes, R.string.mes_repass_incorrect))
					blnChk = false;
			}

			if (blnChk) {
				// Before creating account, we get some information of device
				Device device = new Device(this);
				// Each value the worker needs is read here on the UI thread into final locals that
				// the Runnable below can capture; text fields are trimmed.
				final String username = edtAccount.getText().toString().trim();
				final String password = edtPassword.getText().toString().trim();
				final String deviceId = device.getDeviceId();
				final String deviceName = android.os.Build.MODEL;
				final String osVersion = android.os.Build.VERSION.RELEASE;
				final String phone = edtPhone.getText().toString().trim();
				final String email = edtEmail.getText().toString().trim();
				// Falls back to -1 as the app id when Public.appContent is not set.
				final int appId = Public.appContent != null ? Public.appContent.getApp_id() : -1;

				prbLoad.setVisibility(View.VISIBLE);
				tvwMes.setText(R.string.dangxuly);
				tvwMes.setTextColor(getResources().getColor(
						R.color.black));
				// Stays disabled until the UI callback below re-enables it in both outcomes, so a
				// second press cannot start another request while one is running.
				btnRegister.setEnabled(false);

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						AccountServer server = new AccountServer();
						// Each call gets its own AccountServer, and login runs only when register
						// returned true. Public.myUser takes whatever login returns, null
						// included; the UI step checks only registered.
						final boolean registered = server.register(username, password,
								email, phone, deviceId, deviceName, osVersion);
						if(registered){
							// Register success, then we log in
							server = new AccountServer();
							Public.myUser = server.login(username, password,
								appId,
								deviceId, deviceName, osVersion);
							// the avatar screen sends the password with its update
							if (Public.myUser != null) Public.myUser.setPassword(password);
						}
						
						// Views are touched only on the UI thread, so the outcome is posted back
						// through runOnUiThread.
						RegisterActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (registered) {
									tvwMes.setText("");
									// go on to the avatar screen
									Intent intent = new Intent(
											RegisterActivity.this,
											AvataCameraActivity.class);
									startActivity(intent);
									finish(); // kill this activity
								} else {
									tvwMes.setText(R.string.regunsuccess);
									tvwMes.setTextColor(getResources().getColor(
											R.color.red3));
								}
								prbLoad.setVisibility(View.GONE);
								btnRegister.setEnabled(true);

							}
						});
					};
				});
				thread.start();
			}
		} else if (v == btnBack) {
			finish();
		} else if (v == tbShowPass) {
			onClickShowPass();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each field is saved under its view id turned into a string, e.g. id 42 gives the key
		// "42"; onRestoreInstanceState reads the same keys back.
		outState.putString("" + edtAccount.getId(), edtAccount.getText()
				.toString());
		outState.putString("" + edtPassword.getId(), edtPassword.getText()
				.toString());
		outState.putString("" + edtRePassword.getId(), edtRePassword.getText()
				.toString());
		outState.putString("" + edtPhone.getId(), edtPhone.getText()
				.toString());
		outState.putString("" + edtEmail.getId(), edtEmail.getText()
				.toString());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		edtAccount.setText(savedInstanceState.getString(""
				+ edtAccount.getId()));
		edtPassword.setText(savedInstanceState.getString(""
				+ edtPassword.getId()));
		edtRePassword.setText(savedInstanceState.getString(""
				+ edtRePassword.getId()));
		edtPhone.setText(savedInstanceState.getString(""
				+ edtPhone.getId()));
		edtEmail.setText(savedInstanceState.getString(""
				+ edtEmail.getId()));

		// After the texts are restored, this reapplies the password show/hide mode and the retype
		// panel's visibility from the toggle's current checked state.
		onClickShowPass();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request parameters for the username check; replaced with a new list each time edtAccount
	 * loses focus.
	 */
	ArrayList<ObjValue> values = null;
	TextView tvwMes;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == edtAccount) {
			// The check runs only when focus leaves the account field and sends the trimmed text
			// as the single username parameter.
			if (!hasFocus) {
				prbCheckUser.setVisibility(View.VISIBLE);
				values = new ArrayList<ObjValue>();
				values.add(new ObjValue("username", edtAccount.getText().toString().trim()));
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (this) {
							AccountServer server = new AccountServer();
							// Runs off the UI thread. A true result marks the field with the
							// accexisted error, false marks it valid, and the spinner hides either
							// way.
							final boolean taken = server.isExistingUser(values);
							RegisterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (taken) {
										validate.errIconAndTextView(edtAccount, imgVAcc, tvwMes, R.string.accexisted);
									} else {
										validate.displayWhenTrue(imgVAcc, tvwMes);
									}
									prbCheckUser.setVisibility(View.GONE);
								}
							});
						}
					}
				});
				thread.start();
			}
		}
	}
}
