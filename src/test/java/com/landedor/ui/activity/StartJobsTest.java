/*
 * Robolectric tests that drive WelcomeActivity and MainActivity through their start paths, with
 * StandIns.server() called before each test. Each test builds an activity with Robolectric and
 * lets queued work run with StandIns.settle() or StandIns.wait(). It then checks which activity
 * was started next, which dialog is latest, or which layout fills the tab content. The started()
 * helper returns only intents that name a component. main() marks the privacy agreement as
 * accepted before building MainActivity, so only the agreement test, which builds the activity
 * directly, sees that dialog.
 */
package com.landedor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.VolleyCookie;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.RefreshEvent;
import com.landedor.ui.service.UpdateService;
import com.landedor.ui.ui.PublishButtonUINew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import de.greenrobot.event.EventBus;
import shouji.gexing.framework.utils.PrefsUtils;

/**
 * The launcher, the splash and guide, the main tab shell and what it shows on open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * The Robolectric application, used for shared preferences, permission grants and, through its
	 * shadow, started-activity and started-service checks.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		// Runs before every test; the version tests read and change the store.catalog of the
		// object this returns.
		StandIns.server();
	}

	/**
	 * Pops intents from the activity's started queue until one names a component, so implicit
	 * intents are skipped, and returns that class name, or null once the queue is empty. Each call
	 * consumes what it reads, so two checks in a row see two successive starts, as with the
	 * message and Me taps in the tab test.
	 */
	private static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null && next.getComponent() == null) {
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Stores true under AGREEMENT_SP_KEY before creating MainActivity, so the agreement dialog
	 * (which a false value brings up) stays away, then settles startup work.
	 */
	private MainActivity main() {
		PrefsUtils.putPreference(app, "AGREEMENT_SP_KEY", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		return main;
	}

	@Test
	public void firstRunShowsTheGuideAndItsLastPageGoesOn() {
		// No isFirst_370 flag is written here, so the guide shows; after three seconds it must be
		// visible with five pages and nothing started yet.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		StandIns.wait(Duration.ofSeconds(3));
		ViewPager guide = welcome.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(5, guide.getAdapter().getCount());
		assertNull(started(welcome));
		// Jumps without animation to index 4, the last of the five pages, then clicks every
		// laid-out child, since which child holds that page is not fixed. One of those clicks must
		// start MainActivity and finish the welcome screen.
		guide.setCurrentItem(4, false);
		StandIns.settle();
		for (int i = 0; i < guide.getChildCount(); i++) {
			guide.getChildAt(i).performClick();
		}
		StandIns.settle();
		assertEquals(MainActivity.class.getName(), started(welcome));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterRunsGoOnWhenTheSplashAdDoesNotLoad() {
		// Marks the guide as already seen and asks for a splash ad; commit() writes synchronously,
		// so both values are in place before the activity is built. With no ad loaded, the welcome
		// screen must still go on to MainActivity.
		app.getSharedPreferences("WelcomeActivity", 0).edit().putBoolean("isFirst_370", false).commit();
		app.getSharedPreferences("mcc", 0).edit().putInt("need_show_splash", 1).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		StandIns.settle();
		assertEquals(MainActivity.class.getName(), started(welcome));
	}

	@Test
	public void missingPermissionsAreAskedForAndGrantedOnesAreNot() {
		// Robolectric grants no runtime permission at first, so building the welcome screen must
		// record a permission request.
		WelcomeActivity asking = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
		assertNotNull(request);
		// a refusal is asked about once more, and a second refusal is left alone
		int[] refused = new int[request.requestedPermissions.length];
		// Every requested permission is answered as denied, under request code 100.
		Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
		asking.onRequestPermissionsResult(100, request.requestedPermissions, refused);
		ShadowActivity.PermissionsRequest again = shadowOf(asking).getLastRequestedPermission();
		assertNotSame(request, again);
		asking.onRequestPermissionsResult(100, again.requestedPermissions, refused);
		assertSame(again, shadowOf(asking).getLastRequestedPermission());
		// Once the application holds these six permissions, a new welcome screen has nothing left
		// to ask and records no request.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
		WelcomeActivity granted = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}

	@Test
	public void messagesAndMeNeedALoginAndTheOtherTabsSwitch() {
		// a signed-out start: no session cookie is left from an earlier test
		VolleyCookie.setCookie(null);
		MainActivity main = main();
		// Opening the main screen while signed out starts nothing.
		assertNull(started(main));
		ViewGroup content = main.findViewById(R.id.main_content);
		// The message and Me tabs each start LoginActivity instead of switching content.
		main.findViewById(R.id.radio_message_rl).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		main.findViewById(R.id.radio_personal_rl).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		// The square tab needs no login: after settling, its layout is the first child of
		// main_content and its icon is selected.
		main.findViewById(R.id.radio_square_rl).performClick();
		StandIns.settle();
		assertEquals("HomeSquareLayout", content.getChildAt(0).getClass().getSimpleName());
		assertTrue(main.findViewById(R.id.radio_square_iv).isSelected());

		// After signIn with this nickname, the Me tab shows Home_SZ containing that nickname, and
		// the message tab then switches without a login.
		StandIns.signIn("切换者");
		main.findViewById(R.id.radio_personal_rl).performClick();
		StandIns.settle();
		assertEquals("Home_SZ", content.getChildAt(0).getClass().getSimpleName());
		assertTrue(StandIns.texts(content).contains("切换者"));
		main.findViewById(R.id.radio_message_rl).performClick();
		StandIns.settle();
		assertEquals("HomeMessageLayout", content.getChildAt(0).getClass().getSimpleName());
	}

	@Test
	public void thePublishPanelOpensAfterLoginAndBackClosesIt() {
		MainActivity main = main();
		main.findViewById(R.id.imageView_prepareLive).performClick();
		// Without a session, the publish button routes to login.
		assertEquals(LoginActivity.class.getName(), started(main));
		StandIns.signIn("发布者");
		main.findViewById(R.id.imageView_prepareLive).performClick();
		StandIns.settle();
		ViewGroup frame = main.findViewById(R.id.main_framelayout);
		// The panel is added as the last child of main_framelayout, and the publish button is
		// disabled while it is open.
		assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof PublishButtonUINew);
		assertFalse(main.findViewById(R.id.imageView_prepareLive).isEnabled());
		// Back closes the panel instead of the activity; the one-second wait lets the closing
		// finish before the button must be enabled again.
		main.onBackPressed();
		StandIns.wait(Duration.ofSeconds(1));
		assertTrue(main.findViewById(R.id.imageView_prepareLive).isEnabled());
		assertFalse(main.isFinishing());
	}

	@Test
	public void thePrivacyAgreementIsAskedOnceAndDecliningCloses() {
		// Built without main(), so the agreement key is not set beforehand and the agreement
		// dialog is the latest dialog.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The read-all link starts WebViewActivity through the application, so the intent is read
		// from the application's shadow; its url extra ends with the privacy page path.
		dialog.findViewById(R.id.read_all_agreement_view).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/static/protectprivacy.html"));
		// Continuing dismisses the dialog, keeps the activity open and stores true under
		// AGREEMENT_SP_KEY.
		dialog.findViewById(R.id.continue_view).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertTrue(PrefsUtils.getPreference(app, "AGREEMENT_SP_KEY", false));

		// With the key reset to false the dialog shows again; dismissing it without continuing
		// counts as declining and finishes the activity once settled.
		PrefsUtils.putPreference(app, "AGREEMENT_SP_KEY", false);
		MainActivity declined = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowDialog.getLatestDialog().dismiss();
		StandIns.settle();
		assertTrue(declined.isFinishing());
	}

	@Test
	public void theMessageBadgeShowsOnNewsAndTwoBacksExit() {
		StandIns.signIn("徽章");
		MainActivity main = main();
		View badge = main.findViewById(R.id.tv_badge_message);
		// The badge is hidden first so that only the posted RefreshEvent can make it visible, and
		// the check follows the post directly with no settle.
		badge.setVisibility(View.GONE);
		EventBus.getDefault().post(new RefreshEvent());
		assertEquals(View.VISIBLE, badge.getVisibility());

		// The first back only arms the exit; the second finishes the activity and clears the
		// instance that MainActivity.getInstance() returns.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertNull(MainActivity.getInstance());
	}

	@Test
	public void aNewerServerVersionIsOfferedAndDownloaded() {
		// Raises the server's nowversion to 3.8.0, above the 3.7.0 that the finally block puts
		// back, so the fetched system info carries a newer version.
		StandIns.server().store.catalog.getAsJsonObject("version").addProperty("nowversion", "3.8.0");
		try {
			// Fetched and settled before MainActivity is built, so the version is known when the
			// main screen opens and shows its prompt.
			MyApplication.getInstance().fetchSysInfo(0);
			StandIns.settle();
			MainActivity main = main();
			AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			StandIns.settle();
			// Accepting the prompt must start UpdateService; the loop pops started services until
			// it finds that one, skipping any others.
			Intent service = shadowOf(app).getNextStartedService();
			while (!UpdateService.class.getName().equals(service.getComponent().getClassName())) {
				service = shadowOf(app).getNextStartedService();
			}
			assertFalse(main.isFinishing());
		} finally {
			// Put back even when an assertion fails; 3.7.0 is the value theSameVersionIsNotOffered
			// relies on to show no prompt.
			StandIns.server().store.catalog.getAsJsonObject("version").addProperty("nowversion", "3.7.0");
		}
	}

	@Test
	public void theSameVersionIsNotOffered() {
		MyApplication.getInstance().fetchSysInfo(0);
		StandIns.settle();
		main();
		// getLatestDialog may return null here, and null is never an instance of AlertDialog, so
		// opening with no dialog at all also passes.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}
