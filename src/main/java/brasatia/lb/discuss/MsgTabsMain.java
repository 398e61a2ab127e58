/*
 * Hosts a ViewPager with swipeable tabs: tab 0 is the message list, and each later tab is a Chat
 * fragment for one user. The tab list lives in the static arrArg and is changed through static
 * methods that other classes call. Those methods use static views, so they work only after
 * onCreate has set them. Broadcasts on "vn.persoft.discuss.main" are parsed into an ObjDiscuss and
 * matched to a user. They are then re-sent on that user's own chat action, with a tab created
 * first if none exists. A view flipper and the user button reflect whether someone is signed in.
 */
package brasatia.lb.discuss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.account.AccountUtil;
import brasatia.lb.account.LoginActivity;
import brasatia.lb.account.UpdateActivity;
import brasatia.lb.account.ViewFlipperEffectsManager;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.obj.LbCommon;
import brasatia.lb.obj.ObjDiscuss;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import brasatia.lb.quickaction.ActionItem;
import brasatia.lb.quickaction.QuickAction;
import brasatia.lb.server.DiscussServer;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MsgTabsMain extends FragmentActivity implements View.OnClickListener {
	public static final String tag = MsgTabsMain.class.getCanonicalName();
	/**
	 * Tab model: index 0 is the message-list tab built in onCreate, and later entries are chat
	 * tabs appended by newChat. Because it is static, it outlives any one activity instance.
	 */
	public static List<ObjArg> arrArg = new ArrayList<ObjArg>();
	static ViewFlipperEffectsManager flipperEffectsManager;

	/**
	 * Static view and adapter references assigned in onCreate and used by selectItem, newChat and
	 * onFillData.
	 */
	public static SwipeyTabsPagerAdapter adapter;
	public static SwipeyTabs mTabs;
	public static ViewPager mViewPager;
	private Button btnBack;
	private static Button btnUserInfo;
	private Button btnLogin;

	/**
	 * Set in onSaveInstanceState; when set, onDestroy leaves the shared image loader running.
	 */
	private boolean instanceStateSaved;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.msgmain);

		// Cleared first so tabs from an earlier instance of the activity do not stay in the static
		// list.
		arrArg.clear();
		Fragment fragment = MsgGroupFragment.newInstance(getString(R.string.message));
		ObjArg arg = new ObjArg(null, fragment, getString(R.string.message),
				"vn.persoft.msggroupfragment");
		MsgTabsMain.arrArg.add(arg);

		mViewPager = (ViewPager) findViewById(R.id.viewpager_MsgMain);
		mTabs = (SwipeyTabs) findViewById(R.id.swipeytabs_MsgMain);
		btnBack = (Button) findViewById(R.id.btnBack_MsgMain);
		btnUserInfo = (Button) findViewById(R.id.btnUserInfo_MsgMain);
		btnLogin = (Button) findViewById(R.id.btnLogin_MsgMain);

		btnBack.setOnClickListener(this);
		btnUserInfo.setOnClickListener(this);
		btnLogin.setOnClickListener(this);

		// Only broadcasts from senders holding LbCommon.DISCUSS_PERMISSION reach receiveMsgChat;
		// with a null handler, onReceive runs on the main thread. The matching unregister is in
		// onDestroy.
		registerReceiver(receiveMsgChat, new IntentFilter("vn.persoft.discuss.main"),
				LbCommon.DISCUSS_PERMISSION, null);

		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);
		flipperEffectsManager = new ViewFlipperEffectsManager(this,
				R.id.vfMain_MsgMain);
		// onload uses flipperEffectsManager, so it has to come after that is created.
		onload();

		// The adapter must exist before onFillData, which sets it on both the pager and the tabs
		// and shows tab 0.
		adapter = new SwipeyTabsPagerAdapter(this, getSupportFragmentManager());
		onFillData(0);
		mViewPager.setOnPageChangeListener(mTabs);

	}

	@Override
	protected void onResume() {
		// Re-checks sign-in each time the activity returns to the front, for example after
		// LoginActivity.
		onload();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (!instanceStateSaved) {
			imageLoader.stop();
		}
		super.onDestroy();
		unregisterReceiver(receiveMsgChat);
	}

	/**
	 * When a user is signed in, shows their username on the user button and flips to view 1;
	 * otherwise it changes nothing.
	 */
	private static void onload() {
		if (Public.myUser != null) {
			btnUserInfo.setText(Public.myUser.getUsername());
			flipperEffectsManager.nextView(1);
		}
	}

	/**
	 * Action ids compared against actionId in the quick-action listener.
	 */
	int ID_UPDATE = 1;
	int ID_FRIENDS = 2;
	int ID_LOGOUT = 3;
	private QuickAction quickAction;

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnUserInfo) {
			// The menu is built on the first tap and reused after that.
			if (quickAction == null) {
				quickAction = new QuickAction(this);
				ActionItem actionUpdate = new ActionItem(ID_UPDATE, R.string.update,
						R.drawable.ico_update);
				ActionItem actionFriend = new ActionItem(ID_FRIENDS, R.string.friends,
						R.drawable.ico_friends);
				ActionItem actionLogout = new ActionItem(ID_LOGOUT, R.string.logout,
						R.drawable.ico_logoutaction);
				quickAction.addActionItem(actionUpdate);
				quickAction.addActionItem(actionFriend);
				quickAction.addActionItem(actionLogout);
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(int actionId) {
						if (actionId == ID_UPDATE) {
							Intent updateIntent = new Intent(MsgTabsMain.this, UpdateActivity.class);
							startActivity(updateIntent);
						} else if (actionId == ID_FRIENDS) {
							CustomToast.showRandom(MsgTabsMain.this, R.string.comingsoon);
						} else if (actionId == ID_LOGOUT) {
							// Logout flips back to view 0, clears the signed-in user and closes
							// the activity.
							flipperEffectsManager.nextView(0);
							Public.myUser = null;
							finish();

						}
					}
				});
			}
			quickAction.show(v);
		} else if (v == btnLogin) {
			Intent loginIntent = new Intent(MsgTabsMain.this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// Back finishes the activity and returns true so the event is consumed; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBack = true;
			finish();
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	/**
	 * Resetting the adapter, together with getItemPosition returning POSITION_NONE, makes the
	 * pager and the tabs rebuild from arrArg so that a newly added tab appears; both then move to
	 * position.
	 */
	public static void onFillData(int position) {
		mViewPager.setAdapter(adapter);
		mTabs.setAdapter(adapter);
		mViewPager.setCurrentItem(position);
		mTabs.setCurrentItem(position);
	}

	/**
	 * getItem returns the fragment already stored in arrArg rather than building a new one.
	 */
	final class SwipeyTabsPagerAdapter extends
			FragmentStatePagerAdapter implements SwipeyTabsAdapter
	{
		private Context mContext;

		public SwipeyTabsPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			return arrArg.get(position).getFragment();
		}

		@Override
		public int getCount() {
			return arrArg.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes the pager drop and re-add pages on each
			// data change, keeping it in step with arrArg.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public TextView getTab(final int position, SwipeyTabs root) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			TextView view = (TextView) inflater.inflate(R.layout.discuss_indicator,
					root, false);
			view.setText(arrArg.get(position).getTitle());
			// Tapping a label moves the pager to that tab.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			return view;
		}
	}

	public static void selectItem(int pos) {
		mViewPager.setCurrentItem(pos);
		mTabs.setCurrentItem(pos);
	}

	/**
	 * The size before the add is the new tab's index: with the list tab and one chat tab, size is
	 * 2 and the new chat lands at index 2. Its action is "vn.persoft.chat." plus the username, the
	 * same action that chat sends on.
	 */
	public static void newChat(ObjUser objUser) {
		int size = arrArg.size();
		Fragment fragment = new Chat(objUser, Chat.FLAG_CHAT);
		ObjArg arg = new ObjArg(objUser, fragment, objUser.getUsername(),
				"vn.persoft.chat." + objUser.getUsername());
		arrArg.add(arg);
		onFillData(size);
	}

	/**
	 * Works like the one-argument newChat, then forwards the message to the new tab through chat.
	 */
	public static void newChat(ObjUser objUser, String message, Context context) {
		int size = arrArg.size();
		Fragment fragment = new Chat(objUser, Chat.FLAG_CHAT);
		ObjArg arg = new ObjArg(objUser, fragment, objUser.getUsername(),
				"vn.persoft.chat." + objUser.getUsername());
		arrArg.add(arg);
		onFillData(size);
		chat(objUser, message, context);

	}

	// Người nhận
	public static BroadcastReceiver receiveMsgChat = new BroadcastReceiver() {

		// A null parse result is dropped. The sender is taken from User.arrUser, or built from the
		// message's id, username and device id. If that user already has a tab, the raw message is
		// forwarded through chat; otherwise newChat adds a tab and then forwards it.
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message_action");

			DiscussServer discussServer = new DiscussServer("mqtt_client_id");
			ObjDiscuss objMsg = discussServer.convertDiscuss(message);

			if (objMsg != null) {
				ObjUser objUser = AccountUtil.getUser(User.arrUser, objMsg.getUserId());
				if (objUser == null) {
					objUser = new ObjUser();
					objUser.setId(objMsg.getUserId());
					objUser.setUsername(objMsg.getUsername());
					objUser.setDeviceId(objMsg.getDeviceId());
					int pos = DiscussUtil.checkUser(arrArg, objUser);
					if (pos >= 0) {
						chat(objUser, message, context);
					} else {
						newChat(objUser, message, context);
					}
				} else {
					int pos = DiscussUtil.checkUser(arrArg, objUser);
					if (pos >= 0) {
						chat(objUser, message, context);
					} else {
						newChat(objUser, message, context);
					}
				}
			}
		}
	};

	// Người gửi
	public static void chat(ObjUser objUser, String message, Context context) {
		// Sends on the per-user action given to the chat tab in newChat, with the message
		// unchanged under "message_action"; only receivers holding DISCUSS_PERMISSION get it.
		Intent intentMsg = new Intent("vn.persoft.chat." + objUser.getUsername());
		intentMsg.putExtra("message_action", message);
		context.sendBroadcast(intentMsg, LbCommon.DISCUSS_PERMISSION);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only sets the flag that onDestroy reads.
		instanceStateSaved = true;
	}
}
