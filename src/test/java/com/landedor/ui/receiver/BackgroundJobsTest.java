/*
 * Robolectric tests of work done outside the foreground screens: push messages delivered as
 * PushMessageReceiver broadcasts, the download that UpdateService requests, and AppDownloadService
 * actions on notifications. Pushes are sent only to the app's own package, with a JSON payload in
 * EXTRA_CONTENT. The activity the app starts in response is read from the application shadow, or
 * the notification it posts from the NotificationManager shadow. The @Before hook calls
 * StandIns.server() ahead of each test, before any broadcast or service runs.
 */
package com.landedor.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.PrivateMessageActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.service.AppDownloadService;
import com.landedor.ui.service.UpdateService;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.URL;

/**
 * Pushes, the update download and the ad download notification actions.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	/**
	 * All broadcasts, services and shadows here use this one application instance.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		StandIns.server();
	}

	/**
	 * EXTRA_CLICKED set to true marks the push as tapped. getNextStartedActivity consumes the
	 * intent it returns and gives null when nothing was started, so successive calls in one test
	 * each see only their own push.
	 */
	private Intent tap(String payload) {
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_CONTENT, payload).putExtra(PushMessageReceiver.EXTRA_CLICKED, true));
		StandIns.settle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aTappedPushOpensWhatItNames() {
		// The numeric string "10086" in actionid must arrive as the int uid 10086.
		Intent member = tap("{\"action\":\"sysuserhomepage\",\"actionid\":\"10086\"}");
		assertEquals(MemberInfoActivity.class.getName(), member.getComponent().getClassName());
		assertEquals(10086, member.getIntExtra("uid", 0));
		Intent item = tap("{\"action\":\"syssucaidetail\",\"routeid\":\"touxiang\",\"actionid\":\"42\"}");
		assertEquals(SucaiDetailActivity.class.getName(), item.getComponent().getClassName());
		Intent tag = tap("{\"action\":\"syssucailist\",\"routeid\":\"可爱\"}");
		assertEquals(TagListActivity.class.getName(), tag.getComponent().getClassName());
		Intent web = tap("{\"action\":\"syshttp\",\"actionid\":\"http://www.sample.example/a.html\"}");
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.sample.example/a.html", web.getStringExtra("url"));
	}

	@Test
	public void aPushWithoutActionOrANumberOpensNothing() {
		// Each of these payloads must start nothing: one has no action, one has an actionid that
		// is not a number, and one is empty.
		assertNull(tap("{\"actionid\":\"1\"}"));
		assertNull(tap("{\"action\":\"sysuserhomepage\",\"actionid\":\"abc\"}"));
		assertNull(tap(""));
	}

	@Test
	public void aPrivateMessagePushNotifiesAndOpensTheChat() {
		// Without EXTRA_CLICKED the push counts as received, not tapped. It must post notification
		// 0 instead of starting a screen.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_CONTENT,
						"{\"action\":\"message\",\"actionuid\":\"777\",\"msgtitle\":\"小明\",\"msgcontent\":\"你好\"}"));
		StandIns.settle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertNotNull(notification);
		assertEquals("你好", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
		// The notification's PendingIntent keeps the chat intent; "peer" carries actionuid as the
		// string "777".
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PrivateMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("777", open.getStringExtra("peer"));
	}

	@Test
	public void theUpdateIsDownloadedFromTheServersAddress() throws Exception {
		// fetchSysInfo runs and settles before the service starts, so the download address the
		// service uses comes from the server's system info.
		MyApplication.getInstance().fetchSysInfo(0);
		StandIns.settle();
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
		String url = request.getUri().toString();
		assertEquals("http://" + StandIns.server().host() + "/download/app.apk", url);
		// The body is fetched over HTTP from the requested URL to check that the address points at
		// this server's file.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("3.7.0"));
		}
	}

	@Test
	public void adDownloadActionsCancelTheirNotification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new NotificationCompat.Builder(app).setSmallIcon(R.drawable.app_icon).build();
		// Two notifications are posted so that each cancel can be checked against a separate id.
		manager.notify(5, n);
		manager.notify(6, n);
		// Action 1 leaves notification 5 in place, action 4 cancels it, and an intent with no
		// action extra cancels notification 6. Each start uses a new start id: 1, 2, then 3.
		Robolectric.buildService(AppDownloadService.class).create()
				.withIntent(new Intent().putExtra("action", 1).putExtra("id", 5L)).startCommand(0, 1);
		assertNotNull(shadowOf(manager).getNotification(5));
		Robolectric.buildService(AppDownloadService.class).create()
				.withIntent(new Intent().putExtra("action", 4).putExtra("id", 5L)).startCommand(0, 2);
		assertNull(shadowOf(manager).getNotification(5));
		Robolectric.buildService(AppDownloadService.class).create()
				.withIntent(new Intent().putExtra("id", 6L)).startCommand(0, 3);
		assertNull(shadowOf(manager).getNotification(6));
	}
}
