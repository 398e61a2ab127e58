/*
 * Wraps ConfirmDialog as a Wi-Fi prompt with a fixed title, icon, OK label and close button. Only
 * the content message depends on which constructor is used. Pressing OK opens the system Wi-Fi
 * settings screen, and ConfirmDialog then dismisses itself.
 */
package brasatia.lb.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import brasatia.lb.R;

public final class DIalogCheckWifi {

	private Activity mActivity;
	private int content;

	public DIalogCheckWifi(Activity activity, byte tag) {
		this.mActivity = activity;
		this.content = vn.perso.application7.R.string.not_connected_to_listen;
	};

	public DIalogCheckWifi(Activity activity) {
		this.mActivity = activity;
		this.content = R.string.wificontent;
	}

	public final void show() {
		new ConfirmDialog(mActivity, new OnWifiDialog(), R.string.wifi, content,
				R.drawable.ico_wifi, R.string.wifibuttonok, true).show();
	}

	private final class OnWifiDialog implements ConfirmDialog.ReadyListener {

		public final void onOk() {
			mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}

	}

}
