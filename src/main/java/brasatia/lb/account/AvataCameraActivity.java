/*
 * Lets the signed-in user replace the avatar with either a camera photo or a server-provided
 * default. A photo is held in bitmap and needs the agreement checkbox, ticked directly or through
 * the commitment dialog, before OK is enabled; picking a default sets avatar_name and clears
 * bitmap. OK uploads the photo if there is one, sends the new avatar name with the user's
 * credentials to AccountServer, and on success updates Public.myUser and finishes. Network work
 * runs on worker threads and every view change is posted back with runOnUiThread.
 */
package brasatia.lb.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.dialog.ConfirmDialog;
import brasatia.lb.dialog.SelectAvataDialog;
import brasatia.lb.file.LbUploadFile;
import brasatia.lb.imgloader.BaseActivity;
import brasatia.lb.imgloader.ImgLoaderInit;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.ObjValue;
import brasatia.lb.obj.Public;
import brasatia.lb.server.AccountServer;
import brasatia.lb.server.AvatarServer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * This activity use for capture new avatar
 *
 */
public class AvataCameraActivity extends BaseActivity implements Button.OnClickListener {
	private final static String	tag	=	AvataCameraActivity.class.getCanonicalName();
	private Button btnReaded;
	private CheckBox ckbReaded;
	private Button btnCameraAvata;
	private Button btnSdcardAvata;
	private Button btnChoiceAvata;
	ImageView imgAvatar;
	Button btnOK;
	Button btnClose;
	ProgressBar prbLoader;
	TextView tvwMess;
	/**
	 * Holds the captured photo; non-null means OK will upload it, and choosing a default avatar
	 * resets it to null.
	 */
	Bitmap	bitmap = null;
	SelectAvataDialog selectAvataDialog;
	/**
	 * Default avatar names, fetched from the server once and reused by the selection dialog.
	 */
	ArrayList<String> arrAvatar = new ArrayList<String>();
	/**
	 * Server-side path of the new avatar; stays empty until a photo is uploaded or a default is
	 * chosen, and OK uses this to decide whether anything changed.
	 */
	String avatar_name = "";
	int index = -1;
	/**
	 * Modules and function for image show
	 */
	ImageLoader	imageLoader	=	ImageLoader.getInstance();
	private DisplayImageOptions	options;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatacamera);
		btnReaded = (Button) findViewById(R.id.btnReaded_AvataCamera);
		ckbReaded = (CheckBox) findViewById(R.id.ckbReaded_AvataCamera);
		imgAvatar = (ImageView) findViewById(R.id.imgAvatar_AvataCamera);
		btnCameraAvata = (Button) findViewById(R.id.btnCameraAvata_AvataCamera);
		btnSdcardAvata = (Button) findViewById(R.id.btnSdcardAvata_AvataCamera);
		btnChoiceAvata = (Button) findViewById(R.id.btnChoiceAvata_AvataCamera);
		btnOK = (Button) findViewById(R.id.btnOk_AvataCamera);
		btnClose = (Button) findViewById(R.id.btnClose_AvataCamera);
		prbLoader = (ProgressBar) findViewById(R.id.prbLoader_AvataCamera);
		tvwMess = (TextView) findViewById(R.id.tvwMes_AvataCamera);

		
		//Setup event on client side
		ckbReaded.setOnClickListener(this);
		btnReaded.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnCameraAvata.setOnClickListener(this);
		btnChoiceAvata.setOnClickListener(this);
		imgAvatar.setOnClickListener(this);
		btnSdcardAvata.setOnClickListener(this);
		
		//Setup ImageLoader to load avatar
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		ImgLoaderInit imgLoaderInit = new ImgLoaderInit();
		options = imgLoaderInit.initOption();
		ObjUser user = Public.myUser;
		if (user != null) {
			String imgAvatarUrl = new StringBuilder().append("http://shop.example/users/")
			.append(user.getAvatar()).toString();
			imageLoader.displayImage(imgAvatarUrl, imgAvatar, options,
					new SimpleImageLoadingListener() {
						@Override
						public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Animation anim = AnimationUtils.loadAnimation(AvataCameraActivity.this,
									R.anim.fade_in);
							imgAvatar.setAnimation(anim);
							anim.start();
						}
					});
		}
	}

	/**
	 * Determine event click.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// Close is disabled during the upload so the screen stays open until the worker posts
			// its result.
			btnClose.setEnabled(false);
			btnOK.setText(getString(R.string.uploading));
			prbLoader.setVisibility(View.VISIBLE);
			tvwMess.setText(R.string.dangxuly);
			Thread thread = new Thread(new Runnable() {

				@Override
				public final void run() {
					// Starts true so that when only a default avatar was picked and nothing is
					// uploaded, the account update still runs.
					boolean	isUploaded	=	true;
					ObjUser	user	=	Public.myUser;
					if (AvataCameraActivity.this.bitmap != null) {
						String avatar_camera_name = new StringBuilder()
						.append(user.getUsername()).append(".png").toString();
						// Example: username "u1" is uploaded as "u1.png" and stored as the avatar
						// path "avatar/u1.png".
						AvataCameraActivity.this.avatar_name = "avatar/"
							+ avatar_camera_name;
						LbUploadFile lbUploadFile = new LbUploadFile(AvatarServer.upload_url);
						// After the upload both loader caches are cleared, since the new file
						// keeps the same name and a cached copy would otherwise be shown.
						isUploaded = lbUploadFile.uploadFile(bitmap, avatar_camera_name);
						// Clear the DiskCache
						imageLoader.clearDiscCache();
						// Clear the MemoryCache
						imageLoader.clearMemoryCache();
					}
					// An empty avatar_name means neither a photo nor a default was chosen, so no
					// update is sent and the buttons are just reset.
					if (!AvataCameraActivity.this.avatar_name.equals("")) {
					/**
					 * Update user infos
					 */
						if (isUploaded == true)
						{
							ArrayList<ObjValue>	arrData	=	new ArrayList<ObjValue>();
							arrData.add(new ObjValue("avatar", AvataCameraActivity.this.avatar_name));
							arrData.add(new ObjValue("username", user.getUsername()));
							arrData.add(new ObjValue("password", user.getPassword()));
							AccountServer accountServer = new AccountServer();
							// The update sends the avatar path with the stored username and
							// password; a null reply counts as failure.
							isUploaded = accountServer.update(arrData) != null;
						}
						if (isUploaded == true)
						{
							// The local user object is changed only after the server has accepted
							// the update.
							user.setAvatar(AvataCameraActivity.this.avatar_name);
							runOnUiThread(new Runnable() {

								@Override
								public final void run() {
									tvwMess.setText("");
									finish();
								}
							});
						}
						else
						{
							// On failure both buttons are re-enabled and OK becomes a retry, which
							// runs this whole sequence again, including the upload when a photo is
							// set.
							runOnUiThread(new Runnable() {
								
								@Override
								public final void run() {
									btnClose.setEnabled(true);
									btnOK.setEnabled(true);
									btnOK.setText(getString(R.string.retry));
									tvwMess.setText(R.string.upload_error);
									tvwMess.setTextColor(getResources().getColor(R.color.red3));
									prbLoader.setVisibility(View.GONE);
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public final void run() {
								btnClose.setEnabled(true);
								btnOK.setEnabled(true);
								prbLoader.setVisibility(View.GONE);
								btnOK.setText(getString(R.string.finish));
								tvwMess.setText("");
							}
						});
					}
				}
			});
			thread.start();
		}

		else if (v == btnClose) {
			finish();
		}

		else if (v == btnReaded) {
			// The commitment dialog is created once and reused; confirming it ticks the checkbox
			// through OnCommitmentDialog.
			if (dialogCommitment == null) {
				dialogCommitment = new ConfirmDialog(this,
						new OnCommitmentDialog(), R.string.camketbutton,
						R.string.camketnoidung, R.drawable.ico_acc, R.string.ok,
						false, true);
			}
			if (dialogCommitment.isShowing() == false) {
				dialogCommitment.show();
			}

		} else if (v == ckbReaded) {
			// Ticking or unticking only matters once a photo exists: OK follows the checkbox
			// state, so an unchecked box keeps the photo from being uploaded.
			if (bitmap != null) {
				imgAvatar.setImageBitmap(bitmap);
				if (ckbReaded.isChecked()) {
					btnOK.setEnabled(true);
				} else {
					btnOK.setEnabled(false);
				}
			}



		} else if (v == btnChoiceAvata) {

			// Dropping the photo makes OK skip the upload and send the chosen default name
			// instead.
			bitmap = null;
			tvwMess.setText(R.string.dangxuly);
			Thread thread = new Thread(new Runnable() {

				@Override
				public final void run() {

					synchronized (this) {
						// The list is fetched only while it is empty, so the server is asked once
						// per activity instance; the dialog is then built and shown on the UI
						// thread.
						if (arrAvatar.size() == 0) {
							AvatarServer avatarServer = new AvatarServer();
							avatarServer.getListAvatarDefault(arrAvatar);
						}
						runOnUiThread(new Runnable() {

							@Override
							public final void run() {
								if (selectAvataDialog == null) {
									selectAvataDialog = new SelectAvataDialog(
											AvataCameraActivity.this, new OnSelectAvataDialogListener(), arrAvatar);
								}
								if (selectAvataDialog.isShowing() == false) {
									selectAvataDialog.show();

								}
								tvwMess.setText("");
							}
						});
					}
				}
			});
			thread.start();



		} else if (v == btnCameraAvata || v == imgAvatar) {
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// Request code 0; onActivityResult does not check it and treats any successful result
			// as a camera capture.
			startActivityForResult(takePictureIntent, 0);

		} else if (v == btnSdcardAvata) {
			CustomToast.showRandom(this,R.string.comingsoon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Without an output file the camera returns a small bitmap in the "data" extra.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			btnReaded.setVisibility(View.VISIBLE);
			ckbReaded.setVisibility(View.VISIBLE);
			// A new photo needs the agreement again: the checkbox controls appear, and OK stays
			// off unless the box is already ticked.
			btnOK.setEnabled(false);
			btnOK.setText(getString(R.string.upload));
			this.bitmap = bitmap;
			if (this.bitmap != null) {
				imgAvatar.setImageBitmap(this.bitmap);
				if (ckbReaded.isChecked()) {
					btnOK.setEnabled(true);
				} else {
					btnOK.setEnabled(false);
				}
			}
		}
	}

	private ConfirmDialog dialogCommitment;

	private final class OnCommitmentDialog implements ConfirmDialog.ReadyListener {

		@Override
		public final void onOk() {
			ckbReaded.setChecked(true);
			if (ckbReaded.isChecked()) {
				btnOK.setEnabled(true);
			} else {
				btnOK.setEnabled(false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The checkbox state is saved under its view id turned into a string, and restored with
		// the same key below.
		savedInstanceState.putBoolean(ckbReaded.getId() + "",
				ckbReaded.isChecked());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ckbReaded.setChecked(savedInstanceState.getBoolean(ckbReaded.getId()
				+ ""));
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		Runtime r = Runtime.getRuntime();
		r.gc();
	}
	private	final class OnSelectAvataDialogListener implements SelectAvataDialog.ReadyListener {
		@Override
		public final void onItemClick(final int index) {
			// The chosen name comes straight from arrAvatar by the clicked position; the view and
			// the OK button update only once the image has loaded.
			AvataCameraActivity.this.avatar_name = AvataCameraActivity.this.arrAvatar
					.get(index);
			String imgUrl = new StringBuilder()
					.append("http://shop.example/users/")
					.append(AvataCameraActivity.this.avatar_name).toString();
			imageLoader.displayImage(imgUrl, imgAvatar, options,
					new SimpleImageLoadingListener() {
						@Override
						public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							AvataCameraActivity.this.index = index;
							// A default avatar needs no agreement, so the checkbox controls are
							// hidden and OK is enabled with the finish label.
							btnReaded.setVisibility(View.GONE);
							ckbReaded.setVisibility(View.GONE);
							btnOK.setEnabled(true);
							btnOK.setText(R.string.finish);
							Animation anim = AnimationUtils
									.loadAnimation(
											AvataCameraActivity.this,
											R.anim.fade_in);
							imgAvatar.setAnimation(anim);
							anim.start();
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
