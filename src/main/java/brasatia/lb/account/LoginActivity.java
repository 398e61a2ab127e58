/*
 * Signs a user in. On start a worker thread asks AccountUtil for a user saved in shared
 * preferences, falls back to a lookup by device id, and prefills the form on the UI thread. Login
 * validates both fields, disables the button and calls AccountServer.login on a worker thread with
 * the device id, model, OS release and app id. On success the user, carrying the typed password,
 * becomes Public.myUser and is saved through AccountUtil with the remember flag, and the screen
 * closes. A null result or any exception re-enables the button and shows the failure message.
 */
package brasatia.lb.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.lb.PasswordField;
import brasatia.lb.R;
import brasatia.lb.action.Validate;
import brasatia.lb.device.Device;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import brasatia.lb.server.AccountServer;
import brasatia.lb.sharepref.LbSharePref;

public class LoginActivity extends Activity implements OnClickListener {
	public static final String tag = LoginActivity.class.getCanonicalName();
	private Button btnBack, btnRegister;
	Button btnLogin;
	EditText edtAccount, edtPassword;
	private ImageView imgVAcc, imgVPass;
	private ToggleButton tbShowPass;
	CheckBox cbRemember;
	TextView tvwMes;
	private Validate validate;
	ProgressBar proLoad;
	/**
	 * Written by the start-up worker thread and read only in the UI runnable that thread posts
	 * afterwards.
	 */
	ObjUser objUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		try {
			this.validate = new Validate(this);
			this.edtAccount = (EditText) findViewById(R.id.edtAccount_LoginActivity);
			this.edtPassword = (EditText) findViewById(R.id.edtPassword_LoginActivity);
			this.cbRemember = (CheckBox) findViewById(R.id.cbRemember_LoginActivity);
			this.tbShowPass = (ToggleButton) findViewById(R.id.tbShowPass_LoginActivity);
			this.btnLogin = (Button) findViewById(R.id.btnLogin_LoginActivity);
			this.btnBack = (Button) findViewById(R.id.btnBack_LoginActivity);
			this.btnRegister = (Button) findViewById(R.id.btnRegister_LoginActivity);
			this.imgVAcc = (ImageView) findViewById(R.id.imgValidateAcc_LoginActivity);
			this.imgVPass = (ImageView) findViewById(R.id.imgValidatePass_LoginActivity);
			this.tvwMes = (TextView) findViewById(R.id.tvwMes_LoginActivity);
			this.proLoad = (ProgressBar) findViewById(R.id.progressBar_LoginActivity);

			btnLogin.setOnClickListener(this);
			btnRegister.setOnClickListener(this);
			tbShowPass.setOnClickListener(this);
			btnBack.setOnClickListener(this);

		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

		// Runs outside the try, so it needs edtPassword to have been found.
		setFont();

		// get user luu trong sharepref
		new Thread(new Runnable() {
			@Override
			public void run() {
				AccountUtil accUtil = new AccountUtil(LoginActivity.this);
				objUser = accUtil.getUserInSharePref();
				if (objUser == null)// get user by device_id
				{
					// Used only when shared preferences hold no user.
					objUser = accUtil.getUserByDeviceId();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (objUser != null) {
							edtAccount.setText(objUser.getUsername());
							// The password field is filled only when the found user carries a
							// password.
							if (objUser.getPassword() != null) {
								edtPassword.setText(objUser.getPassword());
							}
							LbSharePref sp = new LbSharePref(LoginActivity.this);
							// The remember box is only ever checked here, never cleared, so a user
							// without auto-login keeps the layout's default.
							if (sp.isAutoLogin())
								cbRemember.setChecked(true);
						}
					}
				});
			}
		}).start();

	}

	private void setFont() {
		edtPassword.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			Boolean validate = true;
			if (!this.validate.requiredField(edtAccount, imgVAcc))
				validate = false;
			else if (!this.validate.requiredField(edtPassword, imgVPass))
				validate = false;

			if (validate) {
				final String userName = edtAccount.getText().toString();
				final String passWord = edtPassword.getText().toString();
				proLoad.setVisibility(View.VISIBLE);

				tvwMes.setText(R.string.dangxuly);
				tvwMes.setTextColor(getResources().getColor(R.color.black));
				// Disabled so a second tap cannot start another request; both the result path and
				// the exception path enable it again.
				btnLogin.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String device_id = new Device(LoginActivity.this).getDeviceId();
							String device_name = android.os.Build.MODEL;
							String os_version = android.os.Build.VERSION.RELEASE;
							// Sent as -1 when Public.appContent has not been set.
							int app_id = -1;
							if (Public.appContent != null) {
								app_id = Public.appContent.getApp_id();
							}

							AccountServer server = new AccountServer();
							final ObjUser user = server.login(userName,
									passWord, app_id, device_id, device_name,
									os_version);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (user != null) {
										tvwMes.setText("");
										// The typed password is put on the returned user, which is
										// what ChangePassActivity later compares the old password
										// against.
										user.setPassword(passWord);
										Public.myUser = user;
										// set user vao sharepref
										new AccountUtil(LoginActivity.this)
												.setUserToSharePref(Public.myUser, cbRemember.isChecked());
										LoginActivity.this.finish();
									} else {
										tvwMes.setText(R.string.loginunsuccess);
										tvwMes.setTextColor(getResources()
												.getColor(R.color.red3));
									}
									btnLogin.setEnabled(true);
									proLoad.setVisibility(View.GONE);
								}
							});

						} catch (Exception e) {
							Log.e(tag, e.toString());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tvwMes.setText(R.string.loginunsuccess);
									tvwMes.setTextColor(getResources().getColor(R.color.red3));
									btnLogin.setEnabled(true);
									proLoad.setVisibility(View.GONE);
								}
							});
						}
					}
				}).start();
			}
		} else if (v == tbShowPass) {
			// The toggle's checked state is passed as is, and the font is set again afterwards.
			new PasswordField().showHidePasswordField(
					this.tbShowPass.isChecked(), this.edtPassword);
			this.setFont();
		} else if (v == btnBack) {
			this.finish();
		} else if (v == btnRegister) {
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(edtAccount.getId() + "", edtAccount.getText()
				.toString());
		outState.putString(edtPassword.getId() + "", edtPassword.getText()
				.toString());
		// The remember state is kept across recreation along with the two text fields.
		outState.putBoolean(cbRemember.getId() + "", cbRemember.isChecked());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		edtAccount.setText(savedInstanceState.getString(edtAccount.getId() + ""));
		edtPassword.setText(savedInstanceState.getString(edtPassword.getId() + ""));
		cbRemember.setChecked(savedInstanceState.getBoolean(cbRemember.getId() + ""));
		// Re-applies masking from the toggle's restored state, since the text was just set again.
		new PasswordField().showHidePasswordField(this.tbShowPass.isChecked(), this.edtPassword);
		this.setFont();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity here before the key is also passed to the default
			// handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
