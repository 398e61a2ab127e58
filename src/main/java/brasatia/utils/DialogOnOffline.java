/*
 * Shows whether the app is in online or offline mode, read from the "use_online" preference, and
 * lets the user switch. onCreate reads the preference once to set the two toggles and the status
 * text. Picking either toggle stores the new value, dismisses the dialog, finishes the host
 * activity and launches this app's own package, so the choice applies on the fresh start. The
 * close button only dismisses. The info text is either a default resource string or text supplied
 * by the caller.
 */
package brasatia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.lb.app.LbApp;
import brasatia.lb.app.LbApplication;

import vn.perso.application7.R;

/**
 * Dialog on-line, off-line
 * 
 */
public final class DialogOnOffline extends Dialog implements
		View.OnClickListener {
	private Activity mActivity;
	private ToggleButton btnOnline, btnOffline;
	private TextView tvwInfo, tvwStatus;
	/**
	 * strStatus is picked in onCreate from the stored mode; strInfo is set by the constructor and
	 * shown unchanged.
	 */
	private String strStatus = null, strInfo = null;

	public DialogOnOffline(Activity activity) {
		super(activity, R.style.DialogTheme);
		this.mActivity = activity;
		strInfo = mActivity.getString(R.string.online_offline);
	}

	public DialogOnOffline(Activity activity, String info) {
		super(activity, R.style.DialogTheme);
		this.mActivity = activity;
		strInfo = info;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_onoffline);
		btnOnline = (ToggleButton) this
				.findViewById(R.id.tbOnline_DialogOnOffline);
		btnOffline = (ToggleButton) this
				.findViewById(R.id.tbOffline_DialogOnOffline);
		Button btnClose = (Button) this
				.findViewById(R.id.btnClose_DialogOnOffline);
		tvwInfo = (TextView) this.findViewById(R.id.tvwInfo_DialogOnOffline);
		tvwStatus = (TextView) this
				.findViewById(R.id.tvwStatus_DialogOnOffline);

		SharePref sharepref = new SharePref(mActivity);
		// Only a getBoolean result of true selects online; any other result shows offline.
		if (!sharepref.getBoolean("use_online")) {
			strStatus = mActivity.getString(R.string.using_offline_mode);
			btnOnline.setChecked(false);
			btnOffline.setChecked(true);
		} else {
			strStatus = mActivity.getString(R.string.using_online_mode);
			btnOnline.setChecked(true);
			btnOffline.setChecked(false);
		}
		tvwStatus.setText(strStatus);
		tvwInfo.setText(strInfo);

		btnOnline.setOnClickListener(this);
		btnOffline.setOnClickListener(this);
		btnClose.setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		// Only the switch to online calls clearApplicationData before saving the flag.
		case R.id.tbOnline_DialogOnOffline:
			LbApplication.getInstance().clearApplicationData();
			new SharePref(mActivity).set("use_online", true);
			tvwStatus.setText(mActivity.getString(R.string.using_online_mode));
			// A ToggleButton flips its own state on each click, so both toggles are set again here
			// to keep exactly one checked, even when the already-checked one is tapped.
			btnOnline.setChecked(true);
			btnOffline.setChecked(false);
			dismiss();

			// The activity is finished before the relaunch, so the restarted app reads the new
			// "use_online" value. Tapping the mode that is already active still restarts.
			mActivity.finish();
			new LbApp(mActivity).launchApp(mActivity.getPackageName());
			break;
		case R.id.tbOffline_DialogOnOffline:
			new SharePref(mActivity).set("use_online", false);
			tvwStatus.setText(mActivity.getString(R.string.using_offline_mode));
			btnOnline.setChecked(false);
			btnOffline.setChecked(true);
			dismiss();

			mActivity.finish();
			new LbApp(mActivity).launchApp(mActivity.getPackageName());
			break;
		case R.id.btnClose_DialogOnOffline:
			dismiss();
			break;
		}
	}
}
