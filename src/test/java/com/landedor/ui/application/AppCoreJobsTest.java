/*
 * Robolectric tests of application-wide state in MyApplication: setup at process start, restoring
 * a saved session, syncing the startup config and follow list, logout, and ActivityStack tracking.
 * Before each test the server is prepared, every tracked activity is finished, and the privacy
 * agreement is marked accepted so main screens open without its dialog. restartProcess() clears
 * the in-memory user, the init flag and the cookie but leaves preferences and the database. That
 * lets the session tests check what a new start rebuilds from storage alone.
 */
package com.landedor.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.android.volley.toolbox.VolleyCookie;
import com.google.gson.Gson;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.WelcomeActivity;
import com.landedor.ui.livecache.DbCacheUtils;
import com.landedor.ui.model.dbmodel.RelationListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import appserver.Store;
import shouji.gexing.framework.utils.PrefsUtils;

/**
 * The process start, the saved session, the startup config and list syncs, logout, the activity stack.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCoreJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		StandIns.server();
		// Finishing every tracked activity keeps screens from an earlier test out of the stack
		// assertions.
		ActivityStack.finishAll();
		PrefsUtils.putPreference(app, "AGREEMENT_SP_KEY", true);
	}

	/** A new process: nothing in memory, the saved preferences and database stay. */
	private void restartProcess() {
		MyApplication.getInstance().setUser(null);
		// Reset together with the user, so the next start does not find it still set from the
		// earlier sign-in.
		MyApplication.getInstance().userInitDone = false;
		VolleyCookie.setCookie(null);
	}

	@Test
	public void theProcessStartSetsUpImagesRequestsAndTheChatService() {
		assertSame(app, MyApplication.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(MyApplication.getInstance().getRequestQueue());
		// A non-empty list of bound service connections shows that a service was bound during
		// application start.
		assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void aSavedSessionSignsInAgainAtStart() {
		Store.User user = StandIns.signIn("回头客");
		restartProcess();
		// Only the welcome screen is built. After settling, the user must be logged in with the
		// same uid, and the restored cookie must begin with al=.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		StandIns.settle();
		assertTrue(MyApplication.getInstance().isLoggedIn());
		assertEquals(user.uid, MyApplication.getInstance().getCurrentUser().getUid());
		assertTrue(VolleyCookie.getCookie().get(0).startsWith("al="));
	}

	@Test
	public void anExpiredSessionIsNotRestored() {
		StandIns.signIn("过期");
		SharedPreferences mcc = app.getSharedPreferences("mcc", 0);
		// Rewrites the cookie's expires attribute to a past date and saves it under mcc_token as a
		// JSON list of one string. After the restart, the welcome screen must leave the user
		// logged out.
		String cookie = VolleyCookie.getCookie().get(0).replaceAll("expires=[^;]*", "expires=Mon, 01 Jan 2001 00:00:00 GMT");
		mcc.edit().putString("mcc_token", new Gson().toJson(Collections.singletonList(cookie))).commit();
		restartProcess();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		StandIns.settle();
		assertFalse(MyApplication.getInstance().isLoggedIn());
	}

	@Test
	public void theStartupConfigSyncsCataloguesAndTheFollowList() {
		Store store = StandIns.server().store;
		Store.User star = store.newUser(null, null, "被关注");
		Store.User me = StandIns.signIn("同步者");
		SharedPreferences mcc = app.getSharedPreferences("mcc", 0);
		// Right after signIn, the mcc preferences must already hold the catalog's touxiang tag
		// list and a present list containing 跑车, and the cached follow list starts empty.
		assertEquals(store.catalog.getAsJsonObject("listtags").get("touxiang").getAsString(),
				mcc.getString("tag_tou_xiang_list", null));
		assertTrue(mcc.getString("present_list", "").contains("跑车"));
		assertTrue(DbCacheUtils.getRelationList(app, "followlist").isEmpty());

		// Each follow change is made on the user and logged in followLog. fetchSysInfo(1) must
		// then add the followed uid to the cached followlist, and a logged del must remove it
		// again.
		me.follows.add(star.uid);
		store.logChange(store.followLog, me.uid, "add", star.uid);
		MyApplication.getInstance().fetchSysInfo(1);
		StandIns.settle();
		List<RelationListModel> follows = DbCacheUtils.getRelationList(app, "followlist");
		assertEquals(1, follows.size());
		assertEquals(star.uid, follows.get(0).getUid());

		me.follows.remove(star.uid);
		store.logChange(store.followLog, me.uid, "del", star.uid);
		MyApplication.getInstance().fetchSysInfo(1);
		StandIns.settle();
		assertTrue(DbCacheUtils.getRelationList(app, "followlist").isEmpty());
	}

	@Test
	public void logoutFromMeGoesBackToTheHomeTab() {
		StandIns.signIn("告别");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		StandIns.settle();
		main.findViewById(R.id.radio_personal_rl).performClick();
		StandIns.settle();
		// Logout clears the user and the cookie, selects the home tab and keeps MainActivity open;
		// tapping the Me tab afterwards asks for login again.
		main.findViewById(R.id.tv_logout).performClick();
		StandIns.settle();
		assertFalse(MyApplication.getInstance().isLoggedIn());
		assertNull(VolleyCookie.getCookie());
		assertTrue(main.findViewById(R.id.radio_home_iv).isSelected());
		assertFalse(main.isFinishing());
		main.findViewById(R.id.radio_personal_rl).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theActivityStackFollowsTheScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// LoginActivity is created above MainActivity, so it is on top of ActivityStack;
		// destroying it must drop it from the stack and leave the main screen on top.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		assertSame(login.get(), ActivityStack.getTopActivity());
		assertSame(main, ActivityStack.findActivityByClass(MainActivity.class));
		login.pause().stop().destroy();
		assertSame(main, ActivityStack.getTopActivity());
	}
}
