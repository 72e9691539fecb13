/*
 * Runs the account flows through the app's own screens against the shared AppServer, starting from
 * the Me tab or a directly built screen, and checks both the toasts shown and the Store's user
 * records. SMS codes are read back from store.smsCodes, keyed by a flow prefix and the phone:
 * verify: for login and registration, reset: for a forgotten password, and bind: for a new phone.
 * Each wrong code is built to differ from the sent one. Accounts come from store.newUser with
 * numbers from Screens.newPhone or from StandIns.signIn, so each test works on an account of its
 * own.
 */
package com.landedor.ui.account;

import static com.landedor.ui.account.Screens.click;
import static com.landedor.ui.account.Screens.next;
import static com.landedor.ui.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.VolleyCookie;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.BindPhoneActivity;
import com.landedor.ui.activity.ChangePasswordActivity;
import com.landedor.ui.activity.ClipImageActivity;
import com.landedor.ui.activity.EditInfoActivity;
import com.landedor.ui.activity.ForgotPasswordActivity;
import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.PhoneMessageLoginActivity;
import com.landedor.ui.activity.RegisterActivity;
import com.landedor.ui.activity.RegisterSetupActivity;
import com.landedor.ui.activity.SettingActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.util.LoginManager;
import com.landedor.ui.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import appserver.Store;

/** Logging in, registering, passwords, phone, session. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * JUnit makes a new instance for each test, so StandIns.server runs before every test. The
	 * server starts only on the first call, but the app's server setting and the held-back toasts
	 * are reset each time.
	 */
	private final Store store = StandIns.server().store;

	@Test
	public void logInWithAccountAndPassword() {
		// The user is made straight in the store, and the Me tab of a signed-out app leads to
		// LoginActivity.
		Store.User user = store.newUser(Screens.newPhone(), "secret1", "密码登录" + store.nextId());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		click(main, R.id.radio_personal_rl);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.login_username_edit, user.phone);
		// The wrong password is tried first, so the same screen must then accept the right one.
		type(login, R.id.login_password_edit, "wrong12");
		click(login, R.id.login_button);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password_edit, "secret1");
		click(login, R.id.login_button);
		assertTrue(login.isFinishing());
		assertEquals(user.uid, MyApplication.getInstance().getCurrentUser().getUid());
		// A password login records the uid and the can_change_pwd flag in the mcc preferences.
		// changePassword sets that flag itself because StandIns.signIn does not write it.
		SharedPreferences prefs = login.getSharedPreferences("mcc", Activity.MODE_PRIVATE);
		assertEquals(user.uid, prefs.getInt("mcc_uid", 0));
		assertTrue(prefs.getBoolean("can_change_pwd", false));
		// Back on main, the Me tab now shows the user's nickname.
		click(main, R.id.radio_personal_rl);
		assertTrue(StandIns.texts(main.getWindow().getDecorView()).contains(user.nickname));
	}

	@Test
	public void logInWithQqAnswersCancelled() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_qq);
		// The QQ press ends in the failure toast, with the latest dialog no longer showing and the
		// login screen still open.
		assertEquals("登录失败！请重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertFalse(MyApplication.getInstance().isLoggedIn());
	}

	@Test
	public void logInWithWeiboAnswersCancelled() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_weibo);
		assertEquals("登录失败！请重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(MyApplication.getInstance().isLoggedIn());
	}

	@Test
	public void logInWithWeChatFindsNoWeChat() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login is started on LoginManager directly, and it ends in the no-WeChat toast with
		// the dialog closed.
		LoginManager.getInstance().startLogin(2);
		StandIns.settle();
		assertEquals("您的手机未安装微信客户端！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// WeChat's reply screen, opened with no WeChat message, closes at once
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		assertTrue(entry.isFinishing());
		assertFalse(MyApplication.getInstance().isLoggedIn());
	}

	@Test
	public void logInWithPhoneAndSmsCode() {
		Store.User user = store.newUser(Screens.newPhone(), "secret1", "短信登录" + store.nextId());
		PhoneMessageLoginActivity phoneLogin = Robolectric.buildActivity(PhoneMessageLoginActivity.class).setup().get();
		type(phoneLogin, R.id.phonenum, user.phone);
		click(phoneLogin, R.id.sendauthnum);
		String code = store.smsCodes.get("verify:" + user.phone);
		// The wrong code is chosen so it never equals the sent one: 1111 unless the server sent
		// 0000.
		type(phoneLogin, R.id.phoneauthnum, code.equals("0000") ? "1111" : "0000");
		click(phoneLogin, R.id.login_textview);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(phoneLogin, R.id.phoneauthnum, code);
		click(phoneLogin, R.id.login_textview);
		next(phoneLogin, MainActivity.class);
		assertEquals(user.uid, MyApplication.getInstance().getCurrentUser().getUid());
		// The session cookie is the al= one, the same name that StandIns.signIn stores.
		assertTrue(VolleyCookie.getCookie().get(0).startsWith("al="));
	}

	@Test
	public void registerWithPhoneCodePasswordNicknameAndAvatar() throws Exception {
		Screens.storage();
		String phone = Screens.newPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_edit_phone, phone);
		click(register, R.id.register_auth_num);
		type(register, R.id.register_edit_authnum, store.smsCodes.get("verify:" + phone));
		click(register, R.id.register_button);
		RegisterSetupActivity setup = next(register, RegisterSetupActivity.class);
		type(setup, R.id.setup_password, "pass123");
		// The account and its password exist as soon as the password step is done, and the same
		// screen then switches to the nickname and avatar step.
		click(setup, R.id.register_setup_button);
		Store.User user = store.userByPhone(phone);
		assertEquals("pass123", user.password);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.setup_nickname_head_layout).getVisibility());
		assertTrue(setup.getSharedPreferences("mcc", 0).getBoolean("can_change_pwd", false));
		// the avatar: a picture from the gallery, cropped, uploaded to the avatar bucket
		click(setup, R.id.headImage_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_img).performClick();
		Intent gallery = shadowOf(setup).getNextStartedActivity();
		// The gallery request is answered with a picture file, which makes the setup screen start
		// the crop screen.
		shadowOf(setup).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture())));
		Intent crop = Screens.nextIntent(setup, ClipImageActivity.class);
		ClipImageActivity clip = Screens.open(crop, ClipImageActivity.class);
		click(clip, R.id.okBtn);
		// The test waits for the crop screen to finish so that its result intent is set before it
		// is handed back.
		Screens.await(clip::isFinishing);
		shadowOf(setup).receiveResult(crop, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		// The upload completes asynchronously, so the test waits until the avatar object keyed by
		// the new uid exists.
		Screens.await(() -> Screens.object("/gxavatar/" + user.uid) != null);
		type(setup, R.id.register_setup_username, "新人" + store.nextId());
		click(setup, R.id.register_setup_button);
		next(setup, MainActivity.class);
		// Submitting the nickname leads on to MainActivity, and the store now holds that nickname
		// and a changed avatartime.
		assertEquals(((TextView) setup.findViewById(R.id.register_setup_username)).getText().toString(), user.nickname);
		assertFalse("0".equals(user.avatartime));
	}

	@Test
	public void resetPasswordBySms() {
		Store.User user = store.newUser(Screens.newPhone(), "oldpass", "忘记密码" + store.nextId());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forget_password_tv);
		ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
		type(forgot, R.id.register_edit_phone, user.phone);
		click(forgot, R.id.register_auth_num);
		// The forgot-password code sits under reset:, apart from registration's verify: codes.
		type(forgot, R.id.register_edit_authnum, store.smsCodes.get("reset:" + user.phone));
		click(forgot, R.id.forgot_password_next_button);
		RegisterSetupActivity setup = next(forgot, RegisterSetupActivity.class);
		type(setup, R.id.setup_password, "newpass1");
		click(setup, R.id.register_setup_button);
		next(setup, MainActivity.class);
		// The new password is saved, and the user comes out signed in.
		assertEquals("newpass1", user.password);
		assertEquals(user.uid, MyApplication.getInstance().getCurrentUser().getUid());
	}

	@Test
	public void changePassword() {
		Store.User user = StandIns.signIn("改密码" + store.nextId());
		// what a password login writes
		RuntimeEnvironment.getApplication().getSharedPreferences("mcc", 0).edit().putBoolean("can_change_pwd", true).apply();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		StandIns.settle();
		click(settings, R.id.tv_edit_info);
		EditInfoActivity info = next(settings, EditInfoActivity.class);
		click(info, R.id.ll_change_pwd);
		ChangePasswordActivity change = next(info, ChangePasswordActivity.class);
		type(change, R.id.et_pwd, "notmine");
		type(change, R.id.et_pwd_new, "better1");
		type(change, R.id.et_pwd_new_confirm, "better1");
		click(change, R.id.tv_confirm);
		// A wrong old password is refused, and the stored password stays secret1, the one
		// StandIns.signIn gives new accounts.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", user.password);
		type(change, R.id.et_pwd, "secret1");
		click(change, R.id.tv_confirm);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertEquals("better1", user.password);
	}

	@Test
	public void changeBoundPhone() {
		Store.User user = StandIns.signIn("换手机" + store.nextId());
		String oldPhone = user.phone;
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = screen.get();
		StandIns.settle();
		// The settings screen shows the phone that was bound at sign-in.
		assertEquals(oldPhone, ((TextView) settings.findViewById(R.id.bind_phone_view)).getText().toString());
		click(settings, R.id.bind_phone_layout);
		BindPhoneActivity bind = next(settings, BindPhoneActivity.class);
		assertEquals(oldPhone, ((TextView) bind.findViewById(R.id.tv_binding_phone)).getText().toString());
		click(bind, R.id.change_bind);
		String phone = Screens.newPhone();
		type(bind, R.id.et_phonenum, phone);
		click(bind, R.id.bt_getcode);
		// Codes for a new phone are stored under bind:.
		type(bind, R.id.et_phonecode, store.smsCodes.get("bind:" + phone));
		click(bind, R.id.bt_bind);
		assertTrue(bind.isFinishing());
		assertEquals(phone, user.phone);
		// Pausing and resuming the settings screen makes it load the bound phone again.
		screen.pause().resume();
		assertEquals(phone, ((TextView) settings.findViewById(R.id.bind_phone_view)).getText().toString());
	}

	@Test
	public void registrationRefusesWhatTheRulesForbid() throws Exception {
		Screens.storage();
		Store.User taken = store.newUser(Screens.newPhone(), "secret1", "已有昵称" + store.nextId());
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits, one shorter than the 11-digit phones that StandIns makes.
		type(register, R.id.register_edit_phone, "2380000000");
		click(register, R.id.register_auth_num);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// a phone that has an account already
		type(register, R.id.register_edit_phone, taken.phone);
		click(register, R.id.register_auth_num);
		type(register, R.id.register_edit_authnum, store.smsCodes.get("verify:" + taken.phone));
		click(register, R.id.register_button);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// No next screen is started for a phone that is already taken.
		assertNull(shadowOf(register).getNextStartedActivity());
		// a wrong code
		String phone = Screens.newPhone();
		type(register, R.id.register_edit_phone, phone);
		click(register, R.id.register_auth_num);
		String code = store.smsCodes.get("verify:" + phone);
		// Same trick as in the SMS login: the typed code always differs from the sent one.
		type(register, R.id.register_edit_authnum, code.equals("0000") ? "1111" : "0000");
		click(register, R.id.register_button);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_edit_authnum, code);
		click(register, R.id.register_button);
		RegisterSetupActivity setup = next(register, RegisterSetupActivity.class);
		type(setup, R.id.setup_password, "12345");
		click(setup, R.id.register_setup_button);
		// A five-character password is refused, and no account is made.
		assertEquals("您输入的密码小于6位数", ShadowToast.getTextOfLatestToast());
		assertNull(store.userByPhone(phone));
		type(setup, R.id.setup_password, "123456");
		click(setup, R.id.register_setup_button);
		// the code is used up by the registration
		assertFalse(store.smsCodeMatches("verify", phone, code));
		type(setup, R.id.register_setup_username, taken.nickname);
		click(setup, R.id.register_setup_button);
		TextView tips = setup.findViewById(R.id.setup_nickname_tips);
		// A nickname already in use shows the tip under the field, and the new account keeps a
		// nickname of its own.
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals("该昵称已被使用", tips.getText().toString());
		assertFalse(taken.nickname.equals(store.userByPhone(phone).nickname));
	}

}
