/*
 * Main menu screen for a cooking and food English-learning app. It wires every button to one click
 * handler that opens login, profile update, payment, messages, discussion, tutorial, lesson
 * screens or dialogs. The static Public.myUser decides what the user area shows, and checkLogin
 * re-reads it on each resume, after any returned result and on logout. Before a lesson screen
 * opens, one static pair of table names on Time is set to pick the cooking or food data. Animation
 * callbacks chain the buy button's animation into one on two other buttons.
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

import brasatia.controler.IdiomsControl;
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
import brasatia.timer.Time;
import brasatia.utils.DialogOnOffline;

public class MainNauAnActivity extends MainCommon
		implements View.OnClickListener, Animation.AnimationListener {

	private static final String tag = MainNauAnActivity.class.getName();

	// btnOnOffline, btnDiscuss, btnBuy, btnMsg and tvwMsg are inherited from MainCommon
	private Button btnVocalbulary, btnShare, btnLogin,
			btnUserUpdate, btnUserInfo, btnBaiHoc, btnLogout,
			btnMoreApps, btnTutorial, btnAbout;
	/**
	 * Shows child 0 when no user is logged in and child 1 when Public.myUser is set.
	 */
	private ViewFlipper vfUser;
	private TextView tvwLession, tvwWords;
	private ProgressBar prbMsg;

	/**
	 * Both are loaded separately from the same resource so onAnimationEnd can tell the buy
	 * button's animation from the follow-on one by identity; because VIEWUP2 never matches VIEWUP,
	 * the chain stops after one step.
	 */
	private Animation VIEWUP, VIEWUP2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Lookups must follow setContentView, since before it the views are not in the hierarchy
		// and findViewById returns null.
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
		tvwWords = (TextView) findViewById(vn.perso.application7.R.id.tvwWords_Main);
		btnOnOffline = (Button) findViewById(vn.perso.application7.R.id.btnOnOffline_Main);
		btnTutorial = (Button) findViewById(vn.perso.application7.R.id.btnTutorial_Main);
		btnAbout = (Button) findViewById(vn.perso.application7.R.id.btnAbout_Main);
		btnShare = (Button) findViewById(vn.perso.application7.R.id.btnShare_Main);
		btnMsg = (Button) findViewById(vn.perso.application7.R.id.btnMsg_Main);
		tvwMsg = (TextView) findViewById(vn.perso.application7.R.id.tvwMsg_Main);
		prbMsg = (ProgressBar) findViewById(vn.perso.application7.R.id.prbMsg_Main);
		vfUser = (ViewFlipper) findViewById(vn.perso.application7.R.id.vfUser_Main);

		// Every listener is this activity, so onClick dispatches on the clicked view's id.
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

		VIEWUP = AnimationUtils.loadAnimation(getBaseContext(),
				vn.perso.application7.R.anim.btnmainbuyup);
		VIEWUP2 = AnimationUtils.loadAnimation(getBaseContext(),
				vn.perso.application7.R.anim.btnmainbuyup);
		VIEWUP.setAnimationListener(this);
		VIEWUP2.setAnimationListener(this);
		// Starts the chain: when this ends, onAnimationEnd plays VIEWUP2 on the on/offline and
		// tutorial buttons.
		btnBuy.startAnimation(VIEWUP);

		tvwLession.setText(getString(vn.perso.application7.R.string.nauanhuongdan));
		tvwWords.setText(getString(vn.perso.application7.R.string.thucpham));

		new IdiomsControl(this);

		checkUseable();
	}

	@Override
	protected void onResume() {
		// Login is started with startActivity, which returns no result, so re-reading the user on
		// every resume is what updates the user area after logging in.
		checkLogin();

		newMesEffect();
		super.onResume();
	}

	/**
	 * A non-null user switches the flipper to child 1 and shows the username; null switches to
	 * child 0, clears the text and uses GONE so the button takes no layout space.
	 */
	private void checkLogin() {

		ObjUser user = Public.myUser;
		if (user != null) {
			vfUser.setDisplayedChild(1);
			btnUserInfo.setVisibility(View.VISIBLE);
			btnUserInfo.setText(user.getUsername());
		} else {
			vfUser.setDisplayedChild(0);
			btnUserInfo.setText("");
			btnUserInfo.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case vn.perso.application7.R.id.btnLogin_Main:
			Intent myIntent = new Intent(this, LoginActivity.class);
			startActivity(myIntent);
			break;
		case vn.perso.application7.R.id.btnAbout_Main:

			// The dialog is built lazily once and reused; the isShowing check keeps repeated taps
			// from showing it twice.
			if (dialogAbout == null)
				dialogAbout = new DialogAbout(this);
			if (!dialogAbout.isShowing())
				dialogAbout.show();
			break;
		case vn.perso.application7.R.id.btnMsg_Main:
		case vn.perso.application7.R.id.tvwMsg_Main:
			// The spinner is made visible before the worker thread starts the messages screen, and
			// it is hidden through runOnUiThread because views may only be changed on the UI
			// thread.
			prbMsg.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				synchronized public void run() {
					Intent intent = new Intent(getBaseContext(), MsgTabsMain.class);
					// Every startActivityForResult here uses request code 1; onActivityResult
					// ignores the code and only re-checks login.
					startActivityForResult(intent, 1);
					runOnUiThread(new Runnable() {
						public void run() {
							prbMsg.setVisibility(View.GONE);
						}
					});
				}
			}).start();
			break;
		case vn.perso.application7.R.id.btnUserInfo_Main:
		case vn.perso.application7.R.id.btnUserUpdate_Main:
			Intent intent = new Intent(this, UpdateActivity.class);
			startActivityForResult(intent, 1);
			break;
		case vn.perso.application7.R.id.btnLogout_main:
			// Logout just clears the shared static user and refreshes the views here.
			Public.myUser = null;
			checkLogin();
			break;
		case vn.perso.application7.R.id.btnBaiHoc_Main:
			// LessionActivity reads these static table names, so they must be set before it
			// starts: lessons use the cooking pair, vocabulary uses the food pair.
			Time.TABLE_CATEGORY = "category_cooking";
			Time.TABLE_LESSION = "cooking";
			Intent intent2 = new Intent(this, LessionActivity.class);
			startActivity(intent2);
			break;
		case vn.perso.application7.R.id.btnVocalbulary_Main:
			Time.TABLE_CATEGORY = "category_food";
			Time.TABLE_LESSION = "food";
			Intent intent3 = new Intent(this, LessionActivity.class);
			startActivity(intent3);
			break;
		case vn.perso.application7.R.id.btnDiscuss_Main:
			// Discussion opens only with a network connection; otherwise CustomToast.showRandom
			// shows the not_connected_network string.
			if (Internet.isConnectedInternet(this)) {
				startDiscuss();
			} else {
				CustomToast.showRandom(this, R.string.not_connected_network);
			}
			break;
		case vn.perso.application7.R.id.btnMoreApps_Main:
			new LbApp(this).searchBrasaTiaApp();
			break;
		case vn.perso.application7.R.id.btnShare_Main:
			// Passes this app's own package name as the one to share.
			new LbApp(this).shareApp(getBaseContext().getPackageName());
			break;
		case vn.perso.application7.R.id.btnOnOffline_Main:
			if (dialogOnOffline == null)
				dialogOnOffline = new DialogOnOffline(this);
			if (!dialogOnOffline.isShowing())
				dialogOnOffline.show();
			break;
		case vn.perso.application7.R.id.btnBuy_Main:
			Intent intent4 = new Intent(this, PaymentAppActivity.class);
			startActivityForResult(intent4, 1);
			break;
		case vn.perso.application7.R.id.btnTutorial_Main:
			Intent myIntent2 = new Intent();
			myIntent2.setClass(this, UserGuideActivity.class);
			startActivity(myIntent2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned screen (messages, update or payment) may have changed the user, so the user
		// area is refreshed regardless of request or result code.
		checkLogin();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the end of VIEWUP starts the follow-on, and the single VIEWUP2 instance is started
		// on both buttons.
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
