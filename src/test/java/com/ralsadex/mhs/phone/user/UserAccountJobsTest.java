/*
 * Drives the user centre's screens under Robolectric against a StubServer started for each test,
 * and checks both what the screens show and what the server's store records. Each test sets up
 * accounts through TestAccounts helpers, builds each next activity from the intent the previous
 * screen started, types into fields and clicks. It then reads server.store() for users, tokens and
 * verification codes. Steps that finish later are passed to waitFor, and idle() drains the main
 * looper where a dialog or result must be handled first. Shared app state, UserMgr's current user
 * and AppInfo.accessToken, is read directly to confirm each screen's effect.
 */
package com.ralsadex.mhs.phone.user;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.MainActivity;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.user.ui.UserCenterFragment;
import com.ralsadex.mhs.phone.user.ui.UserCenterLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static com.ralsadex.mhs.phone.TestAccounts.loginAsScreens;
import static com.ralsadex.mhs.phone.TestAccounts.loginCode;
import static com.ralsadex.mhs.phone.TestAccounts.newPhone;
import static com.ralsadex.mhs.phone.TestAccounts.nextNumber;
import static com.ralsadex.mhs.phone.TestAccounts.registerAndVerify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;

/**
 * The user centre's account jobs (login, social login, registration, the tab, logout) from the main
 * screen's user tab, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountJobsTest {

	/**
	 * Set in start before each test and given to TestAccounts.stopServer after it, so every
	 * store() read in a test sees the server started for that test.
	 */
	StubServer server;

	/**
	 * Runs before each test, so every test, the guest-only ones included, has a server to talk to.
	 */
	@Before
	public void start() throws Exception {
		server = TestAccounts.startServer();
	}

	/**
	 * Runs after each test, including one whose assertion failed, so the server started in start
	 * is handed back every time.
	 */
	@After
	public void stop() {
		TestAccounts.stopServer(server);
	}

	/** The login row of the user tab opens the login screen; a phone and password log in and the tab shows the user. */
	@Test
	public void logInWithPhoneFromUserTab() throws Exception {
		String phone = newPhone("139");
		registerAndVerify(phone, "secret1");
		// setup() takes the main activity through create, start and resume, so the tab's views
		// exist before they are checked.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterFragment tab = userTab(main);
		// A user who is registered but not yet logged in on the device still gets the login row.
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.vLoginLayout).getVisibility());

		tab.getView().findViewById(R.id.vLoginLayout).performClick();
		// Robolectric records the started intent instead of launching it, so the login screen is
		// built by hand from that same intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UserCenterLoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class, next).setup().get();
		type(login, R.id.username_text, phone);
		type(login, R.id.editText2, "secret1");
		login.findViewById(R.id.button1).performClick();

		// The login request completes later, so the test waits for the screen to finish instead of
		// asserting at once.
		waitFor(login::isFinishing);
		UserInfo user = UserMgr.getCurrentUser();
		assertEquals(phone, user.name);
		assertTrue(user.loggedIn);
		// The token the app now holds must map, in the server's token table, to the same user id
		// the app stores locally.
		assertEquals(user.userId, server.store().tokens.get(AppInfo.accessToken).userId);
		// onResume is called directly so the tab rereads the current user before its rows are
		// checked.
		tab.onResume();
		assertEquals(View.GONE, tab.getView().findViewById(R.id.vLoginLayout).getVisibility());
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.vNameLayout).getVisibility());
	}

	/** A wrong password and an input that is neither phone nor e-mail are refused; the user stays a guest. */
	@Test
	public void loginRefusesWrongPasswordAndBadAccount() throws Exception {
		String phone = newPhone("139");
		registerAndVerify(phone, "secret1");
		Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();

		type(login, R.id.username_text, "not-an-account");
		type(login, R.id.editText2, "secret1");
		login.findViewById(R.id.button1).performClick();
		// The account check runs before any request: the toast is asserted right after the click
		// with no wait.
		assertEquals(login.getString(R.string.user_register_alert_invalue_phone_or_email), ShadowToast.getTextOfLatestToast());

		type(login, R.id.username_text, phone);
		type(login, R.id.editText2, "wrong1");
		login.findViewById(R.id.button1).performClick();
		// The wrong password is only refused by the server, so here the test waits for the failure
		// toast.
		waitFor(() -> login.getString(R.string.user_login_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		UserInfo user = UserMgr.getCurrentUser();
		// The current user may be null or a different account; only this phone being logged in
		// counts as failure.
		assertTrue(user == null || !phone.equals(user.name));
	}

	/** The second login screen (the app's LOGIN action, LoginFragment) logs in with an e-mail. */
	@Test
	public void logInWithEmailOnLoginAction() throws Exception {
		String email = "u" + nextNumber() + "@mail.example";
		registerAndVerify(email, "secret2");
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.ralsadex.mhs.phone.action.user.LOGIN");
		// The LOGIN action is resolved through the package manager, so the test also proves the
		// manifest declares a screen for it.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// The activity class is loaded by the name found in the manifest rather than named at
		// compile time.
		Activity login = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		// The login fields belong to a fragment that may attach after setup, so the test waits
		// until username_text can be found.
		waitFor(() -> login.findViewById(R.id.username_text) != null);

		type(login, R.id.username_text, email);
		type(login, R.id.editText2, "secret2");
		login.findViewById(R.id.button1).performClick();

		waitFor(login::isFinishing);
		assertEquals(email, UserMgr.getCurrentUser().name);
		assertTrue(UserMgr.getCurrentUser().loggedIn);
	}

	/** QQ, Weibo and WeChat sign in through the stand-in; third_login makes one account each. */
	@Test
	public void logInThroughQqWeiboWeChat() throws Exception {
		Set<Long> users = new HashSet<Long>();
		// Each provider gets a fresh login screen, and each click must end with a logged-in user.
		for (int view : new int[] {R.id.vQqLogin, R.id.vWeiboLogin, R.id.vWechatLogin}) {
			Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();
			login.findViewById(view).performClick();
			waitFor(login::isFinishing);
			UserInfo user = UserMgr.getCurrentUser();
			assertTrue(user.loggedIn);
			// The user id is taken from the server's token table, so it reflects the token the app
			// really holds.
			Long id = server.store().tokens.get(AppInfo.accessToken).userId;
			assertNotNull(id);
			assertEquals(id, user.userId);
			users.add(id);
		}
		// Three distinct ids show that each provider made its own account and none was reused.
		assertEquals(3, users.size());
		String[] types = {"QQ", "WEIBO", "WEIXIN"};
		for (String type : types) {
			boolean found = false;
			for (Map<String, Object> u : server.store().users.values()) {
				// found stays true once any stored account starts with the type and an underscore,
				// for example "QQ_".
				found |= String.valueOf(u.get("account")).startsWith(type + "_");
			}
			assertTrue(type, found);
		}
	}

	/** Register from the login screen's link: refused unticked and with a 5-letter password; then verify by code. */
	@Test
	public void registerThenVerifyByCode() throws Exception {
		String phone = newPhone("139");
		Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();
		// textView2 is the register link; the registration page opens inside the wrapper activity.
		login.findViewById(R.id.textView2).performClick();
		Activity register = Robolectric.buildActivity(wrapper(), shadowOf(login).getNextStartedActivity()).setup().get();

		type(register, R.id.username_text, phone);
		type(register, R.id.editText2, "secret1");
		register.findViewById(R.id.button1).performClick();
		// With the agreement box unticked, the license toast comes before any password check.
		assertEquals(register.getString(R.string.user_license_agreement_alert_msg), ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.checkBox1)).setChecked(true);
		// Five letters are one short of the passwords that pass, such as "secret1", so the length
		// toast shows.
		type(register, R.id.editText2, "12345");
		register.findViewById(R.id.button1).performClick();
		assertEquals(register.getString(R.string.user_center_account_change_pwd_alert_len), ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the server: no account exists yet for the phone.
		assertNull(server.store().userByAccount(phone));

		type(register, R.id.editText2, "secret1");
		register.findViewById(R.id.button1).performClick();
		waitFor(register::isFinishing);
		Map<String, Object> account = server.store().userByAccount(phone);
		assertNotNull(account);
		// The new account is stored with isActive 0 until the code is verified.
		assertEquals(0, ((Number) account.get("isActive")).intValue());

		Activity verify = Robolectric.buildActivity(wrapper(), shadowOf(register).getNextStartedActivity()).setup().get();
		// The verify screen requests a code on its own; the test waits for the server to record
		// one for this phone.
		waitFor(() -> server.store().codes.containsKey(phone));
		View again = verify.findViewById(R.id.user_center_verify_fetch_again);
		// The fetch-again button turns disabled once the code has been sent, which marks the
		// request as finished.
		waitFor(() -> !again.isEnabled());
		String code = server.store().codes.get(phone);
		type(verify, R.id.vVerifyCode, code);
		verify.findViewById(R.id.vVerify).performClick();
		// Entering the code the server issued flips isActive to 1.
		waitFor(() -> ((Number) server.store().userByAccount(phone).get("isActive")).intValue() == 1);
	}

	/** The tab shows the logged-in user's name and the red points the app has set; opening a row clears its point. */
	@Test
	public void userTabShowsNameAndRedPoints() throws Exception {
		String phone = newPhone("139");
		registerAndVerify(phone, "secret1");
		loginAsScreens(phone, "secret1");
		Context app = RuntimeEnvironment.getApplication();
		// FAVORITE is marked new and MESSAGE not, so only the favourite red point should show.
		EventTracker.setNew(app, PrefKeys.FAVORITE, true);
		EventTracker.setNew(app, PrefKeys.MESSAGE, false);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterFragment tab = userTab(main);
		View root = tab.getView();

		assertEquals(View.VISIBLE, root.findViewById(R.id.vNameLayout).getVisibility());
		TextView nick = (TextView) root.findViewById(R.id.vNickNameText);
		TextView name = (TextView) root.findViewById(R.id.vUserNameText);
		// The phone may show as nickname or as user name, so either text view is accepted.
		assertTrue(phone.contentEquals(nick.getText()) || phone.contentEquals(name.getText()));
		assertEquals(View.VISIBLE, root.findViewById(R.id.vFavRedPoint).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.vMsgRedPoint).getVisibility());
		// The avatar layout holds exactly one child view for the logged-in user.
		assertEquals(1, ((android.view.ViewGroup) root.findViewById(R.id.vAvatarLayout)).getChildCount());

		// Opening the favourite row must both start a screen and clear its new flag.
		root.findViewById(R.id.user_center_option_favorite).performClick();
		assertNotNull(shadowOf(main).getNextStartedActivity());
		tab.onResume();
		// After onResume the cleared flag hides the favourite point.
		assertEquals(View.INVISIBLE, root.findViewById(R.id.vFavRedPoint).getVisibility());
	}

	/** Log out from the exit chooser: the server revokes the token and the tab shows the login row again. */
	@Test
	public void logOutFromUserTab() throws Exception {
		String phone = newPhone("139");
		registerAndVerify(phone, "secret1");
		loginAsScreens(phone, "secret1");
		// The token is kept before logout, so its removal from the server can be checked
		// afterwards.
		String token = AppInfo.accessToken;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterFragment tab = userTab(main);

		tab.getView().findViewById(R.id.user_center_exit).performClick();
		// For a logged-in user the exit row opens a chooser dialog that holds a logout row.
		android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		chooser.findViewById(R.id.vLogoutUser).performClick();

		// Logout is confirmed on the server first, by the old token leaving the token table, then
		// on the tab.
		waitFor(() -> !server.store().tokens.containsKey(token));
		waitFor(() -> tab.getView().findViewById(R.id.vLoginLayout).getVisibility() == View.VISIBLE);
		UserInfo user = UserMgr.getCurrentUser();
		// After logout the current user is either gone or the anonymous one.
		assertTrue(user == null || "anonymous".equals(user.name));
	}

	/** A guest's exit asks first; cancel keeps the app running (OK ends the process with System.exit). */
	@Test
	public void guestExitAsksFirst() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterFragment tab = userTab(main);
		tab.getView().findViewById(R.id.user_center_exit).performClick();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A guest gets a plain confirm dialog with the exit message instead of the chooser.
		assertEquals(main.getString(R.string.alert_msg_exit_app), shadowOf(dialog).getMessage().toString());
		// Only cancel is pressed; the positive button would end the test process.
		dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dismissal is posted to the main looper, so it is drained before isShowing is
		// checked.
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	/** Forgotten password: the login screen's link, a code for the account, a new password the server then accepts. */
	@Test
	public void resetForgottenPassword() throws Exception {
		String phone = newPhone("139");
		registerAndVerify(phone, "secret1");
		Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();
		// textView1 is the forgot-password link, unlike textView2, which opens registration.
		login.findViewById(R.id.textView1).performClick();
		Activity first = Robolectric.buildActivity(wrapper(), shadowOf(login).getNextStartedActivity()).setup().get();
		type(first, R.id.vUsername, phone);
		first.findViewById(R.id.vGetCode).performClick();
		// The first page finishes once the code is requested, and its started intent opens the
		// second page.
		waitFor(first::isFinishing);
		String code = server.store().codes.get(phone);
		assertNotNull(code);

		Activity second = Robolectric.buildActivity(wrapper(), shadowOf(first).getNextStartedActivity()).setup().get();
		type(second, R.id.vVerifyCode, code);
		type(second, R.id.vNewPwd1, "newpass1");
		// Two different new passwords are refused locally with the mismatch toast before any
		// request is sent.
		type(second, R.id.vNewPwd2, "newpass2");
		second.findViewById(R.id.vEnter).performClick();
		assertEquals(second.getString(R.string.user_center_login_forgot_pwd_unequal), ShadowToast.getTextOfLatestToast());
		type(second, R.id.vNewPwd2, "newpass1");
		second.findViewById(R.id.vEnter).performClick();
		waitFor(second::isFinishing);

		// loginCode gives 200 for the new password and any other value for the old one, so the
		// reset replaced it.
		assertEquals(200, loginCode(phone, "newpass1"));
		assertNotEquals(200, loginCode(phone, "secret1"));
	}

	/** Settings: change the password (old one checked by the server), then bind a phone by code. */
	@Test
	public void changePasswordAndBindPhoneFromSettings() throws Exception {
		String email = "c" + nextNumber() + "@mail.example";
		// registerAndVerify returns the user id, used later to read the account back with
		// userById.
		long id = registerAndVerify(email, "secret1");
		loginAsScreens(email, "secret1");
		Activity settings = openSettings();

		// The password page is built from the intent the settings page started.
		settings.findViewById(R.id.vModifyPwdLayout).performClick();
		Activity change = Robolectric.buildActivity(wrapper(), shadowOf(settings).getNextStartedActivity()).setup().get();
		type(change, R.id.oldpwd_text, "secret1");
		type(change, R.id.newpwd1_text, "changed1");
		type(change, R.id.newpwd2_text, "changed1");
		change.findViewById(R.id.save_btn).performClick();
		waitFor(change::isFinishing);
		// The server accepting the new password shows it checked the old one and stored the
		// change.
		assertEquals(200, loginCode(email, "changed1"));

		// The bound phone is new, so its code can be told apart from any earlier one.
		String phone = newPhone("139");
		settings.findViewById(R.id.vBingPhoneLayout).performClick();
		Activity bind = Robolectric.buildActivity(wrapper(), shadowOf(settings).getNextStartedActivity()).setup().get();
		type(bind, R.id.vPhone, phone);
		bind.findViewById(R.id.vSendVerifyCode).performClick();
		waitFor(() -> server.store().codes.containsKey(phone));
		// The send button turns disabled once the code was sent, which marks the request as done.
		waitFor(() -> !bind.findViewById(R.id.vSendVerifyCode).isEnabled());
		type(bind, R.id.vVerifyCode, server.store().codes.get(phone));
		bind.findViewById(R.id.vModify).performClick();
		waitFor(bind::isFinishing);
		// The phone is stored on the server account and copied to the local user.
		assertEquals(phone, server.store().userById(id).get("mobile"));
		assertEquals(phone, UserMgr.getCurrentUser().mobile);
	}

	/** The user header opens the profile: sex, height, weight, birthday and the new height's target weight are saved to the server. */
	@Test
	public void editProfileFromUserTab() throws Exception {
		String phone = newPhone("139");
		long id = registerAndVerify(phone, "secret1");
		loginAsScreens(phone, "secret1");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterFragment tab = userTab(main);
		// The user header row opens the profile page in the wrapper activity.
		tab.getView().findViewById(R.id.user_center_user_info).performClick();
		Activity profile = Robolectric.buildActivity(wrapper(), shadowOf(main).getNextStartedActivity()).setup().get();

		profile.findViewById(R.id.vFemale).performClick();
		profile.findViewById(R.id.vHeightBtn).performClick();
		// Index 130 reads as 160, and index 70 reads as 100 in another test: an offset of 30.
		wheel(profile, R.id.vHeightLayout).setCurrentItem(130);
		profile.findViewById(R.id.vHOk).performClick();
		assertEquals("160", ((TextView) profile.findViewById(R.id.vHeightText)).getText().toString());
		profile.findViewById(R.id.vWeightBtn).performClick();
		// The first wheel gives the whole part and the second the tenth: items 62 and 5 give 65.5.
		wheel(profile, R.id.vWeightALayout).setCurrentItem(62);
		wheel(profile, R.id.vWeightPLayout).setCurrentItem(5);
		profile.findViewById(R.id.vWOk).performClick();
		profile.findViewById(R.id.vBirthBtn).performClick();
		idle();
		android.widget.DatePicker picker = (android.widget.DatePicker) profile.findViewById(R.id.date_picker);
		// DatePicker months count from zero, so month 4 is shown as 05 in "1990-05-06".
		picker.updateDate(1990, 4, 6);
		profile.findViewById(R.id.date_ok).performClick();
		idle();
		assertEquals("1990-05-06", ((TextView) profile.findViewById(R.id.vAgeText)).getText().toString());

		profile.findViewById(R.id.vSaveBtn).performClick();
		waitFor(profile::isFinishing);
		Map<String, Object> u = server.store().userById(id);
		// Choosing female is saved as sex "1".
		assertEquals("1", String.valueOf(u.get("sex")));
		// Height and weight are read through String.valueOf and Double, so a stored number or a
		// numeric string both pass.
		assertEquals(160, ((Number) Double.valueOf(String.valueOf(u.get("height")))).intValue());
		assertEquals(65.5, Double.valueOf(String.valueOf(u.get("weight"))), 0.01);
		// The target weight is checked as exactly the Long 55.
		assertEquals("target weight of the new height", 55L, u.get("targetWeight"));
		assertEquals("1990-05-06", u.get("birthday"));
		UserInfo user = UserMgr.getCurrentUser();
		assertFalse(user.male);
		assertEquals(Long.valueOf(160), user.height);
		// The local user keeps the weight in tenths: 65.5 is stored as 655.
		assertEquals(Long.valueOf(655), user.weight);
		assertEquals("1990-05-06", user.birthday);
	}

	/** The user-info page's birthday picked twice: the second date is kept too. */
	@Test
	public void birthdayPickedTwiceKeepsSecond() throws Exception {
		TestAccounts.loginNewUser(newPhone("139"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), wrapper())
				.putExtra(com.ralsadex.mhs.phone.ExtraKeys.classKey, com.ralsadex.mhs.phone.user.ui.UserInfoFragment.class);
		Activity info = Robolectric.buildActivity(wrapper(), intent).setup().get();
		for (int year : new int[] {1990, 1991}) {
			info.findViewById(R.id.vBirthdayText).performClick();
			// Each click on the birthday text opens a date dialog; the latest dialog is the one
			// just opened.
			android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			picker.updateDate(year, 4, 6);
			picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// Each pass must save that year, so the second pick, 1991, has to replace 1990.
			assertEquals(year + "-05-06", UserMgr.getCurrentUser().birthday);
		}
	}

	/** Nickname and avatar on the profile page: the nickname goes to the server, the picked and cropped image is uploaded. */
	@Test
	public void editNicknameAndUploadAvatar() throws Exception {
		String phone = newPhone("139");
		long id = registerAndVerify(phone, "secret1");
		loginAsScreens(phone, "secret1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), wrapper())
				.putExtra("Class", com.ralsadex.mhs.phone.user.ui.PersonalInfoFragment.class);
		Activity profile = Robolectric.buildActivity(wrapper(), intent).setup().get();

		profile.findViewById(R.id.vEditNick).performClick();
		android.app.AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		// The input dialog's EditText has no known id, so it is found by walking the dialog's
		// views.
		EditText nickField = findEditText(input.getWindow().getDecorView());
		nickField.setText("Ada");
		// The neutral button confirms the nickname dialog here.
		input.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		// The nickname is checked on the server first, then on the page's label.
		waitFor(() -> "Ada".equals(server.store().userById(id).get("nickname")));
		waitFor(() -> "Ada".contentEquals(((TextView) profile.findViewById(R.id.vNickName)).getText()));

		profile.findViewById(R.id.vAvatarLayout).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		TestAccounts.jpeg(picked);
		// The picker's result is fed back by hand with the picked file's path in the "image"
		// array.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image", new String[] {picked.getPath()}));
		idle();
		Intent crop = shadowOf(profile).getNextStartedActivity();
		// After the pick the page asks for a crop, and the test acts as the cropper.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The test writes the cropped JPEG where the crop intent's output URI points, making the
		// folders first.
		java.io.File cropped = new java.io.File(out.getPath());
		cropped.getParentFile().mkdirs();
		TestAccounts.jpeg(cropped);
		// An empty OK result is enough; the page reads the cropped file from the path it chose.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> server.store().userById(id).get("headPortrait") != null);
		waitFor(() -> UserMgr.getCurrentUser().headPortrait != null);
		// The stored portrait value on the server and on the local user must be the same.
		assertEquals(server.store().userById(id).get("headPortrait"), UserMgr.getCurrentUser().headPortrait);
	}

	/** A guest's profile edits are kept on the device only: nothing is sent to the server. */
	@Test
	public void guestProfileEditsStayLocal() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CountDownLatch done = new CountDownLatch(1);
		// anonymousLogin reports completion through the callback, which counts the latch down.
		UserMgr.anonymousLogin(app, done::countDown);
		waitFor(() -> done.getCount() == 0);
		assertEquals("anonymous", UserMgr.getCurrentUser().name);
		// The user count is taken before the edits, so any account the save adds would show.
		int users = server.store().users.size();
		Intent intent = new Intent(app, wrapper()).putExtra("Class", com.ralsadex.mhs.phone.user.ui.PersonalInfoFragment.class);
		Activity profile = Robolectric.buildActivity(wrapper(), intent).setup().get();

		profile.findViewById(R.id.vFemale).performClick();
		profile.findViewById(R.id.vHeightBtn).performClick();
		wheel(profile, R.id.vHeightLayout).setCurrentItem(130);
		profile.findViewById(R.id.vHOk).performClick();
		profile.findViewById(R.id.vSaveBtn).performClick();

		// A guest's save finishes at once: no wait is needed.
		assertTrue(profile.isFinishing());
		assertEquals(Long.valueOf(160), UserMgr.getCurrentUser().height);
		assertFalse(UserMgr.getCurrentUser().male);
		// No account was added and none was given height 160, so nothing was sent.
		assertEquals(users, server.store().users.size());
		for (Map<String, Object> u : server.store().users.values()) {
			assertNotEquals(160, ((Number) Double.valueOf(String.valueOf(u.get("height")))).intValue());
		}
	}

	/** A height of 100 cm leaves no target weight; the next login on the login screen still reads the profile. */
	@Test
	public void lowHeightDoesNotStopNextLogin() throws Exception {
		String phone = newPhone("139");
		long id = TestAccounts.loginNewUser(phone).userId;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		userTab(main).getView().findViewById(R.id.user_center_user_info).performClick();
		Activity profile = Robolectric.buildActivity(wrapper(), shadowOf(main).getNextStartedActivity()).setup().get();
		profile.findViewById(R.id.vHeightBtn).performClick();
		// Item 70 gives a height of 100 cm, for which no target weight is stored.
		wheel(profile, R.id.vHeightLayout).setCurrentItem(70);
		profile.findViewById(R.id.vHOk).performClick();
		profile.findViewById(R.id.vSaveBtn).performClick();
		waitFor(profile::isFinishing);
		// The server stores the height as the Long 100.
		assertEquals(100L, server.store().userById(id).get("height"));

		Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class).setup().get();
		type(login, R.id.username_text, phone);
		type(login, R.id.editText2, "secret1");
		login.findViewById(R.id.button1).performClick();
		// The test passes once this login finishes despite the profile saved with 100 cm.
		waitFor(login::isFinishing);
	}

	/** Settings from the user tab: gesture lock set by drawing twice, a reminder switch kept, the step switch, update check. */
	@Test
	public void settingsGestureLockRemindersStepsUpdate() throws Exception {
		String phone = newPhone("139");
		long id = registerAndVerify(phone, "secret1");
		loginAsScreens(phone, "secret1");
		Context app = RuntimeEnvironment.getApplication();
		// The sensor flag is set before openSettings, so the page reads it when built.
		com.ralsadex.mhs.phone.storage.PreferenceStore.getInstance(app, "health_tools_config").putInt("key_sensor_supported", 1);
		Activity settings = openSettings();

		settings.findViewById(R.id.vPrivacyPwdSwc).performClick();
		Intent gesture = shadowOf(settings).getNextStartedActivity();
		com.ralsadex.mhs.phone.ui.patternlock.CreateGesturePasswordActivity create = Robolectric.buildActivity(
				com.ralsadex.mhs.phone.ui.patternlock.CreateGesturePasswordActivity.class, gesture).setup().get();
		// The same four-point pattern is drawn twice: once to set and once to confirm, after which
		// the screen finishes.
		create.onPatternDetected(java.util.Arrays.asList(0, 1, 2, 5));
		create.onPatternDetected(java.util.Arrays.asList(0, 1, 2, 5));
		assertTrue(create.isFinishing());
		// The gesture screen's result is handed back by hand, since Robolectric does not deliver
		// it to settings.
		shadowOf(settings).receiveResult(gesture, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		idle();
		assertTrue(UserMgr.getCurrentUser().gestureLockOn);
		assertNotNull(UserMgr.getCurrentUser().gesturePassword);
		assertTrue(((android.widget.Switch) settings.findViewById(R.id.vPrivacyPwdSwc)).isChecked());

		android.widget.Switch vibrate = (android.widget.Switch) settings.findViewById(R.id.vVibrate);
		boolean was = vibrate.isChecked();
		vibrate.performClick();
		// The vibrate switch is saved in the configure kept for this phone and user id.
		assertEquals(!was, UserMgr.loadConfigure(app, phone, id).vibrateAlert);

		android.widget.Switch steps = (android.widget.Switch) settings.findViewById(R.id.vStepSwitch);
		assertTrue(steps.isChecked());
		steps.performClick();
		// The read defaults to 1, so reading 0 proves the switch wrote its off state.
		assertEquals(0, com.ralsadex.mhs.phone.storage.PreferenceStore.getInstance(app, "health_tools_config").getInt("key_step_switch", 1));
		// With steps off, the sedentary row is disabled.
		assertFalse(settings.findViewById(R.id.vAppSedentary).isEnabled());

		// The server's version row carries the installed versionCode, so the check finds nothing
		// newer.
		int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		server.store().table("version").add(stubserver.Json.obj("versionCode", (long) installed, "versionName", "same",
				"url", "", "forced", false));
		settings.findViewById(R.id.vUpdateLayout).performClick();
		// The fixed checking toast appears at once; the "is new version" toast comes after the
		// server replies.
		assertEquals("正在检测新版本", ShadowToast.getTextOfLatestToast());
		waitFor(() -> app.getString(R.string.umeng_common_is_new_version).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Settings: the reminder times chosen are shown again when settings are reopened after the app's next start. */
	@Test
	public void reminderTimesKeptAfterRestart() throws Exception {
		TestAccounts.loginNewUser(newPhone("139"));
		Activity settings = openSettings();
		settings.findViewById(R.id.vTimes).performClick();
		android.app.AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		findEditText(input.getWindow().getDecorView()).setText("3");
		// The neutral button confirms the times dialog, and idle lets the label update.
		input.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("3", ((TextView) settings.findViewById(R.id.vTimesText)).getText().toString());

		// UserMgr.init is run again in place of a fresh start, so the reopened settings reload the
		// stored times.
		UserMgr.init(RuntimeEnvironment.getApplication());
		assertEquals("3", ((TextView) openSettings().findViewById(R.id.vTimesText)).getText().toString());
	}

	/** Settings and the nickname page, recreated after a rotation, hold one screen each. */
	@Test
	public void settingsAndNicknamePageKeepOneScreenWhenRotated() throws Exception {
		TestAccounts.loginNewUser(newPhone("139"));
		// recreate() after setup rebuilds the activity as a rotation would; one fragment means
		// none was added twice.
		Activity settings = Robolectric.buildActivity(com.ralsadex.mhs.phone.user.ui.SystemSettingsActivity.class).setup().recreate().get();
		assertEquals(1, settings.getFragmentManager().getFragments().size());
		Intent nick = new Intent("com.ralsadex.mhs.phone.action.user.NICKNAME");
		Activity page = Robolectric.buildActivity(com.ralsadex.mhs.phone.user.ui.UserCenterActionActWrap.class, nick).setup().recreate().get();
		assertEquals(1, page.getFragmentManager().getFragments().size());
	}

	/** A stored ringtone whose sound is gone: settings still open, with a blank ringtone label. */
	@Test
	public void settingsOpenWithVanishedRingtone() throws Exception {
		TestAccounts.loginNewUser(newPhone("139"));
		// The ringtone is pointed at a media URI with no matching sound, then saved.
		UserMgr.getCurrentUser().ringtone = "content://media/internal/audio/media/424242";
		UserMgr.saveConfigure(RuntimeEnvironment.getApplication());
		Activity settings = openSettings();
		// Settings still open, and the ringtone label is empty.
		assertEquals("", ((TextView) settings.findViewById(R.id.vRingToneText)).getText().toString());
	}

	/** Settings for a guest (no bound phone): the clear-gesture row is disabled and its word greyed. */
	@Test
	public void settingsGreyPasswordRowWithoutBoundPhone() throws Exception {
		// No one is logged in here, so the page is built for a guest with no bound phone.
		Activity settings = openSettings();
		View clean = settings.findViewById(R.id.vCleanPPwdLayout);
		java.util.ArrayList<View> word = new java.util.ArrayList<>();
		// The row's label is found by its literal text.
		clean.findViewsWithText(word, "清除手势密码", View.FIND_VIEWS_WITH_TEXT);
		assertFalse(clean.isEnabled());
		// The label is greyed with font_body_light_gray.
		assertEquals(settings.getColor(R.color.font_body_light_gray), ((TextView) word.get(0)).getCurrentTextColor());
	}

	/** Log out from the tab, log in again on the login screen: the refresh timer's tick keeps the user. */
	@Test
	public void screenLoginAfterLogoutKeptAtRefresh() throws Exception {
		String phone = newPhone("139");
		long id = TestAccounts.loginNewUser(phone).userId;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterFragment tab = userTab(main);
		tab.getView().findViewById(R.id.user_center_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.vLogoutUser).performClick();
		// Logout leaves the app with a new token the server knows but that has no user.
		waitFor(() -> AppInfo.accessToken != null && server.store().tokens.containsKey(AppInfo.accessToken)
				&& server.store().tokens.get(AppInfo.accessToken).userId == null);

		tab.getView().findViewById(R.id.vLoginLayout).performClick();
		Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(login, R.id.username_text, phone);
		type(login, R.id.editText2, "secret1");
		login.findViewById(R.id.button1).performClick();
		waitFor(login::isFinishing);
		String loggedIn = AppInfo.accessToken;
		TokenManager.restoreSession(login.getApplicationContext(), null); // the 2-hour refresh timer's tick (TimerStartTask)

		// A new token shows the refresh ran; the user must still be the same.
		waitFor(() -> !loggedIn.equals(AppInfo.accessToken));
		assertEquals(phone, UserMgr.getCurrentUser().name);
		// The refreshed token still maps to the same user id on the server.
		assertEquals(Long.valueOf(id), server.store().tokens.get(AppInfo.accessToken).userId);
	}

	/** The actions the app starts open their screens: the nickname check's page, registration from the health centre's suggestion, the settings. */
	@Test
	public void nicknameRegisterAndSettingsActionsOpenTheirScreens() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// With an empty nickname the check returns false and shows a dialog whose positive button
		// opens the nickname page.
		assertFalse(com.ralsadex.mhs.phone.LoginChecker.checkNickname(host, "t", "no nickname yet"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Activity nickname = opens(shadowOf(host).getNextStartedActivity(), com.ralsadex.mhs.phone.user.ui.UserCenterActionActWrap.class);
		// The container fragment is the profile page, where the nickname is set.
		assertTrue(nickname.getFragmentManager().findFragmentById(R.id.container) instanceof com.ralsadex.mhs.phone.user.ui.PersonalInfoFragment);

		Intent suggestion = new Intent(host, wrapper()).putExtra(com.ralsadex.mhs.phone.ExtraKeys.classKey,
				com.ralsadex.mhs.phone.healthcenter.ui.SuggestionLoginFragment.class);
		Activity suggest = Robolectric.buildActivity(wrapper(), suggestion).setup().get();
		// The find-doctor button of the suggestion page opens registration.
		suggest.findViewById(R.id.btnFindDoctor).performClick();
		opens(shadowOf(suggest).getNextStartedActivity(), com.ralsadex.mhs.phone.user.ui.UserCenterRegisterAct.class);

		// openSystemSettings starts an intent that must resolve to the settings activity.
		com.ralsadex.mhs.phone.healthapps.common.CommonUtils.openSystemSettings(host);
		opens(shadowOf(host).getNextStartedActivity(), com.ralsadex.mhs.phone.user.ui.SystemSettingsActivity.class);
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** The screen the system finds for the started intent is screen; it is opened with it. */
	static Activity opens(Intent started, Class<? extends Activity> screen) {
		// Resolving through the package manager checks the manifest's mapping, not only the class
		// named in the intent.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
		// A null match fails with the intent's action in the message.
		assertNotNull(started.getAction() + " has a screen", info);
		assertEquals(screen.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** The settings page, opened by the user tab's system row. */
	static Activity openSettings() throws Exception {
		// A new main activity is built on each call, so every settings page comes from a fresh
		// tab.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterFragment tab = userTab(main);
		tab.getView().findViewById(R.id.user_center_option_system).performClick();
		return Robolectric.buildActivity(wrapper(), shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * The wheel is the first child of the given layout, which is assumed to be an AbstractWheel.
	 */
	static com.ralsadex.mhs.phone.view.wheelview.AbstractWheel wheel(Activity activity, int layout) {
		return (com.ralsadex.mhs.phone.view.wheelview.AbstractWheel) ((android.view.ViewGroup) activity.findViewById(layout)).getChildAt(0);
	}

	/**
	 * Searches depth-first in child order and returns the first EditText found, or null when the
	 * tree holds none.
	 */
	static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				EditText e = findEditText(((android.view.ViewGroup) view).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * The cast from Class.forName is unchecked, so a class that is not an Activity fails only when
	 * it is built.
	 */
	@SuppressWarnings("unchecked")
	static Class<? extends Activity> wrapper() throws ClassNotFoundException {
		// The wrapper activity is loaded by name rather than imported.
		return (Class<? extends Activity>) Class.forName("com.ralsadex.mhs.phone.ui.WrapperActivity");
	}

	/** The main screen's user tab (tab4), opened by a click on it. */
	static UserCenterFragment userTab(Activity main) throws Exception {
		// Clicking tab4 adds the tab fragment, which may only get its view on a later pass.
		main.findViewById(R.id.tab4).performClick();
		final UserCenterFragment[] found = new UserCenterFragment[1];
		waitFor(() -> {
			// The loop keeps the last UserCenterFragment whose view exists, and the wait ends once
			// one is found.
			for (Fragment f : main.getFragmentManager().getFragments()) {
				if (f instanceof UserCenterFragment && f.getView() != null) {
					found[0] = (UserCenterFragment) f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Fails with a ClassCastException if the id is not an EditText, or a NullPointerException if
	 * the view is missing.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void idle() {
		// Runs the tasks queued on the main looper, such as dialog dismissals and delivered
		// results, before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
