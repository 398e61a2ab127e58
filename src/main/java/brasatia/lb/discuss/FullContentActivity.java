/*
 * Lets the user edit a text and attach a recorded voice clip, then returns both to the calling
 * activity as the content and attachment extras. Recording is delegated to a sound recorder
 * activity, whose file path comes back in onActivityResult. On send, a logged-in user with at
 * least 10 characters either returns at once or, when a local clip is attached, first uploads it
 * on a worker thread and returns its server URL instead of the local path.
 */
package brasatia.lb.discuss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.account.AccountUtil;
import brasatia.lb.audio.LbSoundRecorder;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.file.LbSdcard;
import brasatia.lb.file.LbUploadFile;
import brasatia.lb.http.LbHttp;
import brasatia.lb.obj.LbCommon;
import brasatia.lb.obj.Public;

public class FullContentActivity extends Activity implements
		OnClickListener {
	static final String tag = FullContentActivity.class.getCanonicalName();
	private Button btnVoice, btnDelete;
	Button btnSend;
	private EditText edtContent;
	private TextView tvwAttachment;
	private String content;
	String attachment;
	ProgressBar prbLoad;

	/**
	 * Empty defaults mean an untouched attachment skips the upload branch and is returned as an
	 * empty string.
	 */
	public FullContentActivity() {
		content = "";
		attachment = "";

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fullcontent);
		// Prefills the editor with the text the caller passed in.
		content = getIntent().getStringExtra("content");
		btnVoice = (Button) findViewById(R.id.btnVoice_FullContent);
		edtContent = (EditText) findViewById(R.id.edtContent_FullContent);
		btnDelete = (Button) findViewById(R.id.btnDeleteVoice_FullContent);
		btnSend = (Button) findViewById(R.id.btnSend_FullContent);
		tvwAttachment = (TextView) findViewById(R.id.tvwVoiceName_FullContent);
		prbLoad = (ProgressBar) findViewById(R.id.progressBar_FullContent);
		btnVoice.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		tvwAttachment.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);
		edtContent.setText(content);
	}

	/**
	 * Hands back the current fields under the content and attachment extras.
	 */
	final void finishActivityForResult() {
		Intent i = new Intent();
		i.putExtra("content", content);
		i.putExtra("attachment", attachment);
		setResult(RESULT_OK, i);
		finish();
	}

	public void onClick(final View view) {
		if (view == btnVoice) {
			Intent soundRecoder = new Intent(this,
					LbSoundRecorder.class);
			soundRecoder.putExtra("audio_folder", LbCommon.APP_FOLDER_PATH);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(soundRecoder, 1);
		} else if (view == btnDelete) {
			// Removes the clip from the UI and clears the path, so a later send skips the upload.
			tvwAttachment.setText("");
			tvwAttachment.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			attachment = "";
		} else if (view == btnSend) {
			content = edtContent.getText().toString();
			if (Public.myUser != null) {
				// Example: "hello" has 5 characters, so only the toast is shown and the activity
				// stays open.
				if (content.length() < 10) {
					CustomToast.show(this, R.string.mes10char,
							CustomToast.LEFTBOTTOM);
				} else if (attachment != null && attachment.length() > 10) {
					prbLoad.setVisibility(View.VISIBLE);
					// The buttons stay disabled until the UI-thread callback runs, which blocks a
					// second send during the upload.
					btnVoice.setEnabled(false);
					btnSend.setEnabled(false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The server supplies the base name, which becomes
								// voice-<name>.mp3 for the upload.
								String fileName = LbHttp.httpGET_ASCI(LbCommon.upload_url
										+ "index.php?action=filename");
								fileName = "voice-" + fileName + ".mp3";
								LbUploadFile upload = new LbUploadFile(
										LbCommon.upload_url + "index.php");
								final boolean uploaded = upload.uploadFile(attachment, fileName);
								// On success the local recording is deleted and attachment is
								// replaced by the file URL under upload_url.
								if (uploaded) {
									LbSdcard sdcard = new LbSdcard();
									sdcard.deleteFile(attachment);
									attachment = LbCommon.upload_url + "file/"
											+ fileName;
								}
								// Views may only be touched on the UI thread, so the outcome is
								// posted back there.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (uploaded)
											finishActivityForResult();
										else
											CustomToast.show(FullContentActivity.this, R.string.upload_error,
													CustomToast.LEFTBOTTOM);
										prbLoad.setVisibility(View.GONE);
										btnVoice.setEnabled(true);
										btnSend.setEnabled(true);
									}
								});
							} catch (Exception ex) {
								Log.e(tag, ex.toString());
							}
						}
					}).start();
				} else {
					finishActivityForResult();
				}
			} else {
				// Without a logged-in user nothing is returned; the login activity is started,
				// tagged with the tab activity's name.
				AccountUtil au = new AccountUtil(this);
				au.callLoginActivity(DiscussTabsMain.tag);
			}
		}
	}

	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED.
	 */
	public void onCancelClick(final View view) {
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful recording from request 1 sets the attachment path and shows the clip
		// label and delete button.
		if (resultCode == RESULT_OK && requestCode == 1) {
			attachment = intent.getStringExtra("file_path");
			tvwAttachment.setText(getString(R.string.sound));
			btnDelete.setVisibility(View.VISIBLE);
			tvwAttachment.setVisibility(View.VISIBLE);
		}
	}

}
