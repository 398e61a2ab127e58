package brasatia.lb.discuss;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import brasatia.lb.R;
import brasatia.lb.account.AccountUtil;
import brasatia.lb.audio.LbMediaPlayer;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;

/**
 * Base of the Chat and Discuss tabs: rows that play their voice attachment, one at a time, and a
 * text typed, or composed in FullContentActivity, that is sent while logged in.
 */
abstract class ComposeFragment<T> extends Fragment implements View.OnClickListener {
	private final int mEmptyText;
	Activity mActivity;
	ProgressBar prbSendMess;
	EditText edtContent;
	Button btnSend, btnFullContent;
	/** The post a send answers, -1 for none; only Discuss sets it. */
	long parent_id = -1;
	private LbMediaPlayer lbMediaPlayer;
	private int index = -1;

	/** emptyText: the toast for sending an empty text. */
	ComposeFragment(int emptyText) {
		mEmptyText = emptyText;
	}

	/** Sends on a worker thread: what the server kept, null when it was refused. */
	abstract T post(ObjUser me, long parent, String content, String attachment);

	/** Shows what the server kept, on the UI thread. */
	abstract void sent(T kept);

	@Override
	public void onDestroyView() {
		if (lbMediaPlayer != null) {
			lbMediaPlayer.stop();
		}
		super.onDestroyView();
	}

	final void send(final String content, final String attachment) {
		if (Public.myUser == null) {
			new AccountUtil(mActivity).callLoginActivity(getClass().getName());
			return;
		}
		prbSendMess.setVisibility(View.VISIBLE);
		btnSend.setEnabled(false);
		final ObjUser me = Public.myUser;
		final long parent = parent_id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final T kept = post(me, parent, content, attachment);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prbSendMess.setVisibility(View.GONE);
						btnSend.setEnabled(true);
						if (kept != null) {
							edtContent.setText("");
							sent(kept);
						} else {
							CustomToast.showRandom(mActivity, R.string.dont_send_discuss);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == btnSend) {
			String content = edtContent.getText().toString().trim();
			if (content.length() < 1) {
				CustomToast.show(mActivity, mEmptyText, CustomToast.LEFTBOTTOM);
			} else {
				send(content, "");
			}
		} else if (v == btnFullContent) {
			Intent intent = new Intent(mActivity, FullContentActivity.class);
			intent.putExtra("content", edtContent.getText().toString());
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			send(data.getStringExtra("content"), data.getStringExtra("attachment"));
		}
	}

	/** Shows a row's toggle when it has a voice attachment; checking it plays the attachment. */
	final void bindVoice(final ToggleButton tgbAudio, final int position, final String attachment) {
		tgbAudio.setVisibility(attachment != null && attachment.length() > 10 ? View.VISIBLE : View.GONE);
		tgbAudio.setChecked(position == index && lbMediaPlayer != null && lbMediaPlayer.isPlaying());
		tgbAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lbMediaPlayer != null) {
					lbMediaPlayer.stop();
				}
				if (tgbAudio.isChecked()) {
					index = position;
					lbMediaPlayer = new LbMediaPlayer(mActivity, new LbMediaPlayer.ReadyListener() {
						@Override
						public void onCompletion() {
							tgbAudio.setChecked(false);
						}
					});
					lbMediaPlayer.play(attachment);
				}
			}
		});
	}
}
