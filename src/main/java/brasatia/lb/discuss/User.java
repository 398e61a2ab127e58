/*
 * Loads the users of Public.appContent on a worker thread into the static arrUser and shows them
 * in a grid with name and avatar. A grid tap, like a tap on a post's avatar in Discuss, goes
 * through openChat, which selects the user's chat tab in DiscussTabsMain or creates it. arrUser is
 * static, so every instance shares it and it outlives the fragment; getUsers changes it only on
 * the UI thread.
 */
package brasatia.lb.discuss;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.imgloader.ImgLoaderInit;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import brasatia.lb.server.DiscussServer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The users tab of DiscussTabsMain: who has the content open, with their avatars; a tap opens
 * a chat with the user.
 */
public class User extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** The users shown; the push receivers look the sender up here. */
	public static ArrayList<ObjUser> arrUser = new ArrayList<ObjUser>();
	/**
	 * Set in onCreateView; getUsers and the adapter both need it, so neither can run before that.
	 */
	private Activity mActivity;
	private GridView grdUser;
	private ProgressBar prbProgressBar;
	private Button btnRefesh;
	private UserAdapter mAdapter;

	/**
	 * Stores the tab title under "title" in the arguments, as Discuss does.
	 */
	public static Fragment newInstance(String title) {
		User mFragment = new User();
		Bundle args = new Bundle();
		args.putString("title", title);
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_users, container, false);
		mActivity = getActivity();
		grdUser = (GridView) root.findViewById(R.id.grdUser_TabUsers);
		prbProgressBar = (ProgressBar) root.findViewById(R.id.prbProgressBar_User);
		btnRefesh = (Button) root.findViewById(R.id.btnRefesh_User);
		mAdapter = new UserAdapter();
		grdUser.setAdapter(mAdapter);
		grdUser.setOnItemClickListener(this);
		btnRefesh.setOnClickListener(this);
		// First load when the view is created; the refresh button repeats it.
		getUsers();
		return root;
	}

	private void getUsers() {
		prbProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<ObjUser> arrNew = new ArrayList<ObjUser>();
				// The server call fills a local list on the worker thread, and arrUser is swapped
				// only afterwards on the UI thread.
				new DiscussServer("mqtt_client_id").selectUser(arrNew, Public.appContent);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prbProgressBar.setVisibility(View.GONE);
						// Cleared and refilled rather than replaced, so the static list object
						// other code reads stays the same.
						arrUser.clear();
						arrUser.addAll(arrNew);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/** Shows the chat tab of the user, adding it first; only while logged in, and not with oneself. */
	static void openChat(ObjUser objUser) {
		// Logged in as id 7: tapping user 7 does nothing, and tapping user 9 selects their tab if
		// one exists, otherwise a new chat is added.
		if (Public.myUser != null && objUser.getId() != Public.myUser.getId()) {
			// A non-negative result is taken as the index of the user's existing tab, and a
			// negative one as no tab.
			int pos = DiscussUtil.checkUser(DiscussTabsMain.arrArg, objUser);
			if (pos >= 0) {
				DiscussTabsMain.selectItem(pos);
			} else {
				DiscussTabsMain.newChat(objUser);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnRefesh) {
			getUsers();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes arrUser directly, because the adapter shows it in the same order.
		openChat(arrUser.get(position));
	}

	final class UserAdapter extends BaseAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options = ImgLoaderInit.initOption();

		UserAdapter() {
			// Re-initialises the shared ImageLoader singleton, as the adapter in Discuss also
			// does.
			imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
		}

		@Override
		public int getCount() {
			return arrUser.size();
		}

		@Override
		public Object getItem(int position) {
			return arrUser.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the name and the avatar are set again for every position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.lsvuser_rowitem, parent, false);
			}
			ObjUser user = arrUser.get(position);
			((TextView) convertView.findViewById(R.id.tvwUserName_LsvUserRowItem)).setText(user.getUsername());
			imageLoader.displayImage("http://avatars.example/users/" + user.getAvatar(),
					(ImageView) convertView.findViewById(R.id.imgAvatar_LsvUserRowItem), options);
			return convertView;
		}
	}
}
