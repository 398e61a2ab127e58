/*
 * Main menu screen that finds its buttons and texts in the layout, hides the login and buy
 * buttons, and routes every click through one onClick that branches on the view id. The logged-in
 * state lives in the static Public.myUser; checkLogin reflects it in vfUser and btnUserInfo after
 * onResume and after any started activity returns. A chain of button animations starts from
 * onCreate and continues in onAnimationEnd. Pressing Back while Public.appContent is set logs the
 * user out on the server in a background thread.
 */
package brasatia.english;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import brasatia.apps.AppActivity;
import brasatia.controler.IdiomsControl;
import brasatia.dictionary.Dictionary;
import brasatia.lb.R;
import brasatia.lb.account.LoginActivity;
import brasatia.lb.account.UpdateActivity;
import brasatia.lb.app.LbApp;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.dialog.DialogAbout;
import brasatia.lb.discuss.MsgTabsMain;
import brasatia.lb.internet.Internet;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import brasatia.lb.payment.PaymentAppActivity;
import brasatia.lb.server.AccountServer;
import brasatia.obj.Common;
import brasatia.utils.DialogOnOffline;

import com.searchboxsdk.android.StartAppSearch;

public class MainEnglishActivity extends MainCommon implements View.OnClickListener, Animation.AnimationListener {
	private Button btnBaiHoc;
	private Button btnVocalbulary;
	private Button btnMoreApps;
	private Button btnLogin;
	private Button btnLogout;
	private Button btnUserUpdate;
	private Button btnAbout;
	private Button btnUserInfo;
	/** Nút hiển thị ứng dụng cho người khác */
	private Button btnShare;
	/** Nút hướng dẫn người dùng sử dụng */
	private Button btnTutorial;
	private TextView tvwWord;
	private TextView tvwLession;
	/**
	 * checkLogin shows child 0 when no user is logged in and child 1 when one is.
	 */
	private ViewFlipper vfUser;
	private ProgressBar prbMsg;
	/**
	 * Two separate Animation objects are loaded from the same resource so that onAnimationEnd can
	 * tell the first animation from the follow-up one by reference.
	 */
	private Animation VIEWUP;
	private Animation VIEWUP2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from brasatia.lb.R, while the ids come from vn.perso.application7.R.
		// The layout must contain every id looked up below.
		setContentView(R.layout.main);
		// Called after setContentView so the search box is added to the screen just laid out.
		StartAppSearch.showSearchBox(this);
		btnBaiHoc = (Button) findViewById(vn.perso.application7.R.id.btnBaiHoc_Main);
		btnVocalbulary = (Button) findViewById(vn.perso.application7.R.id.btnVocalbulary_Main);
		btnBuy = (Button) findViewById(vn.perso.application7.R.id.btnBuy_Main);
		btnDiscuss = (Button) findViewById(vn.perso.application7.R.id.btnDiscuss_Main);
		btnMoreApps = (Button) findViewById(vn.perso.application7.R.id.btnMoreApps_Main);
		btnLogin = (Button) findViewById(vn.perso.application7.R.id.btnLogin_Main);
		btnUserUpdate = (Button) findViewById(vn.perso.application7.R.id.btnUserUpdate_Main);
		btnUserInfo = (Button) findViewById(vn.perso.application7.R.id.btnUserInfo_Main);
		btnLogout = (Button) findViewById(vn.perso.application7.R.id.btnLogout_main);
		tvwLession = (TextView) findViewById(vn.perso.application7.R.id.tvwLession_Main);
		tvwWord = (TextView) findViewById(vn.perso.application7.R.id.tvwWords_Main);
		btnOnOffline = (Button) findViewById(vn.perso.application7.R.id.btnOnOffline_Main);
		btnTutorial = (Button) findViewById(vn.perso.application7.R.id.btnTutorial_Main);
		btnAbout = (Button) findViewById(vn.perso.application7.R.id.btnAbout_Main);
		btnShare = (Button) findViewById(vn.perso.application7.R.id.btnShare_Main);
		btnMsg = (Button) findViewById(vn.perso.application7.R.id.btnMsg_Main);
		tvwMsg = (TextView) findViewById(vn.perso.application7.R.id.tvwMsg_Main);
		prbMsg = (ProgressBar) findViewById(vn.perso.application7.R.id.prbMsg_Main);
		
		/** Tắt nút login */
		btnLogin.setVisibility(View.GONE);
		
		// người sử dụng
		vfUser = (ViewFlipper) findViewById(vn.perso.application7.R.id.vfUser_Main);

		btnBuy.setVisibility(View.GONE);

		// All these views share this activity as their listener, and onClick tells them apart by
		// view id.
		btnShare.setOnClickListener(this);
		btnUserUpdate.setOnClickListener(this);
		btnOnOffline.setOnClickListener(this);
		btnTutorial.setOnClickListener(this);
		btnUserInfo.setOnClickListener(this);
		btnDiscuss.setOnClickListener(this);
		btnBaiHoc.setOnClickListener(this);
		btnVocalbulary.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnMoreApps.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnMsg.setOnClickListener(this);
		tvwMsg.setOnClickListener(this);
		//Tạo hiệu ứng cho các nút bấm
		VIEWUP = AnimationUtils.loadAnimation(getBaseContext(), vn.perso.application7.R.anim.btnmainbuyup);
		VIEWUP2 = AnimationUtils.loadAnimation(getBaseContext(), vn.perso.application7.R.anim.btnmainbuyup);
		VIEWUP.setAnimationListener(this);
		VIEWUP2.setAnimationListener(this);
		// Starts the chain: when VIEWUP ends, onAnimationEnd starts VIEWUP2 on the on/offline and
		// tutorial buttons.
		btnBuy.startAnimation(VIEWUP);

		// Thay đổi tên chủ đề bài học theo từng ứng dụng
		if (Common.PACKAGE_NAME.matches("vn.perso.application1") || Common.PACKAGE_NAME.matches("vn.perso.application21")) {
			// String.matches treats the package name as a regular expression that must match the
			// whole string, so each dot matches any character.
			tvwLession.setText(getString(vn.perso.application7.R.string.songs));
		} else if (Common.PACKAGE_NAME.matches("vn.perso.application11")) {
			tvwLession.setText(getString(vn.perso.application7.R.string.posts));
			// For this package both labels change, while the songs branch above changes only the
			// lesson label.
			tvwWord.setText(getString(vn.perso.application7.R.string.yousaid));
		}
		// The IdiomsControl object is not kept; only its constructor's work with this activity
		// takes effect.
		new IdiomsControl(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a login or logout made in another activity shows
		// up here.
		checkLogin();
		newMesEffect();
	}

	/** Kiểm tra xem người sử dụng có đăng nhập hay không */
	private void checkLogin() {
		// A null user means logged out, which hides btnUserInfo and clears its text.
		ObjUser myUser = Public.myUser;
		if (myUser != null) {
			vfUser.setDisplayedChild(1);
			btnUserInfo.setVisibility(View.VISIBLE);
			btnUserInfo.setText(myUser.getUsername());
		} else {
			vfUser.setDisplayedChild(0);
			btnUserInfo.setText("");
			btnUserInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case vn.perso.application7.R.id.btnLogin_Main: {
			Intent myIntent = new Intent(this, LoginActivity.class);
			startActivity(myIntent);
			break;
		}
		case vn.perso.application7.R.id.btnUserInfo_Main:
		// Both views open UpdateActivity. Every startActivityForResult here uses request code 1,
		// and onActivityResult ignores the code and only rechecks the login.
		case vn.perso.application7.R.id.btnUserUpdate_Main: {
			Intent intent = new Intent(this, UpdateActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
		case vn.perso.application7.R.id.btnLogout_main:
			// Only the local static user is cleared here. The server logout call is made in
			// onKeyDown, not in this case.
			Public.myUser = null;
			checkLogin();
			break;
		case vn.perso.application7.R.id.btnDiscuss_Main:
			if (Internet.isConnectedInternet(this)) {
				startDiscuss();
			} else {
				CustomToast.showRandom(this, R.string.not_connected_network);
			}
			break;
		case vn.perso.application7.R.id.btnBaiHoc_Main:
			// Common.config runs again before PACKAGE_NAME is read, so the check below uses
			// freshly configured values.
			Common.config(this);
			if (Common.PACKAGE_NAME.matches("vn.com.brasatia1")) {
				Intent myintent = new Intent(this, AppActivity.class);
				startActivityForResult(myintent, 1);
			} else {
				LessionUtil lessionUtil = new LessionUtil(MainEnglishActivity.this, Common.DATABASE_NAME);
				String database = lessionUtil.getDatabaseOffline();
				// Lessons open when an offline database file is found (a non-null name) or the
				// device is online; with neither, only a toast is shown.
				if (database != null || Internet.isConnectedInternet(this)) {
					Intent intent = new Intent(this, LessionActivity.class);
					startActivityForResult(intent, 1);
				} else {
					CustomToast.showRandom(this, vn.perso.application7.R.string.dont_connect_internet);
				}
			}
			break;
		case vn.perso.application7.R.id.btnVocalbulary_Main: {
			if (Common.PACKAGE_NAME.matches("vn.perso.application11")) {
				CustomToast.showRandom(this, getString(vn.perso.application7.R.string.developing));
			} else {
				Dictionary dic = new Dictionary(this);
				dic.openVocalbularyDictionary(Common.CAT_VALUE, vn.perso.application7.R.string.vocabulary_dictionary);
			}
			break;
		}
		case vn.perso.application7.R.id.btnMsg_Main:
		case vn.perso.application7.R.id.tvwMsg_Main: {
			// The progress bar is shown on the UI thread before the worker thread starts
			// MsgTabsMain. The worker then hides the bar again through runOnUiThread.
			prbMsg.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					synchronized (this) {
						Intent intent = new Intent(getBaseContext(), MsgTabsMain.class);
						startActivityForResult(intent, 1);
						runOnUiThread(new Runnable() {
							public void run() {
								prbMsg.setVisibility(View.GONE);
							}
						});
					}
				}
			}).start();
			break;
		}
		case vn.perso.application7.R.id.btnAbout_Main:
			// The dialog is created on first use and reused; the isShowing check keeps a second
			// click from showing it twice.
			if (dialogAbout == null) {
				dialogAbout = new DialogAbout(this);
			}
			if (!dialogAbout.isShowing()) {
				dialogAbout.show();
			}
			break;
		case vn.perso.application7.R.id.btnMoreApps_Main: {
			LbApp app = new LbApp(this);
			app.searchBrasaTiaApp();
			break;

		}
		case vn.perso.application7.R.id.btnShare_Main: {
			LbApp app = new LbApp(this);
			app.shareApp(getBaseContext().getPackageName());
			break;

		}
		case vn.perso.application7.R.id.btnOnOffline_Main: {
			if (dialogOnOffline == null) {
				// checkUseable in MainCommon may already have created this dialog with a
				// low-memory message; whichever runs first creates the instance that is reused.
				dialogOnOffline = new DialogOnOffline(this);
			}
			if (!dialogOnOffline.isShowing()) {
				dialogOnOffline.show();
			}
			break;
		}
		case vn.perso.application7.R.id.btnBuy_Main: {
			Intent intent = new Intent(this, PaymentAppActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
		case vn.perso.application7.R.id.btnTutorial_Main: {
			Intent intent = new Intent();
			intent.setClass(this, UserGuideActivity.class);
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code and result, so the user views are refreshed after any
		// started activity returns.
		checkLogin();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The logout thread clears both statics when the server call returns, while
		// super.onKeyDown handles Back at once without waiting for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && Public.appContent != null) {
			new Thread(new Runnable() {
				public void run() {
					AccountServer server = new AccountServer();
					server.logout(Public.myUser, Public.appContent);
					Public.myUser = null;
					Public.appContent = null;
				}
			}).start();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Tạo hiệu ứng cho các nút khác khi hiệu ứng nút mua kết thúc */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only VIEWUP's end starts the follow-up. VIEWUP2 is a different object, so its end
		// matches nothing and the chain stops after one step. The same VIEWUP2 instance runs on
		// both buttons.
		if (animation == VIEWUP) {
			btnOnOffline.startAnimation(VIEWUP2);
			btnTutorial.startAnimation(VIEWUP2);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
