/*
 * Hosts a swipeable tab strip whose pages are described by the shared static list arrArg: a
 * discussion tab, a user tab, and one chat tab per conversation partner added on demand. The pager
 * adapter reads that list directly, and onFillData rebinds the adapter and selects a page whenever
 * the list grows. Incoming discussion messages arrive through a broadcast receiver, which finds or
 * opens the sender's chat tab and rebroadcasts the message on that tab's own action. A header
 * button flips between a login view and a user view depending on Public.myUser, and opens a
 * quick-action menu for update, friends and logout.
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
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DiscussTabsMain extends FragmentActivity implements
		OnClickListener {
	/**
	 * Held statically so the static helpers and the receiver can reach the pager and tab strip;
	 * they refer to whichever instance last ran onCreate.
	 */
	public static ViewPager mViewPager;
	public static SwipeyTabsPagerAdapter pageAdapter;
	public static SwipeyTabs mTabs;
	public static final String tag = DiscussTabsMain.class
			.getCanonicalName();
	static ViewFlipperEffectsManager flipperEffectsManager;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private static Button btnUserInfo;
	private Button btnBack, btnLogin;
	private QuickAction quickAction;
	/**
	 * Action ids for the quick-action menu; onItemClick compares the clicked id against them.
	 */
	int ID_UPDATE = 1, ID_FRIENDS = 2, ID_LOGOUT = 3;
	/**
	 * Tab model shared by the adapter, the receiver and DiscussUtil.checkUser; each entry's list
	 * index is its page position.
	 */
	public static List<ObjArg> arrArg = new ArrayList<ObjArg>();

	// interact each other between fragments
	public static BroadcastReceiver receiveMsgChat = new BroadcastReceiver() {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// The raw message travels under the message_action extra and is later forwarded
			// unchanged to the chat tab.
			String strMsg = intent
					.getStringExtra("message_action");
			DiscussServer ds = new DiscussServer(
					"mqtt_client_id");
			// When the conversion gives null the message is ignored.
			ObjDiscuss objMsg = ds.convertDiscuss(strMsg);
			// check exist user
			if (objMsg != null) {
				// Prefers the user record from the user tab's list; if the lookup gives null, a
				// minimal user is built from the message's id, name and device id.
				ObjUser objUser = AccountUtil.getUser(User.arrUser, objMsg.getUserId());
				if (objUser == null) {
					ObjUser objUserNew = new ObjUser();
					objUserNew.setId(objMsg.getUserId());
					objUserNew.setUsername(objMsg.getUsername());
					objUserNew.setDeviceId(objMsg.getDeviceId());
					// A non-negative index means a chat tab for this user id already exists, so
					// the message is only forwarded; otherwise a tab is appended first.
					if (DiscussUtil.checkUser(arrArg, objUserNew) >= 0) {
						chat(objUserNew, strMsg, context);
					} else {
						newChat(objUserNew, strMsg, context);
					}
				} else {
					if (DiscussUtil.checkUser(arrArg, objUser) >= 0) {
						chat(objUser, strMsg, context);
					} else {
						newChat(objUser, strMsg, context);
					}
				}
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discussmain);
		// arrArg is static and outlives the activity, so it is emptied before the two fixed tabs
		// are re-added at positions 0 and 1; these have no user, which checkUser skips.
		arrArg.clear();
		Fragment fragDiscuss = Discuss
				.newInstance(getString(R.string.discuss));
		ObjArg argTmp = new ObjArg(null, fragDiscuss,
				getString(R.string.discuss), "vn.persoft.discuss");
		arrArg.add(argTmp);
		Fragment fragUser = User.newInstance(getString(R.string.user));
		argTmp = new ObjArg(null, fragUser, getString(R.string.user),
				"vn.persoft.discuss.user");
		arrArg.add(argTmp);
		try {
			mViewPager = (ViewPager) findViewById(R.id.vwpViewPager_DiscussTabsMain);
			mTabs = (SwipeyTabs) findViewById(R.id.swtTitleTabs_DiscussTabsMain);
			flipperEffectsManager = new ViewFlipperEffectsManager(this,
					R.id.vfMain_DiscussTabsMain);
			btnBack = (Button) findViewById(R.id.btnBack_DiscussTabsMain);
			btnUserInfo = (Button) findViewById(R.id.btnUserInfo_DiscussTabsMain);
			btnLogin = (Button) findViewById(R.id.btnLogin_DiscussTabsMain);
			btnBack.setOnClickListener(this);
			btnUserInfo.setOnClickListener(this);
			btnLogin.setOnClickListener(this);
			// Only broadcasts sent with the discuss permission reach the receiver, and the
			// receiver is the same static object on every registration.
			registerReceiver(receiveMsgChat, new IntentFilter(
					"vn.persoft.discuss.main"), LbCommon.DISCUSS_PERMISSION, null);
			mViewPager.setOffscreenPageLimit(1);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		// Shows the logged-in header if a user is already set.
		onload();
		// init fragment
		pageAdapter = new SwipeyTabsPagerAdapter(this, getSupportFragmentManager());
		// Binds the adapter and opens the discussion tab at position 0.
		onFillData(0);
		// The tab strip follows swipes by acting as the page-change listener.
		mViewPager.setOnPageChangeListener(mTabs);

	}

	@Override
	protected void onResume() {
		onload();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The image loader is stopped only if state was never saved; onSaveInstanceState sets this
		// flag.
		if (!instanceStateSaved) {
			imageLoader.stop();
		}
		super.onDestroy();
	}

	/**
	 * Static so it can refresh the header without an instance; any exception is printed and
	 * ignored.
	 */
	private static void onload() {
		try {
			if (Public.myUser != null) {
				btnUserInfo.setText(Public.myUser.getUsername());
				// Flipper view 1 is the logged-in header; logout flips back to view 0.
				flipperEffectsManager.nextView(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btnBack) {
			finish();
		} else if (view == btnUserInfo) {
			// The menu is built once on the first tap and reused afterwards.
			if (quickAction == null) {
				quickAction = new QuickAction(DiscussTabsMain.this);
				ActionItem actUpdate = new ActionItem(ID_UPDATE,
						R.string.update, R.drawable.ico_update);
				ActionItem actFriends = new ActionItem(ID_FRIENDS,
						R.string.friends, R.drawable.ico_friends);
				ActionItem actLogout = new ActionItem(ID_LOGOUT,
						R.string.logout, R.drawable.ico_logoutaction);
				quickAction.addActionItem(actUpdate);
				quickAction.addActionItem(actFriends);
				quickAction.addActionItem(actLogout);
				quickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(int actionId) {

								if (actionId == ID_UPDATE) {
									Intent updateIntent = new Intent(
											DiscussTabsMain.this, UpdateActivity.class);
									startActivity(updateIntent);
								} else if (actionId == ID_FRIENDS) {
									CustomToast
											.showRandom(
													DiscussTabsMain.this,
													R.string.comingsoon);
								} else if (actionId == ID_LOGOUT) {
									// Logging out only switches the header back to view 0 and
									// clears the shared user.
									flipperEffectsManager.nextView(0);
									Public.myUser = null;
								}
							}
						});
			}
			quickAction.show(view);
		} else if (view == btnLogin) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back finishes the activity directly and reports the key as handled.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Setting the adapter again makes the pager and tab strip rebuild from arrArg's current size;
	 * both are then moved to pos so they stay in step.
	 */
	public static void onFillData(int pos) {
		mViewPager.setAdapter(pageAdapter);
		mTabs.setAdapter(pageAdapter);
		mViewPager.setCurrentItem(pos);
		mTabs.setCurrentItem(pos);
	}

	public static void selectItem(int pos) {
		mViewPager.setCurrentItem(pos);
		mTabs.setCurrentItem(pos);
	}

	/**
	 * The new tab's position is the list size before the add; with only the two fixed tabs, the
	 * first chat opens at index 2. Its action name is the prefix plus the username, the same
	 * string chat broadcasts to.
	 */
	public static void newChat(ObjUser objUser) {
		int index = arrArg.size();
		Fragment fragChat = new Chat(objUser, Chat.FLAG_DISCUSS);
		ObjArg item = new ObjArg(objUser, fragChat, objUser.getUsername(),
				"vn.persoft.chat." + objUser.getUsername());
		arrArg.add(item);
		onFillData(index);
	}

	/**
	 * Same as the one-argument form, then hands the pending message to the new tab.
	 */
	public static void newChat(ObjUser objUser, String msg, Context context) {
		int index = arrArg.size();
		Fragment fragChat = new Chat(objUser, Chat.FLAG_DISCUSS);
		ObjArg item = new ObjArg(objUser, fragChat, objUser.getUsername(),
				"vn.persoft.chat." + objUser.getUsername());
		arrArg.add(item);
		onFillData(index);
		chat(objUser, msg, context);
	}

	/**
	 * Addresses one chat tab by its username-based action, sent with the same permission the
	 * receiver requires.
	 */
	public static void chat(ObjUser objUser, String msg, Context context) {
		Intent intent = new Intent("vn.persoft.chat." + objUser.getUsername());
		intent.putExtra("message_action", msg);
		context.sendBroadcast(intent, LbCommon.DISCUSS_PERMISSION);
	}

	private boolean instanceStateSaved;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		instanceStateSaved = true;
	}

	final class SwipeyTabsPagerAdapter extends FragmentStatePagerAdapter
			implements SwipeyTabsAdapter {

		private Context mContext;

		public SwipeyTabsPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			mContext = context;
		}

		@Override
		public final Fragment getItem(int i) {
			// Fragments come straight from arrArg, so position i must exist in the list.
			return arrArg.get(i).getFragment();
		}

		@Override
		public final int getCount() {
			return arrArg.size();
		}

		@Override
		public final int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as gone, so after a data change the pager
			// calls getItem again instead of keeping stale fragments.
			return POSITION_NONE;
		}

		@Override
		public final TextView getTab(final int position, SwipeyTabs root) {
			TextView v = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.discuss_indicator, root, false);
			v.setText(arrArg.get(position).getTitle());
			v.setOnClickListener(new OnClickListener() {
				@Override
				public final void onClick(View v) {
					// Tapping a tab title jumps to its page; the position is captured when the tab
					// view is built.
					mViewPager.setCurrentItem(position);
				}
			});
			return v;
		}
	}
}
