/*
 * Shows and edits the signed-in user's profile held in Public.myUser. fillValue builds the avatar
 * address on a background thread. Then, on the UI thread, it shows the username, fills email and
 * phone unless saved edits were just restored, and loads the avatar with a fade-in through
 * Universal Image Loader. Submit sends the username, the stored password and the edited phone and
 * email to AccountServer.update on a worker thread; when a user comes back, it copies the edits
 * into Public.myUser. The avatar image or button opens AvataCameraActivity for a result, after
 * which fillValue runs again.
 */
package brasatia.lb.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.imgloader.BaseActivity;
import brasatia.lb.imgloader.ImgLoaderInit;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.ObjValue;
import brasatia.lb.obj.Public;
import brasatia.lb.server.AccountServer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvwAccount;
	EditText edtPhone;
	ProgressBar prbLoader;
	EditText edtEmail;
	private ImageView imgAvatar;
	TextView tvwMes;
	private Button btnChangePass, btnBack;
	/**
	 * Shared ImageLoader singleton; onCreate initializes it with the default configuration before
	 * fillValue's displayImage call uses it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Handler mHandler = new Handler();
	private Button btnSubmit, btnChangeAvata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);

		tvwAccount = (TextView) findViewById(R.id.tvwAccount_UpdateActivity);
		tvwMes = (TextView) findViewById(R.id.tvwMes_UpdateActivity);

		edtEmail = (EditText) findViewById(R.id.edtEmail_UpdateActivity);
		edtPhone = (EditText) findViewById(R.id.edtPhone_UpdateActivity);

		btnSubmit = (Button) findViewById(R.id.btnSubmit_UpdateActivity);
		btnChangePass = (Button) findViewById(R.id.btnChangePass_UpdateActivity);
		btnBack = (Button) findViewById(R.id.btnBack_UpdateActivity);

		imgAvatar = (ImageView) findViewById(R.id.imgAvatar_UpdateActivity);
		prbLoader = (ProgressBar) findViewById(R.id.prbLoader_UpdateActivityy);

		btnChangeAvata = (Button) findViewById(R.id.btnChangeAvata_UpdateActivity);

		imgAvatar.setOnClickListener(this);
		btnChangeAvata.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnChangePass.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new ImgLoaderInit().initOption();

		fillValue();// fill value into screen;
	}

	private void fillValue() {
		// display user info and avatar
		final ObjUser user = Public.myUser;
		tvwMes.setText(R.string.dangxuly);

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					final String avatar_url = "http://media.example/users/" + user.getAvatar();
					UpdateActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvwAccount.setText(user.getUsername());
							// edits restored after a restart stay
							if (!mRestored) {
								edtEmail.setText(user.getEmail());
								edtPhone.setText(user.getPhone());
							}
							// The flag is cleared after one use, so the refill after returning
							// from the avatar screen writes the stored email and phone again.
							mRestored = false;
							tvwMes.setText("");
							// The fade-in animation starts only from onLoadingComplete, so a load
							// that does not complete shows no animation.
							imageLoader.displayImage(avatar_url, imgAvatar,
									options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											Animation anim = AnimationUtils
													.loadAnimation(
															UpdateActivity.this,
															R.anim.fade_in);
											imgAvatar.setAnimation(anim);
											anim.start();
										}
									});
						}
					});
				}
			}
		});
		thread.start();

	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			// Parameters are rebuilt on each submit; the password comes from Public.myUser, not
			// from this screen.
			values = new ArrayList<ObjValue>();
			values.add(new ObjValue("username", Public.myUser.getUsername()));
			values.add(new ObjValue("password", Public.myUser.getPassword()));
			values.add(new ObjValue("phone", edtPhone.getText().toString()));
			values.add(new ObjValue("email", edtEmail.getText().toString()));

			prbLoader.setVisibility(View.VISIBLE);
			tvwMes.setText(R.string.dangxuly);
			tvwMes.setTextColor(getResources().getColor(R.color.black));

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (this) {
						AccountServer server = new AccountServer();
						// Only a non-null result counts as success, and its content is not used.
						// Public.myUser is updated from the edit fields as they read when the
						// response arrives, not when submit was pressed.
						final ObjUser user = server.update(values);
						UpdateActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (user != null) {
									Public.myUser.setPhone(edtPhone.getText()
											.toString());
									Public.myUser.setEmail(edtEmail.getText()
											.toString());
									tvwMes.setText(R.string.updatesuccess);
									tvwMes.setTextColor(getResources()
											.getColor(R.color.green3));
								} else {
									tvwMes.setText(R.string.updateunsuccess);
									tvwMes.setTextColor(getResources()
											.getColor(R.color.red3));
								}
								prbLoader.setVisibility(View.GONE);
							}
						});
					}
				}
			});
			thread.start();
		} else if (v == btnBack) {
			finish();
		} else if (v == imgAvatar || v == btnChangeAvata) {
			Intent myIntent = new Intent(this, AvataCameraActivity.class);
			// Request code 1 is the value onActivityResult checks before it reloads the profile.
			startActivityForResult(myIntent, 1);
		} else if (v == btnChangePass) {
			Intent cPassIntent = new Intent(this, ChangePassActivity.class);
			startActivity(cPassIntent);
		}
	}

	ArrayList<ObjValue> values = null;
	/**
	 * Set by onRestoreInstanceState so that the next fillValue keeps the restored edits instead of
	 * the stored values.
	 */
	private boolean mRestored;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("" + edtEmail.getId(), edtEmail.getText().toString());
		outState.putString("" + edtPhone.getId(), edtPhone.getText().toString());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		edtEmail.setText(savedInstanceState.getString("" + edtEmail.getId()));
		edtPhone.setText(savedInstanceState.getString("" + edtPhone.getId()));
		mRestored = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(); // kill this activity
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code triggers the reload, so the avatar and fields refresh even when the
		// camera screen returns without a new picture.
		if (requestCode == 1) {
			fillValue();
		}
	}
}
