package brasatia.english;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import brasatia.lb.app.LbApp;
import brasatia.lb.dialog.DialogAbout;
import brasatia.lb.file.LbPhone;
import brasatia.obj.Common;
import brasatia.utils.DialogOnOffline;
import brasatia.utils.SharePref;

import com.searchboxsdk.android.StartAppSearch;
import com.startapp.android.publish.StartAppAd;

import vn.perso.application7.R;

/**
 * Base class for the main screens. It prepares the lesson database and the ad SDKs. Subclasses
 * must assign btnOnOffline before checkUseable runs, and may leave btnMsg null.
 */
public class MainCommon extends Activity {
	private static final String tag = MainCommon.class.getName();
	protected Button btnDiscuss;
	/** Nút hiển thị Dialog hướng dẫn về Online/Offline */
	protected Button btnOnOffline;
	protected Button btnBuy;
	protected DialogOnOffline dialogOnOffline;
	/** Cửa sổ hiển thị mô tả về phần mềm */
	protected DialogAbout dialogAbout;
	/** Nút hiển thị danh sách các bài msg người dùng nhập vào */
	protected Button btnMsg;
	int countMsg = 0;
	/** Ô hiển thị text */
	protected TextView tvwMsg;
	/**
	 * Built with this activity; its lifecycle is forwarded from onResume, onPause and
	 * onBackPressed.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/** Hiển thị quảng cáo và kiểm tra database */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call super.onCreate first, so the database download and update run before
		// their layout is set.
		LessionUtil lessionUtil = new LessionUtil(MainCommon.this, Common.DATABASE_NAME);
		lessionUtil.downloadDatabase();
		lessionUtil.updateLessions();

		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		StartAppSearch.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
	}

	/** Hiển thị quảng cáo */
	@Override
	protected void onResume() {
		super.onResume();
		// Ad errors are dropped so that resuming the screen goes on.
		try {
			startAppAd.onResume();
		} catch (Exception e) {
		}
	}

	/** Hiển thị quảng cáo */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			startAppAd.onPause();
		} catch (Exception e) {
		}
	}

	/** Hiển thị quảng cáo */
	@Override
	public void onBackPressed() {
		// The ad SDK sees the back press first. finish() then closes the screen instead of
		// super.onBackPressed().
		startAppAd.onBackPressed();
		this.finish();
	}

	/** Kiểm tra và hiển thị thông báo về sử dụng Online/Offline */
	public final void checkUseable() {
		try {
			SharePref sharef = new SharePref(getApplicationContext());
			LbPhone phone = new LbPhone(this);
			double memory_internal = phone.getDoubleOfAvailableSize();
			// Below 50 the button is shown. Below 25 the dialog also appears, unless online mode
			// is on. For example, 30 shows the button only, and 20 with use_online false also
			// shows the dialog.
			if (memory_internal < 50) {
				btnOnOffline.setVisibility(View.VISIBLE);
				if ((memory_internal < 25)
						&& !sharef.getBoolean("use_online")) {
					// Created once and reused. The isShowing check stops repeated calls from
					// opening it again.
					if (dialogOnOffline == null) {
						dialogOnOffline = new DialogOnOffline(this, getString(R.string.offline_memory_dont_enough));
					}
					if (!dialogOnOffline.isShowing()) {
						dialogOnOffline.show();
					}
				}
			} else {
				// With enough memory, the button stays visible only while online mode is on.
				if (sharef.getBoolean("use_online")) {
					btnOnOffline.setVisibility(View.VISIBLE);
				} else {
					btnOnOffline.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	/**
	 * Opens the discussion app if it is installed, otherwise its store page.
	 */
	public final void startDiscuss() {
		LbApp app = new LbApp(this);
		if (app.isInstalled("vn.com.brasatia.facebook")) {
			app.launchApp("vn.com.brasatia.facebook");
		} else {
			app.goToMarket("vn.com.brasatia.facebook");
		}
	}

	/** Tạo hiệu ứng trước khi có tin nhắn mới */
	public final void newMesEffect() {
		// btnMsg stays null for screens that don't assign it.
		if (btnMsg != null) {
			Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_newmess);
			btnMsg.startAnimation(animation);
		}
	}
}
