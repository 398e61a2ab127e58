/*
 * Shows one conversation with mUser and feeds arrMsg from two sources: a worker-thread fetch of
 * stored messages that is merged on the UI thread, and pushed messages delivered to receiveMsg.
 * The receiver is registered in onCreateView and unregistered in onDestroyView, so pushes arrive
 * only while a view exists. Sending goes through ComposeFragment, which calls post on a worker
 * thread and then sent with the result. ChatAdapter renders arrMsg and aligns the logged-in user's
 * own messages to the right.
 */
package brasatia.lb.discuss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.lb.R;
import brasatia.lb.imgloader.ImgLoaderInit;
import brasatia.lb.obj.LbCommon;
import brasatia.lb.obj.ObjDiscuss;
import brasatia.lb.obj.ObjMsg;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import brasatia.lb.server.DiscussServer;
import brasatia.lb.server.MsgServer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with one user, as a tab of MsgTabsMain (FLAG_CHAT) or DiscussTabsMain
 * (FLAG_DISCUSS): the messages from the server, then those pushed through the
 * "vn.persoft.chat.<username>" broadcast (each message once); a message typed or composed in FullContentActivity is
 * sent; close removes the tab.
 */
public class Chat extends ComposeFragment<ObjMsg> {
	public static final int FLAG_CHAT = 0;
	public static final int FLAG_DISCUSS = 1;
	private ObjUser mUser;
	/**
	 * FLAG_CHAT or FLAG_DISCUSS; picks which tab list close edits.
	 */
	private int mFlag;
	private ArrayList<ObjMsg> arrMsg = new ArrayList<ObjMsg>();
	private ChatAdapter mAdapter;
	private ListView lsvConversion;
	private ProgressBar prbProgressBar;
	private Button btnClose;

	public Chat(ObjUser objUser, int flag) {
		super(R.string.mes1char);
		mUser = objUser;
		mFlag = flag;
	}

	/** A pushed message of this user joins the conversation. */
	private BroadcastReceiver receiveMsg = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ObjDiscuss objDiscuss = new DiscussServer("mqtt_client_id").convertDiscuss(intent
					.getStringExtra("message_action"));
			// has() skips a message already listed. An id of -1 is never matched, so messages with
			// that id are always added.
			if (objDiscuss != null && !has(objDiscuss.getId())) {
				ObjMsg msg = new ObjMsg();
				msg.setId(objDiscuss.getId());
				msg.setSend_user_id(objDiscuss.getUserId());
				// Without a logged-in user the receiver id is -1.
				msg.setReceive_user_id(Public.myUser != null ? Public.myUser.getId() : -1);
				msg.setUsername(objDiscuss.getUsername());
				msg.setContent(objDiscuss.getContent());
				msg.setAttachment(objDiscuss.getAttachment());
				msg.setDate(objDiscuss.getDate());
				arrMsg.add(msg);
				showLast();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_chat, container, false);
		mActivity = getActivity();
		lsvConversion = (ListView) root.findViewById(R.id.lsvConversion_Chat);
		prbProgressBar = (ProgressBar) root.findViewById(R.id.prbProgressBar_Chat);
		prbSendMess = (ProgressBar) root.findViewById(R.id.prbSendMess_Chat);
		edtContent = (EditText) root.findViewById(R.id.edtContent_Chat);
		btnSend = (Button) root.findViewById(R.id.btnSend_Chat);
		btnFullContent = (Button) root.findViewById(R.id.btnFullContent_Chat);
		btnClose = (Button) root.findViewById(R.id.btnClose_Chat);
		((TextView) root.findViewById(R.id.tvwName_Chat)).setText(mUser.getUsername());
		if (mUser.getAvatar() != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
			imageLoader.displayImage("http://avatars.example/users/" + mUser.getAvatar(),
					(ImageView) root.findViewById(R.id.imgAvata_Chat), ImgLoaderInit.initOption());
		}
		btnSend.setOnClickListener(this);
		btnFullContent.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		// The fragment instance outlives a view rebuild, so the list is emptied before the fresh
		// fetch refills it.
		arrMsg.clear();
		mAdapter = new ChatAdapter();
		lsvConversion.setAdapter(mAdapter);
		// Only broadcasts from senders holding the discuss permission are delivered.
		mActivity.registerReceiver(receiveMsg, new IntentFilter("vn.persoft.chat." + mUser.getUsername()),
				LbCommon.DISCUSS_PERMISSION, null);
		getConversation();
		return root;
	}

	@Override
	public void onDestroyView() {
		mActivity.unregisterReceiver(receiveMsg);
		super.onDestroyView();
	}

	/** The messages kept on the server go before those pushed meanwhile and not kept yet. */
	private void getConversation() {
		if (Public.myUser == null) {
			prbProgressBar.setVisibility(View.GONE);
			return;
		}
		prbProgressBar.setVisibility(View.VISIBLE);
		// The user is read once here, so the fetch keeps using it even if it changes meanwhile.
		final ObjUser me = Public.myUser;
		// The server call runs off the UI thread, and the progress bar shows until the merge.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<ObjMsg> arrOld = new ArrayList<ObjMsg>();
				MsgServer.selectMsg(arrOld, me, mUser);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prbProgressBar.setVisibility(View.GONE);
						// Stored copies replace pushed ones. With pushed ids 7 and 8 and stored
						// ids 5, 6 and 7, the pushed 7 is dropped and the list becomes 5, 6, 7, 8.
						// find gives null for an id not listed, and then nothing is removed.
						for (ObjMsg msg : arrOld) {
							arrMsg.remove(find(msg.getId()));
						}
						arrMsg.addAll(0, arrOld);
						showLast();
					}
				});
			}
		}).start();
	}

	/** The message with this id, or null; a message without an id (-1) is never found. */
	private ObjMsg find(long id) {
		for (ObjMsg msg : arrMsg) {
			if (id != -1 && msg.getId() == id) {
				return msg;
			}
		}
		return null;
	}

	private boolean has(long id) {
		return find(id) != null;
	}

	private void showLast() {
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message at the bottom.
		lsvConversion.setSelection(arrMsg.size() - 1);
	}

	@Override
	ObjMsg post(ObjUser me, long parent, String content, String attachment) {
		// Runs on ComposeFragment's worker thread; the parent id is not used for a direct message.
		return MsgServer.sendMsg(me, mUser, Public.appContent, content, attachment);
	}

	@Override
	void sent(ObjMsg msg) {
		// Runs on the UI thread with what the server kept, appended as the newest message.
		arrMsg.add(msg);
		showLast();
	}

	/** Removes this tab and shows the one before it. */
	private void close() {
		List<ObjArg> arrArg = mFlag == FLAG_CHAT ? MsgTabsMain.arrArg : DiscussTabsMain.arrArg;
		int pos = DiscussUtil.checkUser(arrArg, mUser);
		// Only a position above 0 is removed; onFillData is then called with the tab before it.
		if (pos > 0) {
			arrArg.remove(pos);
			if (mFlag == FLAG_CHAT) {
				MsgTabsMain.onFillData(pos - 1);
			} else {
				DiscussTabsMain.onFillData(pos - 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnClose) {
			close();
		} else {
			super.onClick(v);
		}
	}

	final class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arrMsg.size();
		}

		@Override
		public Object getItem(int position) {
			return arrMsg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.lsv_chat_rowitem, parent, false);
			}
			ObjMsg msg = arrMsg.get(position);
			// A message counts as mine when its sender id equals the logged-in user's id, so with
			// no login every row aligns left.
			boolean mine = Public.myUser != null && msg.getSend_user_id() == Public.myUser.getId();
			((LinearLayout) convertView.findViewById(R.id.lnlRootChatRowItem))
					.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.tvwContent_ChatRowItem))
					.setText(Html.fromHtml(msg.getContent()));
			((TextView) convertView.findViewById(R.id.tvwDate_ChatRowItem)).setText(msg.getDate());
			// The position lets bindVoice mark a reused row's toggle as playing only for the row
			// that started playback.
			bindVoice((ToggleButton) convertView.findViewById(R.id.tgbAudio_ChatRowItem), position,
					msg.getAttachment());
			return convertView;
		}
	}
}
