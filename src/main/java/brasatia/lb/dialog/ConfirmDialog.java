/*
 * Builds a confirmation dialog from resource ids. A constructor stores the title, content, icon
 * and OK label, and onCreate applies them when the dialog is shown. OK calls ReadyListener.onOk
 * and then dismisses; the negative and close buttons only dismiss. The value -1 picks a default
 * icon or OK label, and -2 hides a button.
 */
package brasatia.lb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasatia.lb.R;

public final class ConfirmDialog extends Dialog {

	private ReadyListener readyListener;

	private int title;
	private int content;
	private int icon;
	private int nameBtnOk;
	private int nameBtnNo;
	/**
	 * Boolean wrapper that is unboxed in onCreate, so it must not be null.
	 */
	private Boolean isShowClose;
	/**
	 * Text shown instead of the content resource when it is non-null and non-empty.
	 */
	private String contentStr;
	private Activity mActivity;

	public ConfirmDialog(Activity activity, ReadyListener readyListener,
			int title, int content, int icon, int textBtnOk,
			Boolean isShowclose) {
		super(activity, R.style.DialogTheme);
		this.mActivity = activity;
		this.readyListener = readyListener;
		this.title = title;
		this.content = content;
		this.isShowClose = isShowclose;

		// -1 means no icon was chosen, so -1 becomes ico_question; any other value is used as a
		// drawable id.
		if (icon == -1) {
			this.icon = R.drawable.ico_question;
		} else {
			this.icon = icon;
		}
		if (textBtnOk == -1) {
			this.nameBtnOk = R.string.ok;
		} else {
			this.nameBtnOk = textBtnOk;
		}
		// -2 is the hidden marker checked in onCreate, so both constructors leave the negative
		// button hidden.
		nameBtnNo = -2;
	}

	/**
	 * Same as the seven-argument constructor, plus isContentLeft to left-align the content text.
	 */
	public ConfirmDialog(Activity activity, ReadyListener readyListener,
			int title, int content, int icon, int textBtnOk,
			Boolean isShowclose, Boolean isContentLeft) {
		super(activity, R.style.DialogTheme);
		this.mActivity = activity;
		this.readyListener = readyListener;
		this.title = title;
		this.content = content;
		this.isShowClose = isShowclose;

		if (icon == -1) {
			this.icon = R.drawable.ico_question;
		} else {
			this.icon = icon;
		}
		if (textBtnOk == -1) {
			this.nameBtnOk = R.string.ok;
		} else {
			this.nameBtnOk = textBtnOk;
		}
		nameBtnNo = -2;
		this.isContentLeft = isContentLeft;
	}

	public interface ReadyListener {
		public void onOk();
	}

	private Animation alphaIcon;

	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmdialog);

		alphaIcon = AnimationUtils.loadAnimation(mActivity, R.anim.alpha40);

		tvwContent = (TextView) findViewById(R.id.dialog_content);
		TextView tvwTitle = (TextView) findViewById(R.id.dialog_title);
		ImageView imgIcon = (ImageView) findViewById(R.id.dialog_icon);
		Button btnOk = (Button) findViewById(R.id.dialog_positive);
		Button btnNo = (Button) findViewById(R.id.dialog_negative);
		Button btnClose = (Button) findViewById(R.id.dialog_close);
		tvwTitle.setText(title);
		// Prefers the literal string; otherwise content is used as a string resource id.
		if (contentStr != null && !contentStr.equals("")) {
			tvwContent.setText(contentStr);
		} else {
			tvwContent.setText(content);
		}
		imgIcon.setImageResource(icon);
		if (isContentLeft) {
			tvwContent.setGravity(Gravity.LEFT);
		}
		imgIcon.startAnimation(alphaIcon);
		// A caller passing -2 as textBtnOk hides OK, because the constructor replaces only -1 with
		// R.string.ok.
		if (nameBtnOk == -2) {
			btnOk.setVisibility(View.GONE);
		} else {
			btnOk.setText(nameBtnOk);
			btnOk.setOnClickListener(new OKListener());

		}
		if (nameBtnNo == -2) {
			btnNo.setVisibility(View.GONE);
		} else {
			btnNo.setText(nameBtnNo);
			btnNo.setOnClickListener(new NOListener());

		}
		if (isShowClose) {
			btnClose.setOnClickListener(new CloseListener());
		} else {
			btnClose.setVisibility(View.GONE);
		}
	}

	private final class NOListener implements android.view.View.OnClickListener {

		public final void onClick(View v) {
			dismiss();

		}

	}

	private final class CloseListener implements
			android.view.View.OnClickListener {

		public final void onClick(View v) {
			dismiss();

		}

	}

	private final class OKListener implements android.view.View.OnClickListener {

		public final void onClick(View v) {
			// The listener runs first and then the dialog closes, so onOk runs while the dialog is
			// still showing.
			readyListener.onOk();
			dismiss();

		}
	}

	private TextView tvwContent;
	private Boolean isContentLeft = false;

}
