/*
 * Shows the signed-in user's name, balance and avatar from Public.myUser, and routes button taps
 * to the payment, phone-card, update or login screens, each started with request code 1. Whenever
 * one of those returns, this screen closes if no user is signed in any more. Logout calls
 * AccountServer off the UI thread, clears the shared user and app content, then finishes on the UI
 * thread.
 */
package brasatia.lb.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.imgloader.BaseActivity;
import brasatia.lb.imgloader.ImgLoaderInit;
import brasatia.lb.obj.Public;
import brasatia.lb.payment.BuyPhoneCardActivity;
import brasatia.lb.payment.PaymentAccountActivity;
import brasatia.lb.server.AccountServer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class AccountActivity extends BaseActivity {
	private final static String	tag	=	AccountActivity.class.getName();
	private TextView tvwUserName;
	private TextView tvwMoney;
	ImageView imgAvatar;
	/**
	 * Modules and function for image show
	 */
	private ImageLoader	imageLoader;
	private DisplayImageOptions	options;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		imgAvatar = (ImageView) findViewById(R.id.imgAvatar_ActivityAccount);
		tvwUserName = (TextView) findViewById(R.id.tvwUserName_ActivityAccount);
		tvwMoney = (TextView) findViewById(R.id.tvwMoney_ActivityAccount);

		// The loader is a singleton and is initialised here with default settings before
		// displayImage is used.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = ImgLoaderInit.initOption();
		
		
		tvwUserName.setText(Public.myUser.getUsername());
		tvwMoney.setText(new StringBuilder().append(Public.myUser.getMoney()).append(" \u00ef\u00bf\u00bd?\u00e1\u00bb\u201cng").toString());
		String imgAvatarUrl = new StringBuilder()
		.append("http://shop.example/users/")
		.append(Public.myUser.getAvatar()).toString();
		// The avatar URL is the users base address plus the stored avatar name; once the bitmap
		// arrives the view fades in.
		imageLoader.displayImage(imgAvatarUrl, imgAvatar, options, new SimpleImageLoadingListener() {
			@Override
			public final void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
				Animation anim = AnimationUtils.loadAnimation(AccountActivity.this, R.anim.fade_in);
				imgAvatar.setAnimation(anim);
				anim.start();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs after every child screen returns; if Public.myUser is null at that point, this
		// screen closes instead of showing stale data.
		super.onActivityResult(requestCode, resultCode, data);
		if (Public.myUser == null) {
			finish();
		}
	}

	/**
	 * Without a signed-in user the login screen opens instead of the payment screen; the
	 * phone-card button follows the same pattern.
	 */
	public void accountPayOnClick(View v) {
		if (Public.myUser == null) {
			Intent i = new Intent();
			i.setClass(this, LoginActivity.class);
			startActivityForResult(i, 1);
		} else {
			Intent i = new Intent();
			i.setClass(this, PaymentAccountActivity.class);
			startActivityForResult(i, 1);
		}
	}

	public void buySimCardOnClick(View v) {
		if (Public.myUser == null) {
			Intent i = new Intent();
			i.setClass(this, LoginActivity.class);
			startActivityForResult(i, 1);
		} else {
			Intent i = new Intent();
			i.setClass(this, BuyPhoneCardActivity.class);
			startActivityForResult(i, 1);
		}
	}

	public void logoutOnClickListener(View view) {

		// The logout request goes over the network, so it runs on a worker thread, and finish has
		// to be posted back to the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public final void run() {
				AccountServer accountServer = new AccountServer();
				accountServer.logout(Public.myUser, Public.appContent);
				// Both shared objects are cleared only after the server call returns, so the
				// request still receives the current user and app content.
				Public.myUser = null;
				Public.appContent = null;
				runOnUiThread(new Runnable() {
					
					@Override
					public final void run() {
						finish();
					}
				});
			}
		}).start();
		

	}
	
	public void updateOnClickListener(View view)
	{
		Intent i = new Intent(this, UpdateActivity.class);
		startActivityForResult(i, 1);
	}
}
