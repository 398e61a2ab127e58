/*
 * Shows an app's name and description in a dialog built from a layout, with the image view hidden.
 * The setup button hands control back to the caller through ReadyListener.onOk, while the close
 * button only dismisses. After onOk the dialog stays open unless the listener closes it.
 */
package brasatia.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.obj.ObjApp;

public final class AppDetailDialog extends Dialog {

	public AppDetailDialog(Context context,ObjApp objAPP,ReadyListener readyListener) {
		super(context, R.style.DialogTheme);
		this.app = objAPP;
		this.readyListener = readyListener;
		
	}

	private ReadyListener readyListener;

	public interface ReadyListener {
		public void onOk();
	}

	/**
	 * Set by the constructor and read in onCreate, so it must be non-null before the dialog is
	 * shown.
	 */
	private ObjApp app = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdetail_dialog);
		TextView tvwDecrip = (TextView) findViewById(R.id.tvwDecrip_AddDetailDialog);
		TextView tvwTitle = (TextView) findViewById(R.id.tvwTitle_AddDetailDialog);
		ImageView imgImage = (ImageView) findViewById(R.id.imgImage_AddDetailDialog);
		imgImage.setVisibility(View.GONE);
		tvwTitle.setText(app.getName());
		tvwDecrip.setText(app.getContent());

		Button btnSetup = (Button) findViewById(R.id.btnSetup_AddDetailDialog);
		Button btnClose = (Button) findViewById(R.id.btnClose_AddDetailDialog);
		btnSetup.setOnClickListener(new OKListener());
		btnClose.setOnClickListener(new CloseListener());

	}

	private final class CloseListener implements
			android.view.View.OnClickListener {

		public final void onClick(View v) {
			dismiss();
		}

	}

	private final class OKListener implements android.view.View.OnClickListener {

		/**
		 * This does not dismiss, unlike the close button, so closing after setup is up to the
		 * listener.
		 */
		public final void onClick(View v) {
			readyListener.onOk();

		}
	}

}
