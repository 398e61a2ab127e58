package brasatia.lb.discuss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.lb.R;
import brasatia.lb.account.AccountUtil;
import brasatia.lb.audio.LbMediaPlayer;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.imgloader.ImgLoaderInit;
import brasatia.lb.obj.ObjDiscuss;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import brasatia.lb.server.DiscussServer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The discussion tab of DiscussTabsMain: the posts of Public.appContent's content from the
 * server; a post, or a reply to the post whose reply button was tapped, typed or composed in
 * FullContentActivity is sent; a poster's avatar opens a chat with them.
 */
public class Discuss extends Fragment implements View.OnClickListener {
	private static final String tag = Discuss.class.getName();
	private Activity mActivity;
	private ArrayList<ObjDiscuss> arrDiscuss = new ArrayList<ObjDiscuss>();
	private DiscussAdapter mAdapter;
	private ListView lsvConversion;
	private ProgressBar prbProgressBar, prbSendMess;
	private View slvPanelContentReply;
	private TextView tvwContentReply;
	private EditText edtContent;
	private Button btnRefesh, btnFullContent, btnSend, btnCancel;
	private long parent_id = -1;
	private LbMediaPlayer lbMediaPlayer;

	public static Fragment newInstance(String title) {
		Discuss mFragment = new Discuss();
		Bundle args = new Bundle();
		args.putString("title", title);
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_discuss, container, false);
		mActivity = getActivity();
		lsvConversion = (ListView) root.findViewById(R.id.lsvConversion_Discuss);
		prbProgressBar = (ProgressBar) root.findViewById(R.id.prbProgressBar_Discuss);
		prbSendMess = (ProgressBar) root.findViewById(R.id.prbSendMess_Discuss);
		slvPanelContentReply = root.findViewById(R.id.slvPanelContetnReply_Discuss);
		tvwContentReply = (TextView) root.findViewById(R.id.tvwContentReply_Discuss);
		edtContent = (EditText) root.findViewById(R.id.edtContent_Discuss);
		btnRefesh = (Button) root.findViewById(R.id.btnRefesh_Discuss);
		btnFullContent = (Button) root.findViewById(R.id.btnFullContent_Discuss);
		btnSend = (Button) root.findViewById(R.id.btnSend_Discuss);
		btnCancel = (Button) root.findViewById(R.id.btnCancel_Discuss);
		btnRefesh.setOnClickListener(this);
		btnFullContent.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		mAdapter = new DiscussAdapter();
		lsvConversion.setAdapter(mAdapter);
		getDiscuss();
		return root;
	}

	@Override
	public void onDestroyView() {
		if (lbMediaPlayer != null) {
			lbMediaPlayer.stop();
		}
		super.onDestroyView();
	}

	private void getDiscuss() {
		prbProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<ObjDiscuss> arrNew = new ArrayList<ObjDiscuss>();
				new DiscussServer("mqtt_client_id").selectDiscuss(arrNew, Public.appContent, 0);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prbProgressBar.setVisibility(View.GONE);
						arrDiscuss.clear();
						arrDiscuss.addAll(arrNew);
						mAdapter.notifyDataSetChanged();
						lsvConversion.setSelection(arrDiscuss.size() - 1);
					}
				});
			}
		}).start();
	}

	private void setReply(ObjDiscuss objDiscuss) {
		if (objDiscuss == null) {
			parent_id = -1;
			slvPanelContentReply.setVisibility(View.GONE);
		} else {
			parent_id = objDiscuss.getId();
			tvwContentReply.setText(Html.fromHtml("<b>" + objDiscuss.getUsername() + "</b>: "
					+ objDiscuss.getContent()));
			slvPanelContentReply.setVisibility(View.VISIBLE);
			edtContent.requestFocus();
		}
	}

	private void send(final String content, final String attachment) {
		if (Public.myUser == null) {
			new AccountUtil(mActivity).callLoginActivity(tag);
			return;
		}
		prbSendMess.setVisibility(View.VISIBLE);
		btnSend.setEnabled(false);
		final ObjUser me = Public.myUser;
		final long parent = parent_id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean sent = new DiscussServer("mqtt_client_id").sendDiscuss(me,
						Public.appContent, parent, content, attachment);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prbSendMess.setVisibility(View.GONE);
						btnSend.setEnabled(true);
						if (sent) {
							edtContent.setText("");
							setReply(null);
							getDiscuss();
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
		if (v == btnRefesh) {
			getDiscuss();
		} else if (v == btnSend) {
			String content = edtContent.getText().toString().trim();
			if (content.length() < 1) {
				CustomToast.show(mActivity, R.string.enter_content_discuss, CustomToast.LEFTBOTTOM);
			} else {
				send(content, "");
			}
		} else if (v == btnFullContent) {
			Intent intent = new Intent(mActivity, FullContentActivity.class);
			intent.putExtra("content", edtContent.getText().toString());
			startActivityForResult(intent, 1);
		} else if (v == btnCancel) {
			setReply(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			send(data.getStringExtra("content"), data.getStringExtra("attachment"));
		}
	}

	/** The poster of a post, for its chat tab. */
	private static ObjUser poster(ObjDiscuss objDiscuss) {
		ObjUser objUser = new ObjUser();
		objUser.setId(objDiscuss.getUserId());
		objUser.setUsername(objDiscuss.getUsername());
		objUser.setAvatar(objDiscuss.getAvatar());
		objUser.setDeviceId(objDiscuss.getDeviceId());
		return objUser;
	}

	final class DiscussAdapter extends BaseAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options = ImgLoaderInit.initOption();
		private int index = -1;

		DiscussAdapter() {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
		}

		@Override
		public int getCount() {
			return arrDiscuss.size();
		}

		@Override
		public Object getItem(int position) {
			return arrDiscuss.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** The name of the poster a reply answers, or null. */
		private String parentName(ObjDiscuss objDiscuss) {
			for (ObjDiscuss other : arrDiscuss) {
				if (other.getId() == objDiscuss.getParentId()) {
					return other.getUsername();
				}
			}
			return null;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.lsvdiscuss_rowitem, parent, false);
			}
			final ObjDiscuss objDiscuss = arrDiscuss.get(position);
			((TextView) convertView.findViewById(R.id.tvwUserName_LsvDiscussRowItem))
					.setText(objDiscuss.getUsername());
			((TextView) convertView.findViewById(R.id.tvwContent_LsvDiscussRowItem))
					.setText(Html.fromHtml(objDiscuss.getContent()));
			String extra = objDiscuss.getDate();
			String parentName = parentName(objDiscuss);
			if (parentName != null) {
				extra += " - " + getString(R.string.traloi) + " " + parentName;
			}
			((TextView) convertView.findViewById(R.id.tvwExtraInfo_LsvDiscussRowItem)).setText(extra);
			ImageView imgAvata = (ImageView) convertView.findViewById(R.id.imgAvata_LsvDiscussRowItem);
			imageLoader.displayImage("http://avatars.example/users/" + objDiscuss.getAvatar(), imgAvata, options);
			imgAvata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User.openChat(poster(objDiscuss));
				}
			});
			convertView.findViewById(R.id.btnReply_LsvDiscussRowItem).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setReply(objDiscuss);
						}
					});
			final String attachment = objDiscuss.getAttachment();
			final ToggleButton tbAudio = (ToggleButton) convertView.findViewById(R.id.tbAudio_LsvDiscussRowItem);
			tbAudio.setVisibility(attachment != null && attachment.length() > 10 ? View.VISIBLE : View.GONE);
			tbAudio.setChecked(position == index && lbMediaPlayer != null && lbMediaPlayer.isPlaying());
			tbAudio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lbMediaPlayer != null) {
						lbMediaPlayer.stop();
					}
					if (tbAudio.isChecked()) {
						index = position;
						lbMediaPlayer = new LbMediaPlayer(mActivity, new LbMediaPlayer.ReadyListener() {
							@Override
							public void onCompletion() {
								tbAudio.setChecked(false);
							}
						});
						lbMediaPlayer.play(attachment);
					}
				}
			});
			return convertView;
		}
	}
}
