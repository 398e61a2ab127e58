/*
 * Lists the signed-in user's message conversations and opens a chat tab for the one tapped.
 * getMsgGroup fetches a page from MsgServer on a worker thread, starting at offset start. It then
 * hands the page to the UI thread, which appends it to arrMsgGroup and refreshes the adapter. The
 * adapter reads that same list, so the list is only changed on the UI thread. Taps on a row or an
 * avatar go through openChat, which picks the other party and asks MsgTabsMain either to select
 * that user's existing tab or to add a new one.
 */
package brasatia.lb.discuss;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import brasatia.lb.R;
import brasatia.lb.audio.LbMediaPlayer;
import brasatia.lb.imgloader.ImgLoaderInit;
import brasatia.lb.obj.ObjMsg;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import brasatia.lb.server.AccountServer;
import brasatia.lb.server.MsgServer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public final class MsgGroupFragment extends Fragment implements AbsListView.OnScrollListener,
	AdapterView.OnItemClickListener
{
	private ListView lsvMsgGroup;
	private ProgressBar prbProgress;
	/**
	 * Backing list shared with ListMsgGroupAdapter, which holds this same instance; it is changed
	 * only on the UI thread.
	 */
	private ArrayList<ObjMsg> arrMsgGroup = new ArrayList<ObjMsg>();
	private ListMsgGroupAdapter msgAdapter = null;
	private Activity mActivity;
	/**
	 * Offset passed to MsgServer.selectMsgGroupBySender for paging.
	 */
	private int start = 0;
	private boolean loadingMore = false;
	/**
	 * Together with loadingMore this gates onScroll; the initial -10 can never equal a real item
	 * count, so the first time the list end is reached a load is allowed.
	 */
	private int mPrevTotalItemCount = -10;

	public static Fragment newInstance(String title) {
		MsgGroupFragment mFragment = new MsgGroupFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tab_msg_group, null);
		mActivity = getActivity();
		prbProgress = (ProgressBar) root.findViewById(R.id.prbProgress_MsgGroupActivity);
		lsvMsgGroup = (ListView) root.findViewById(R.id.lsvMsgGroup_MsgGroupActivity);
		// The adapter gets arrMsgGroup itself, so appending to it and calling notifyDataSetChanged
		// is enough to show new rows.
		msgAdapter = new ListMsgGroupAdapter(mActivity, arrMsgGroup);
		lsvMsgGroup.setAdapter(msgAdapter);
		prbProgress.setVisibility(View.VISIBLE);
		lsvMsgGroup.setOnItemClickListener(this);
		// The fetch result is appended by a runnable queued to the UI thread that is running this
		// method, so the clear below always happens before that append.
		getMsgGroup();
		start = 0;
		arrMsgGroup.clear();
		return root;
	}

	private void getMsgGroup() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Results gather in a local list so the worker thread never touches arrMsgGroup
				// while the adapter reads it.
				final ArrayList<ObjMsg> loaded = new ArrayList<ObjMsg>();
				MsgServer.selectMsgGroupBySender(loaded, Public.appContent,
						Public.myUser, start);
				// Appending, hiding the spinner and notifying the adapter all touch views or
				// adapter data, so they run on the UI thread.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						arrMsgGroup.addAll(loaded);
						prbProgress.setVisibility(View.GONE);
						msgAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * Rows reuse views through a ViewHolder stored as the row tag. One LbMediaPlayer is shared by
	 * all rows, and index marks the row whose audio was last started.
	 */
	public final class ListMsgGroupAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		private Activity mActivity;
		private ArrayList<ObjMsg> arrMsg;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private LbMediaPlayer lbMediaPlayer;
		/**
		 * -1 means no row has started playback yet.
		 */
		private int index = -1;
		private ViewHolder mViewHolder;

		final class ViewHolder {
			TextView tvwUserName;
			TextView tvwContent;
			TextView tvwExtraInfo;
			ToggleButton tgbAudio;
			ImageView imgAvatar;
		}

		public ListMsgGroupAdapter(Activity activity, ArrayList<ObjMsg> arrMsg) {
			super();
			this.mActivity = activity;
			this.arrMsg = arrMsg;
			mInflater = LayoutInflater.from(mActivity);
			// ImageLoader is a process-wide singleton; it is set up here with the default
			// configuration, and the display options come from ImgLoaderInit.
			imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
			ImgLoaderInit loaderInit = new ImgLoaderInit();
			options = loaderInit.initOption();
		}

		@Override
		public int getCount() {
			// Counts arrMsgGroup, the same list as arrMsg, so the count and getView agree.
			return arrMsgGroup != null ? arrMsgGroup.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ObjMsg; code that needs the message indexes
			// arrMsgGroup.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A null convertView means there is no recycled row, so one is inflated and its child
			// views are cached in a ViewHolder tag; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lsvmsg_group_rowitem, null);

				mViewHolder = new ViewHolder();
				mViewHolder.tvwUserName = (TextView)
						convertView.findViewById(R.id.tvwUserName_LsvMsgGroupRowItem);
				mViewHolder.tvwContent = (TextView)
						convertView.findViewById(R.id.tvwContent_LsvMsgGroupRowItem);
				mViewHolder.tvwExtraInfo = (TextView)
						convertView.findViewById(R.id.tvwExtraInfo_LsvMsgGroupRowItem);
				mViewHolder.imgAvatar = (ImageView) convertView
						.findViewById(R.id.imgAvata_LsvMsgGroupRowItem);
				mViewHolder.tgbAudio = (ToggleButton) convertView
						.findViewById(R.id.tgbAudio_LsvMsgGroupRowItem);

				mViewHolder.imgAvatar.setId(position);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			ObjMsg objMsg = arrMsg.get(position);

			mViewHolder.tvwUserName.setText(objMsg.getUsername());
			mViewHolder.tvwContent.setText(Html.fromHtml(objMsg.getContent()));
			mViewHolder.tvwExtraInfo.setText(objMsg.getDate());
			final String attachment = objMsg.getAttachment();
			// The audio toggle shows only when the attachment is non-null and longer than 10
			// characters; null, empty or shorter values hide it.
			if (attachment != null && attachment.length() > 10) {
				mViewHolder.tgbAudio.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.tgbAudio.setVisibility(View.GONE);
			}

			// Recycled rows keep their old checked state, so once any playback has started, each
			// row is set explicitly: checked only for the row at index while the player is still
			// playing. While index is -1 the state is left untouched.
			if (lbMediaPlayer != null && index != -1) {
				if (position == index && lbMediaPlayer.isPlaying()) {
					mViewHolder.tgbAudio.setChecked(true);
				} else {
					mViewHolder.tgbAudio.setChecked(false);
				}
			}

			// A fresh listener on each bind captures this row's position and attachment.
			mViewHolder.tgbAudio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// index is set before the lookup below; for position 7 with row 5 first
					// visible, that lookup reads child 2.
					index = position;
					Log.e("chao em", attachment);
					// child views are indexed relative to the first visible row
					final ToggleButton tgbAudio = (ToggleButton) lsvMsgGroup.getChildAt(
							index - lsvMsgGroup.getFirstVisiblePosition())
							.findViewById(R.id.tgbAudio_LsvMsgGroupRowItem);
					// ToggleButton flips its checked state before onClick runs, so unchecked here
					// means the user just switched it off.
					if (!tgbAudio.isChecked()) {
						if (lbMediaPlayer != null) {
							lbMediaPlayer.stop();
						}
					} else {
						// Any earlier playback is stopped and a new player is made for this
						// attachment; its completion callback unchecks this row's toggle.
						if (lbMediaPlayer != null) {
							lbMediaPlayer.stop();
						}
						lbMediaPlayer = new LbMediaPlayer(mActivity,
								new LbMediaPlayer.ReadyListener() {

							@Override
							public void onCompletion() {
								tgbAudio.setChecked(false);
							}
						});
						lbMediaPlayer.play(attachment);
					}
				}
			});

			// The avatar URL is a fixed prefix plus the message's avatar value; the image fades in
			// once its bitmap has loaded.
			String avatar_url = "http://avatars.example/users/" + objMsg.getAvatar();
			imageLoader.displayImage(avatar_url, mViewHolder.imgAvatar, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								android.graphics.Bitmap loadedImage)
						{
							Animation anim = AnimationUtils.loadAnimation(mActivity,
									R.anim.fade_in);
							mViewHolder.imgAvatar.setAnimation(anim);
							anim.start();
						};
					});

			// Tapping the avatar opens the chat just as tapping the row does.
			mViewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openChat(position);
				}
			});

			return convertView;
		}
	}

	private void openChat(int position) {

		ObjMsg msg = arrMsgGroup.get(position);
		if (Public.myUser != null) {
			long user_id;
			if (msg.getSend_user_id() == Public.myUser.getId()) {
				user_id = msg.getReceive_user_id();
			} else {
				user_id = msg.getSend_user_id();
			}
			ObjUser objUser = AccountServer.selectUser(user_id);
			if (objUser != null) {
				int posUser = DiscussUtil.checkUser(MsgTabsMain.arrArg, objUser);
				if (posUser >= 0) {
					MsgTabsMain.selectItem(posUser);
				} else {
					MsgTabsMain.newChat(objUser);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reacts only to clicks from this fragment's own list.
		if (parent == lsvMsgGroup) {
			openChat(position);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * The last row is on screen when first visible plus visible count equals the total, e.g. 12 +
	 * 8 = 20 of 20. A load starts only when none is in flight and the total differs from the one
	 * that last triggered a load, so resting at the same end does not refetch.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		final int currentLastItem = firstVisibleItem + visibleItemCount;
		if (currentLastItem == totalItemCount) {
			if (!loadingMore && totalItemCount != mPrevTotalItemCount) {
				mPrevTotalItemCount = totalItemCount;
				loadingMore = true;
				getMsgGroup();
			}
		}
	}
}
