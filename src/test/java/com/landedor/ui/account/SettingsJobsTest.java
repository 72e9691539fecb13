/*
 * Exercises the settings screen, the screens it leads to and the in-app web view under
 * Robolectric, using the server from StandIns. Tests check that switches and choices reach the
 * Store user and survive a freshly built screen. They also check that the cache size and clearing
 * track files under the cache directory, and that web addresses and the app's own scheme links
 * lead to the server host or to the matching screens. page fetches a URL's body so that a loaded
 * address can be checked by its content.
 */
package com.landedor.ui.account;

import static com.landedor.ui.account.Screens.click;
import static com.landedor.ui.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.AboutUsActivity;
import com.landedor.ui.activity.CustomFeedBackActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MyCoinActivity;
import com.landedor.ui.activity.SettingActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import appserver.Store;

/** Settings, feedback, about, the in-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private final Store store = StandIns.server().store;

	private static String page(String url) throws Exception {
		// Reads the whole body as UTF-8. A failing fetch throws rather than returning empty text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void settingsPushCacheUpdateAndAgreement() throws Exception {
		Store.User me = StandIns.signIn("设置" + store.nextId());
		// a cached reply, as the image and request caches keep them
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley/cached-reply");
		// 4096 zero bytes under the cache directory make the size label read 4KB before clearing.
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[4096]);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		StandIns.settle();
		CheckBox push = settings.findViewById(R.id.message_checkbox);
		// Push starts on, and one tap stores 0 in the user's push field. A new settings screen
		// reads that back as unchecked.
		assertTrue(push.isChecked());
		push.performClick();
		StandIns.settle();
		assertEquals(0, me.push);
		SettingActivity reload = Robolectric.buildActivity(SettingActivity.class).setup().get();
		StandIns.settle();
		assertFalse(((CheckBox) reload.findViewById(R.id.message_checkbox)).isChecked());

		TextView cacheSize = settings.findViewById(R.id.cache_textview);
		assertEquals("4KB", cacheSize.getText().toString());
		click(settings, R.id.ll_clearcache);
		// Clearing asks for confirmation first and takes longer than one settle, so the test waits
		// until the label reads 0KB.
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_tv_submit).performClick();
		Screens.await(() -> "0KB".equals(cacheSize.getText().toString()));

		click(settings, R.id.ll_update);
		// With no newer version on the server, the update row shows the latest-version toast.
		assertEquals(settings.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());

		click(settings, R.id.userprotocol);
		WebViewActivity web = next(settings, WebViewActivity.class);
		String loaded = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		// The agreement link points at the server host, and the page served there has the
		// agreement title.
		assertEquals("http://" + StandIns.server().host() + "/common/agreement.php", loaded);
		assertTrue(page(loaded).contains("<title>用户协议</title>"));
	}

	@Test
	public void feedbackCarriesTheUser() throws Exception {
		Store.User me = StandIns.signIn("反馈" + store.nextId());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		StandIns.settle();
		click(settings, R.id.feedback);
		// The feedback entry puts the user's uid and nickname in the static appExtInfo JSON of
		// FeedbackAPI. The field is private, so it is read by reflection, and settings must stay
		// open.
		Field info = FeedbackAPI.class.getDeclaredField("appExtInfo");
		info.setAccessible(true);
		JSONObject ext = (JSONObject) info.get(null);
		assertEquals(me.uid, ext.getLong("uid"));
		assertEquals(me.nickname, ext.getString("nickname"));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndCopies() {
		StandIns.signIn("关于" + store.nextId());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		StandIns.settle();
		click(settings, R.id.ll_about_us);
		// Tapping about hides its new marker before the about screen is checked.
		assertEquals(View.GONE, settings.findViewById(R.id.v_new_about_us).getVisibility());
		AboutUsActivity about = next(settings, AboutUsActivity.class);
		assertEquals("当前版本号：3.7.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		// Each copy row puts its text in the first item of the clipboard's primary clip and shows
		// the copied toast.
		click(about, R.id.tv_copy_qq);
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("10000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		click(about, R.id.tv_copy_email);
		assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void webPageFromTheStandInAndItsInPageLinks() throws Exception {
		Store.User member = store.newUser(Screens.newPhone(), "secret1", "网页" + store.nextId());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("url", "http://apis.live.example/userauth/auth.php")).setup().get();
		WebView view = web.findViewById(R.id.webView);
		String loaded = shadowOf(view).getLastLoadedUrl();
		assertEquals("http://" + StandIns.server().host() + "/userauth/auth.php", loaded);
		assertTrue(page(loaded).contains("达人认证"));
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Links in the app's own scheme are caught and turned into screens: personal with a uid
		// opens the member page with that uid, buycoin opens the coin screen and sucai opens the
		// item detail.
		client.shouldOverrideUrlLoading(view, "gexingwang://app.landedor.com/personal?uid=" + member.uid);
		Intent memberPage = shadowOf(web).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), memberPage.getComponent().getClassName());
		assertEquals(member.uid, memberPage.getIntExtra("uid", 0));
		client.shouldOverrideUrlLoading(view, "gexingwang://app.landedor.com/buycoin");
		Intent buy = shadowOf(web).getNextStartedActivity();
		assertEquals(MyCoinActivity.class.getName(), buy.getComponent().getClassName());
		// signed out, the coin screen still opens and lists the packages
		MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class, buy).setup().get();
		StandIns.settle();
		assertTrue(StandIns.texts(coins.getWindow().getDecorView()).contains("30元"));
		client.shouldOverrideUrlLoading(view, "gexingwang://app.landedor.com/sucai?sucaitype=qianming&sucaiid=42");
		Intent item = shadowOf(web).getNextStartedActivity();
		assertEquals(SucaiDetailActivity.class.getName(), item.getComponent().getClassName());
		// A plain http link stays in the web view and is loaded with its host changed to the
		// server's.
		client.shouldOverrideUrlLoading(view, "http://api.example/common/agreement.php");
		assertEquals("http://" + StandIns.server().host() + "/common/agreement.php", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void umengFeedbackThread() {
		StandIns.signIn("反馈线程" + store.nextId());
		CustomFeedBackActivity feedback = Robolectric.buildActivity(CustomFeedBackActivity.class).setup().get();
		StandIns.settle();
		Screens.type(feedback, R.id.fb_send_content, "希望增加夜间模式");
		click(feedback, R.id.fb_send_btn);
		ListView replies = feedback.findViewById(R.id.fb_reply_list);
		// Sending adds the text as the last row of the reply list, so the last child is the new
		// reply.
		View row = replies.getChildAt(replies.getChildCount() - 1);
		assertNotNull(row);
		assertEquals("希望增加夜间模式", ((TextView) row.findViewById(R.id.fb_reply_content)).getText().toString());
		// the feedback service is not reachable here: the reply stays unsent
		assertEquals(View.VISIBLE, row.findViewById(R.id.fb_reply_state_failed).getVisibility());
		// The input box is cleared after sending, even though the reply failed to go out.
		assertEquals("", ((TextView) feedback.findViewById(R.id.fb_send_content)).getText().toString());
	}
}
