/*
 * Robolectric tests of the account screens: register, log in, update profile, change password,
 * choose or upload an avatar, and view the account with logout. setUp clears Public.myUser and
 * sets Public.appContent to app id 7, the id that signIn also passes to AccountServer.login.
 * AccountSite holds the server-side users that each test adds and later reads back. Most
 * submissions finish on another thread, so the tests wait through Host.await on conditions built
 * by finishing, shows and filled.
 */
package brasatia.lb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import brasatia.lb.R;
import brasatia.lb.obj.ObjAppContent;
import brasatia.lb.obj.Public;
import brasatia.lb.payment.BuyPhoneCardActivity;
import brasatia.lb.payment.PaymentAccountActivity;
import brasatia.lb.server.AccountServer;
import brasatia.lb.sharepref.LbSharePref;
import standin.AccountSite;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Host.up();
		Public.myUser = null;
		Public.appContent = new ObjAppContent();
		Public.appContent.setApp_id(7);
	}

	private static void device(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static boolean await(Callable<Boolean> c) throws Exception {
		return Host.await(c);
	}

	/**
	 * A condition that becomes true once the activity has called finish.
	 */
	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * Compares a TextView's current text with a string resource, for use with await while a reply
	 * arrives.
	 */
	private static Callable<Boolean> shows(final Activity a, final int id, final int res) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).equals(a.getString(res));
			}
		};
	}

	/** Signs the user in as a remembered login leaves it. */
	private static void signIn(String username, String password) {
		// Logs in straight through AccountServer without any screen; the password is then set on
		// the returned user and saved in preferences, so the screens under test find the
		// remembered credentials.
		Public.myUser = new AccountServer().login(username, password, 7, "dev", "model", "15");
		Public.myUser.setPassword(password);
		LbSharePref pref = new LbSharePref(RuntimeEnvironment.getApplication());
		pref.setUserName(username);
		pref.setPassWord(password);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		device("dev-anna");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.edtAccount_RegisterActivity, "anna");
		type(reg, R.id.edtPassword_RegisterActivity, "pw1");
		type(reg, R.id.edtRePassword_RegisterActivity, "pw1");
		click(reg, R.id.btnRegister_RegisterActivity);
		assertTrue(await(finishing(reg)));
		// A successful registration finishes the screen and starts AvataCameraActivity next.
		assertEquals(AvataCameraActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("anna", Public.myUser.getUsername());
		assertEquals("pw1", Public.myUser.getPassword());
		assertEquals("dev-anna", AccountSite.user("anna").device_id);

		Public.myUser = null;
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the device's account is filled in
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return text(login, R.id.edtAccount_LoginActivity).equals("anna");
			}
		}));
		type(login, R.id.edtPassword_LoginActivity, "pw1");
		// Ticking remember is what makes the preferences hold the username, password and user id,
		// and set auto-login.
		click(login, R.id.cbRemember_LoginActivity);
		click(login, R.id.btnLogin_LoginActivity);
		assertTrue(await(finishing(login)));
		assertEquals(AccountSite.user("anna").id, Public.myUser.getId());
		assertEquals("pw1", Public.myUser.getPassword());
		LbSharePref pref = new LbSharePref(login);
		assertEquals("anna", pref.getUserName());
		assertEquals("pw1", pref.getPassWord());
		assertEquals(Public.myUser.getId(), pref.getUserId());
		assertTrue(pref.isAutoLogin());
	}

	@Test
	public void takenUsernameIsFlagged() throws Exception {
		AccountSite.add("bob", "x");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View account = reg.findViewById(R.id.edtAccount_RegisterActivity);
		type(reg, R.id.edtAccount_RegisterActivity, "bob");
		// Calling the focus listener with hasFocus false acts as leaving the field, which starts
		// the username-taken check.
		account.getOnFocusChangeListener().onFocusChange(account, false);
		assertTrue(await(shows(reg, R.id.tvwMes_RegisterActivity, R.string.accexisted)));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.imgValidateAcc_RegisterActivity).getVisibility());
	}

	@Test
	public void formRules() throws Exception {
		AccountSite.add("carl", "right");
		device("dev-carl");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// empty required field: nothing is sent
		type(login, R.id.edtAccount_LoginActivity, "carl");
		click(login, R.id.btnLogin_LoginActivity);
		// The password error icon shows while the progress bar stays GONE, so no login request was
		// started.
		assertEquals(View.VISIBLE, login.findViewById(R.id.imgValidatePass_LoginActivity).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.progressBar_LoginActivity).getVisibility());
		// wrong password
		type(login, R.id.edtPassword_LoginActivity, "wrong");
		click(login, R.id.btnLogin_LoginActivity);
		// A wrong password leaves Public.myUser null and the screen open.
		assertTrue(await(shows(login, R.id.tvwMes_LoginActivity, R.string.loginunsuccess)));
		assertNull(Public.myUser);
		assertFalse(login.isFinishing());
		// mismatched repeat password
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.edtAccount_RegisterActivity, "dora");
		type(reg, R.id.edtPassword_RegisterActivity, "one");
		type(reg, R.id.edtRePassword_RegisterActivity, "two");
		click(reg, R.id.btnRegister_RegisterActivity);
		// The repeat-password message is set right away on the click, with no need to wait.
		assertEquals(reg.getString(R.string.mes_repass_incorrect), text(reg, R.id.tvwMes_RegisterActivity));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.imgValidateRePass_RegisterActivity).getVisibility());
		// The pause leaves time for any request sent by mistake to reach AccountSite before
		// checking that no "dora" account exists.
		Thread.sleep(200);
		assertNull(AccountSite.user("dora"));
	}

	@Test
	public void profileUpdateAndPasswordChangeReachTheServer() throws Exception {
		AccountSite.add("dana", "old");
		signIn("dana", "old");
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		type(update, R.id.edtPhone_UpdateActivity, "0911222333");
		type(update, R.id.edtEmail_UpdateActivity, "dana@mail.example");
		click(update, R.id.btnSubmit_UpdateActivity);
		assertTrue(await(shows(update, R.id.tvwMes_UpdateActivity, R.string.updatesuccess)));
		// The phone is checked on the server record and the email on the signed-in user, which
		// covers both sides of the update.
		assertEquals("0911222333", AccountSite.user("dana").phone);
		assertEquals("dana@mail.example", Public.myUser.getEmail());

		// One submission must update the server password, the stored preference and Public.myUser.
		ChangePassActivity change = changePassword("old", "new1");
		assertTrue(await(shows(change, R.id.tvwMes_CPassActivity, R.string.updatesuccess)));
		assertEquals("new1", AccountSite.user("dana").password);
		assertEquals("new1", new LbSharePref(change).getPassWord());
		assertEquals("new1", Public.myUser.getPassword());
		// signed in without "remember", the stored credentials are empty
		new LbSharePref(change).setUserName("");
		new LbSharePref(change).setPassWord("");
		// The change must still reach the server when no remembered credentials exist.
		change = changePassword("new1", "new2");
		assertTrue(await(shows(change, R.id.tvwMes_CPassActivity, R.string.updatesuccess)));
		assertEquals("new2", AccountSite.user("dana").password);
		// a phone typed before the screen restarts stays
		ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class).setup();
		// filled waits until the screen shows the signed-in username, so the server's values have
		// loaded before the phone is typed and again after recreate, which could otherwise
		// overwrite it.
		assertTrue(await(filled(screen.get())));
		type(screen.get(), R.id.edtPhone_UpdateActivity, "0944555666");
		screen.recreate();
		assertTrue(await(filled(screen.get())));
		assertEquals("0944555666", text(screen.get(), R.id.edtPhone_UpdateActivity));
	}

	/** A change-password screen with the old and new password typed in and submitted. */
	private static ChangePassActivity changePassword(String old, String password) {
		// Both new-password fields get the same value so the repeat check passes and the request
		// is sent.
		ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
		type(change, R.id.edtPasswordOld_CPassActivity, old);
		type(change, R.id.edtPasswordNew_CPassActivity, password);
		type(change, R.id.edtRePassword_CPassActivity, password);
		click(change, R.id.btnSubmit_CPassActivity);
		return change;
	}

	/** The update screen shows the signed-in user's details. */
	private static Callable<Boolean> filled(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.tvwAccount_UpdateActivity).equals(Public.myUser.getUsername());
			}
		};
	}

	@Test
	public void defaultAvatarIsChosenAndSaved() throws Exception {
		AccountSite.add("emma", "pw");
		signIn("emma", "pw");
		final AvataCameraActivity cam = Robolectric.buildActivity(AvataCameraActivity.class).setup().get();
		click(cam, R.id.btnChoiceAvata_AvataCamera);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return cam.selectAvataDialog != null && cam.selectAvataDialog.isShowing();
			}
		}));
		// The default avatar dialog lists four images; grid position 1 is the one saved as
		// default/owl.png below.
		assertEquals(4, cam.arrAvatar.size());
		android.widget.GridView grid = (android.widget.GridView) cam.selectAvataDialog.findViewById(R.id.gridview);
		grid.performItemClick(null, 1, 1);
		// OK is enabled once the chosen image has loaded
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return cam.btnOK.isEnabled();
			}
		}));
		// the server refuses the update: the screen stays, the avatar is unchanged
		AccountSite.user("emma").password = "changed";
		click(cam, R.id.btnOk_AvataCamera);
		assertTrue(await(shows(cam, R.id.tvwMes_AvataCamera, R.string.upload_error)));
		assertFalse(cam.isFinishing());
		// The failed upload leaves the avatar empty, the value it had after signIn.
		assertEquals("", Public.myUser.getAvatar());
		AccountSite.user("emma").password = "pw";
		click(cam, R.id.btnOk_AvataCamera);
		assertTrue(await(finishing(cam)));
		assertEquals("default/owl.png", AccountSite.user("emma").avatar);
		assertEquals("default/owl.png", Public.myUser.getAvatar());
	}

	@Test
	public void cameraShotIsUploadedAsTheAvatar() throws Exception {
		AccountSite.add("fay", "pw");
		signIn("fay", "pw");
		AvataCameraActivity cam = Robolectric.buildActivity(AvataCameraActivity.class).setup().get();
		click(cam, R.id.btnCameraAvata_AvataCamera);
		Intent shot = shadowOf(cam).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// An 8 by 8 bitmap under the "data" extra takes the place of the camera reply.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(cam).receiveResult(shot, Activity.RESULT_OK, data);
		// OK stays disabled after the shot until the checkbox is ticked.
		assertFalse(cam.btnOK.isEnabled());
		click(cam, R.id.ckbReaded_AvataCamera);
		click(cam, R.id.btnOk_AvataCamera);
		assertTrue(await(finishing(cam)));
		assertEquals("avatar/fay.png", AccountSite.user("fay").avatar);
		// The uploaded image is also fetched back over HTTP and must be non-empty.
		assertTrue(brasatia.lb.http.LbHttp.httpGET_ASCI("http://shop.example/users/avatar/fay.png").length() > 0);
	}

	@Test
	public void accountScreenShowsTheBalanceAndLogsOut() throws Exception {
		// add returns the server record, so its balance can be set directly; the screen shows it
		// as "250000" followed by a space and more text.
		AccountSite.add("gus", "pw").money = 250000;
		signIn("gus", "pw");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertEquals("gus", text(account, R.id.tvwUserName_ActivityAccount));
		assertTrue(text(account, R.id.tvwMoney_ActivityAccount).startsWith("250000 "));
		click(account, R.id.btnAccountPay_ActivityAccount);
		assertEquals(PaymentAccountActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		click(account, R.id.btnMuaThe_ActivityAccount);
		assertEquals(BuyPhoneCardActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		// signIn marks the user online on the server, and logout must clear that flag and
		// Public.myUser.
		assertTrue(AccountSite.user("gus").online);
		click(account, R.id.btnLogoutAccount_ActivityAccount);
		assertTrue(await(finishing(account)));
		assertNull(Public.myUser);
		assertFalse(AccountSite.user("gus").online);
	}
}
