/*
 * Loads the posts of Public.appContent on a worker thread and shows them in a list scrolled to the
 * last post. Each row shows the poster, the content, the date with whom a reply answers, an avatar
 * that opens a chat, and an audio toggle. getDiscuss refills arrDiscuss only on the UI thread, so
 * the adapter always reads a list that changes on that thread. Composing and sending come from
 * ComposeFragment: setReply sets parent_id before a send, post does the server call, and sent
 * clears the reply target and reloads.
 */
package brasatia.lb.discuss;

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
public class Discuss extends ComposeFragment<Boolean> {
	/**
	 * Backing list of the adapter; getDiscuss clears and refills it on the UI thread, so the
	 * adapter keeps the same list object.
	 */
	private ArrayList<ObjDiscuss> arrDiscuss = new ArrayList<ObjDiscuss>();
	private DiscussAdapter mAdapter;
	private ListView lsvConversion;
	private ProgressBar prbProgressBar;
	private View slvPanelContentReply;
	private TextView tvwContentReply;
	private Button btnRefesh, btnCancel;

	public Discuss() {
		super(R.string.enter_content_discuss);
	}

	/**
	 * Stores the tab title under "title" in the arguments Bundle, which Android keeps when it
	 * re-creates the fragment.
	 */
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
		// mActivity must be set before the adapter is built and before getDiscuss, since both use
		// it.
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
		// All four buttons route to onClick below: refresh and cancel are handled here, and the
		// rest go to ComposeFragment.
		btnRefesh.setOnClickListener(this);
		btnFullContent.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		mAdapter = new DiscussAdapter();
		lsvConversion.setAdapter(mAdapter);
		// The first load starts as soon as the view exists; the progress bar stays visible until
		// it lands.
		getDiscuss();
		return root;
	}

	private void getDiscuss() {
		prbProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<ObjDiscuss> arrNew = new ArrayList<ObjDiscuss>();
				// The server call fills a fresh local list on this worker thread, so arrDiscuss is
				// never touched off the UI thread.
				new DiscussServer("mqtt_client_id").selectDiscuss(arrNew, Public.appContent, 0);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Back on the UI thread the list contents are swapped and the adapter
						// notified in the same step, so the ListView never sees a count that
						// disagrees with its data.
						prbProgressBar.setVisibility(View.GONE);
						arrDiscuss.clear();
						arrDiscuss.addAll(arrNew);
						mAdapter.notifyDataSetChanged();
						// Scrolls so the last post is visible; with 12 posts it selects position
						// 11.
						lsvConversion.setSelection(arrDiscuss.size() - 1);
					}
				});
			}
		}).start();
	}

	/**
	 * parent_id decides what the next send answers: -1 makes it a top-level post, otherwise it is
	 * the id of the post whose reply button was tapped, echoed in the reply panel.
	 */
	private void setReply(ObjDiscuss objDiscuss) {
		if (objDiscuss == null) {
			parent_id = -1;
			slvPanelContentReply.setVisibility(View.GONE);
		} else {
			parent_id = objDiscuss.getId();
			// The username is made bold through HTML, and the content goes through fromHtml too,
			// so markup in it is rendered.
			tvwContentReply.setText(Html.fromHtml("<b>" + objDiscuss.getUsername() + "</b>: "
					+ objDiscuss.getContent()));
			slvPanelContentReply.setVisibility(View.VISIBLE);
			// Focus moves to the compose box so the reply can be typed straight away.
			edtContent.requestFocus();
		}
	}

	@Override
	Boolean post(ObjUser me, long parent, String content, String attachment) {
		return new DiscussServer("mqtt_client_id").sendDiscuss(me, Public.appContent, parent, content,
				attachment) ? Boolean.TRUE : null;
	}

	@Override
	void sent(Boolean kept) {
		setReply(null);
		getDiscuss();
	}

	@Override
	public void onClick(View v) {
		// Buttons are compared by identity with the fields set in onCreateView.
		if (v == btnRefesh) {
			getDiscuss();
		} else if (v == btnCancel) {
			setReply(null);
		} else {
			super.onClick(v);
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

	/**
	 * Item ids are list positions, so they change whenever the list is reloaded.
	 */
	final class DiscussAdapter extends BaseAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options = ImgLoaderInit.initOption();

		DiscussAdapter() {
			// Initialises the shared ImageLoader singleton with default settings each time an
			// adapter is built.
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
			// Rows are recycled, so every text, image and listener below is set anew for each
			// position; otherwise a row would keep the previous post's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.lsvdiscuss_rowitem, parent, false);
			}
			final ObjDiscuss objDiscuss = arrDiscuss.get(position);
			((TextView) convertView.findViewById(R.id.tvwUserName_LsvDiscussRowItem))
					.setText(objDiscuss.getUsername());
			((TextView) convertView.findViewById(R.id.tvwContent_LsvDiscussRowItem))
					.setText(Html.fromHtml(objDiscuss.getContent()));
			// For a reply this becomes the date, " - ", the R.string.traloi text and the parent
			// poster's name; for anything else it is the date alone.
			String extra = objDiscuss.getDate();
			String parentName = parentName(objDiscuss);
			if (parentName != null) {
				extra += " - " + getString(R.string.traloi) + " " + parentName;
			}
			((TextView) convertView.findViewById(R.id.tvwExtraInfo_LsvDiscussRowItem)).setText(extra);
			ImageView imgAvata = (ImageView) convertView.findViewById(R.id.imgAvata_LsvDiscussRowItem);
			// The avatar value is appended to a fixed base address, and the loader fills the image
			// asynchronously with the shared options.
			imageLoader.displayImage("http://avatars.example/users/" + objDiscuss.getAvatar(), imgAvata, options);
			imgAvata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// openChat ignores the tap when nobody is logged in or when the poster is the
					// current user.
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
			// Hands the row's audio toggle, its position and the post's attachment to
			// ComposeFragment's bindVoice.
			bindVoice((ToggleButton) convertView.findViewById(R.id.tbAudio_LsvDiscussRowItem), position,
					objDiscuss.getAttachment());
			return convertView;
		}
	}
}
