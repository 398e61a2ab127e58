/*
 * Drives the messaging screens against the accounts and messages held by AccountSite and MsgSite:
 * the conversation list, chat tabs, pushed broadcasts, the lesson discussion and the composer's
 * voice upload. Each test makes fresh accounts with user(), sets Public.myUser and builds a tab
 * activity into the tabs field. It then reaches fragment views through that activity's static
 * arrArg list and polls with rows() until an adapter holds the expected count. setUp clears the
 * logged-in user and sets the app content to app id 7 before every test.
 */
package brasatia.lb.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import brasatia.lb.R;
import brasatia.lb.audio.LbSoundRecorder;
import brasatia.lb.http.LbHttp;
import brasatia.lb.obj.LbCommon;
import brasatia.lb.obj.ObjAppContent;
import brasatia.lb.obj.ObjUser;
import brasatia.lb.obj.Public;
import standin.AccountSite;
import standin.Host;
import standin.MsgSite;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private static final String VOICE = "http://androidapp.shop.example/uploadfile/file/v.mp3";
	/**
	 * A counter appended to each name so that repeated names still give distinct usernames across
	 * tests.
	 */
	private static int next = 0;

	/**
	 * Controller of the tab activity under test, kept for tearDown; inside the tests a local List
	 * also named tabs hides it.
	 */
	private ActivityController<?> tabs;

	/** The tab screens share static tab lists: each test closes its screen, so no older pager acts on them. */
	@After
	public void tearDown() {
		if (tabs != null)
			tabs.pause().stop().destroy();
	}

	@Before
	public void setUp() throws Exception {
		Host.up();
		Public.myUser = null;
		Public.appContent = new ObjAppContent();
		Public.appContent.setApp_id(7);
	}

	/** A new account on the stand-in, as the app holds it. */
	private static ObjUser user(String name) {
		AccountSite.User u = AccountSite.add(name + (++next), "pw");
		ObjUser o = new ObjUser();
		o.setId(u.id);
		o.setUsername(u.username);
		return o;
	}

	/**
	 * Looks the id up inside the fragment of the given tab; that fragment must already have its
	 * view, or getView() returns null.
	 */
	private static View view(List<ObjArg> tabs, int tab, int id) {
		return tabs.get(tab).getFragment().getView().findViewById(id);
	}

	/**
	 * Polls through Host.await until the AdapterView in that tab holds exactly count items; the
	 * view is looked up again on each poll, so one created late is still found.
	 */
	private static boolean rows(final List<ObjArg> tabs, final int tab, final int id, final int count) throws Exception {
		return Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) view(tabs, tab, id)).getCount() == count;
			}
		});
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The broadcast the push service sends. */
	private static void push(ObjUser from, long id, String content) {
		push(from, id, content, RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the JSON the receiver reads from the message_action extra; username and content are
	 * pasted in as they are, so they must contain no double quote.
	 */
	private static void push(ObjUser from, long id, String content, Context sender) {
		Intent intent = new Intent("vn.persoft.discuss.main");
		intent.putExtra("message_action", "{\"id\":" + id + ",\"user_id\":" + from.getId() + ",\"username\":\""
				+ from.getUsername() + "\",\"device_id\":\"d\",\"content\":\"" + content + "\",\"date\":\"now\"}");
		// The sender context decides which package the broadcast comes from, which the push test
		// uses to check that another app's broadcast is ignored.
		sender.sendBroadcast(intent);
	}

	@Test
	public void conversationsListedAndOpened() throws Exception {
		ObjUser me = user("ann"), bob = user("bob"), cat = user("cat");
		MsgSite.add(me.getId(), bob.getId(), "Hi Bob", "");
		MsgSite.add(cat.getId(), me.getId(), "Hi Ann", VOICE);
		Public.myUser = me;
		// the server answers once the screen is up; the rows reach the adapter's list on the UI thread
		synchronized (AccountSite.class) {
			tabs = Robolectric.buildActivity(MsgTabsMain.class).setup();
		}
		List<ObjArg> tabs = MsgTabsMain.arrArg;
		Host.join(MsgGroupFragment.class);
		assertEquals(0, ((AdapterView<?>) view(tabs, 0, R.id.lsvMsgGroup_MsgGroupActivity)).getAdapter().getCount());
		assertTrue(rows(tabs, 0, R.id.lsvMsgGroup_MsgGroupActivity, 2));
		AdapterView<?> list = (AdapterView<?>) view(tabs, 0, R.id.lsvMsgGroup_MsgGroupActivity);
		// Row 0 holds the conversation whose last message carries the voice URL, so its audio
		// toggle shows; row 1 has no attachment, so its toggle is GONE.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(cat.getUsername(), text(row, R.id.tvwUserName_LsvMsgGroupRowItem));
		assertEquals("Hi Ann", text(row, R.id.tvwContent_LsvMsgGroupRowItem));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tgbAudio_LsvMsgGroupRowItem).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tgbAudio_LsvMsgGroupRowItem)
				.getVisibility());
		// the voice plays to its end
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(200, 0));
		final ToggleButton play = (ToggleButton) list.getChildAt(0).findViewById(R.id.tgbAudio_LsvMsgGroupRowItem);
		// The toggle is checked as playback starts and unchecked when the 200 ms clip ends; the
		// poll waits for that, advancing the looper a second per try.
		play.performClick();
		assertTrue(play.isChecked());
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return !play.isChecked();
			}
		}));
		// logged out, a tap opens nothing
		Public.myUser = null;
		// performItemClick with a null view still reaches the list's item listener; with no
		// logged-in user it must add no tab.
		list.performItemClick(null, 0, 0);
		assertEquals(1, tabs.size());
		Public.myUser = me;
		list.performItemClick(null, 0, 0);
		// Logged in, the same tap adds a chat tab titled with the other user's name, and that tab
		// then loads their one message.
		assertEquals(2, tabs.size());
		assertEquals(cat.getUsername(), tabs.get(1).getTitle());
		assertTrue(rows(tabs, 1, R.id.lsvConversion_Chat, 1));
	}

	@Test
	public void chatMessageSent() throws Exception {
		ObjUser me = user("dan"), eve = user("eve");
		Public.myUser = me;
		tabs = Robolectric.buildActivity(MsgTabsMain.class).setup();
		// newChat adds the chat tab at index 1, after the conversation list at index 0.
		MsgTabsMain.newChat(eve);
		List<ObjArg> tabs = MsgTabsMain.arrArg;
		((TextView) view(tabs, 1, R.id.edtContent_Chat)).setText("Hello Eve");
		view(tabs, 1, R.id.btnSend_Chat).performClick();
		assertTrue(rows(tabs, 1, R.id.lsvConversion_Chat, 1));
		// The sent text is checked on the server as well as in the list, and the input box must be
		// empty after sending.
		assertEquals("Hello Eve", MsgSite.messages(me.getId(), eve.getId()).get(0).content);
		assertEquals("", ((TextView) view(tabs, 1, R.id.edtContent_Chat)).getText().toString());
	}

	@Test
	public void pushedMessagesReachTheirChatTabs() throws Exception {
		ObjUser me = user("fay"), gus = user("gus"), hal = user("hal");
		Public.myUser = me;
		tabs = Robolectric.buildActivity(MsgTabsMain.class).setup();
		List<ObjArg> tabs = MsgTabsMain.arrArg;
		MsgTabsMain.newChat(gus);
		assertTrue(rows(tabs, 1, R.id.lsvConversion_Chat, 0));
		// Pushed with id -1, the message still shows up in the chat already open with that sender.
		push(gus, -1, "Are you there?");
		assertTrue(rows(tabs, 1, R.id.lsvConversion_Chat, 1));
		// a sender without a tab gets one, showing the message once though the server has it too
		long id = MsgSite.add(hal.getId(), me.getId(), "New here", "").seq;
		// another installed app's broadcast opens no chat
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		push(hal, id, "New here", RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0));
		ShadowLooper.idleMainLooper();
		// Still two tabs: the broadcast sent from the other package's context was ignored.
		assertEquals(2, tabs.size());
		push(hal, id, "New here");
		assertTrue(rows(tabs, 2, R.id.lsvConversion_Chat, 1));
		assertEquals(hal.getUsername(), tabs.get(2).getTitle());
		// checkUser finds the new sender's tab at index 2.
		assertEquals(2, DiscussUtil.checkUser(tabs, hal));
	}

	@Test
	public void discussionPostAndReply() throws Exception {
		ObjUser me = user("ida"), jon = user("jon");
		// The other user is marked online in app 7 with content 5, the same app and content that
		// setUp and this test give the logged-in user, so the users tab lists them.
		AccountSite.user(jon.getId()).online = true;
		AccountSite.user(jon.getId()).app_id = 7;
		AccountSite.user(jon.getId()).content_id = 5;
		Public.appContent.setContent_id(5);
		Public.myUser = me;
		tabs = Robolectric.buildActivity(DiscussTabsMain.class).setup();
		List<ObjArg> tabs = DiscussTabsMain.arrArg;
		assertTrue(rows(tabs, 0, R.id.lsvConversion_Discuss, 0));
		((TextView) view(tabs, 0, R.id.edtContent_Discuss)).setText("Is this right?");
		view(tabs, 0, R.id.btnSend_Discuss).performClick();
		assertTrue(rows(tabs, 0, R.id.lsvConversion_Discuss, 1));
		AdapterView<?> list = (AdapterView<?>) view(tabs, 0, R.id.lsvConversion_Discuss);
		// Tapping reply on the first post shows the reply panel; the next send goes out with that
		// post as its parent and hides the panel again.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnReply_LsvDiscussRowItem).performClick();
		assertEquals(View.VISIBLE, view(tabs, 0, R.id.slvPanelContetnReply_Discuss).getVisibility());
		((TextView) view(tabs, 0, R.id.edtContent_Discuss)).setText("Yes it is");
		view(tabs, 0, R.id.btnSend_Discuss).performClick();
		assertTrue(rows(tabs, 0, R.id.lsvConversion_Discuss, 2));
		List<MsgSite.Post> posts = MsgSite.posts(7, 5);
		// The second post's parent_id is the first post's id, so the reply link reached the
		// server.
		assertEquals(posts.get(0).id, posts.get(1).parent_id);
		assertTrue(text(list.getAdapter().getView(1, null, list), R.id.tvwExtraInfo_LsvDiscussRowItem)
				.endsWith(me.getUsername()));
		assertEquals(View.GONE, view(tabs, 0, R.id.slvPanelContetnReply_Discuss).getVisibility());
		// the users tab shows who has the lesson open; a tap opens a chat with them
		assertTrue(rows(tabs, 1, R.id.grdUser_TabUsers, 1));
		((AdapterView<?>) view(tabs, 1, R.id.grdUser_TabUsers)).performItemClick(null, 0, 0);
		// The tap on the only listed user added a chat tab at index 2, titled with their name.
		assertEquals(jon.getUsername(), tabs.get(2).getTitle());
	}

	@Test
	public void composerUploadsVoiceAndRefusesShortText() throws Exception {
		Public.myUser = user("kim");
		File voice = File.createTempFile("voice", ".mp3");
		FileOutputStream out = new FileOutputStream(voice);
		out.write("voice bytes".getBytes("US-ASCII"));
		out.close();
		final Activity composer = Robolectric.buildActivity(FullContentActivity.class,
				new Intent().putExtra("content", "short")).setup().get();
		// The text "short" is refused: the composer stays open and shows exactly one toast.
		composer.findViewById(R.id.btnSend_FullContent).performClick();
		assertFalse(composer.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
		composer.findViewById(R.id.btnVoice_FullContent).performClick();
		Intent recorder = shadowOf(composer).getNextStartedActivity();
		assertEquals(LbSoundRecorder.class.getName(), recorder.getComponent().getClassName());
		// The recorder's result hands the composer the temporary file as its voice attachment.
		shadowOf(composer).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("file_path", voice.getPath()));
		((TextView) composer.findViewById(R.id.edtContent_FullContent)).setText("A long enough text");
		// with the network down the upload fails: the composer stays open to send again
		System.setProperty("http.proxyPort", "1");
		composer.findViewById(R.id.btnSend_FullContent).performClick();
		// The send button is enabled again once the failed upload is over, which is what this poll
		// waits for.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return composer.findViewById(R.id.btnSend_FullContent).isEnabled();
			}
		}));
		// After Host.up() the screen is still open and the voice file still exists, so the same
		// send can be repeated.
		Host.up();
		assertFalse(composer.isFinishing());
		assertTrue(voice.exists());
		composer.findViewById(R.id.btnSend_FullContent).performClick();
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return composer.isFinishing();
			}
		}));
		Intent result = shadowOf(composer).getResultIntent();
		assertEquals("A long enough text", result.getStringExtra("content"));
		String url = result.getStringExtra("attachment");
		// The attachment URL points under LbCommon.upload_url at a file named voice-; fetching it
		// returns the bytes written above, and the local file has been deleted.
		assertTrue(url.startsWith(LbCommon.upload_url + "file/voice-"));
		assertEquals("voice bytes", LbHttp.httpGET_ASCI(url));
		assertFalse(voice.exists());
	}
}
