package com.landedor.ui.account;

import static com.landedor.ui.account.Screens.click;
import static com.landedor.ui.account.Screens.next;
import static com.landedor.ui.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.Store;

/** Area A04: logging in, registering, passwords, phone, session. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Test
	public void logInWithAccountAndPassword() {
		Store store = StandIns.server().store;
		Store.User user = store.newUser(Screens.newPhone(), "secret1", "密码登录" + store.nextId());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		click(main, R.id.radio_personal_rl);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.login_username_edit, user.phone);
		type(login, R.id.login_password_edit, "wrong12");
		click(login, R.id.login_button);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password_edit, "secret1");
		click(login, R.id.login_button);
		assertTrue(login.isFinishing());
		assertEquals(user.uid, MyApplication.getInstance().getCurrentUser().getUid());
		SharedPreferences prefs = login.getSharedPreferences("mcc", Activity.MODE_PRIVATE);
		assertEquals(user.uid, prefs.getInt("mcc_uid", 0));
		click(main, R.id.radio_personal_rl);
		assertTrue(StandIns.texts(main.getWindow().getDecorView()).contains(user.nickname));
	}
}
