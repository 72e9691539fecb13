/*
 * Robolectric tests of PutFile2OssService resuming publishes that were saved as PostFodderInfo
 * rows, once connectivity returns. queue() writes a small picture file and inserts a row pointing
 * at it. networkReturns() sends the connectivity broadcast and finds the service intent the app
 * starts in response. Because Robolectric only records service starts, each test then runs that
 * intent through Robolectric.buildService itself. untilQueueEmpty() polls the database until the
 * rows are gone, and only then are the published content, the opened detail screen or the
 * "on_path" broadcast checked.
 */
package com.landedor.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.livecache.DbCacheUtils;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.dbmodel.PostFodderInfo;
import com.landedor.ui.receiver.PutFile2OSSBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import appserver.Store;

/**
 * Material left queued in the database is uploaded to the object store and
 * published when the network comes back; a DIY upload is handed on by the "on_path" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedUploadJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		StandIns.server();
	}

	private void queue(Store.User user, String type, String tag) throws Exception {
		// nanoTime gives each call its own file name in the cache directory.
		File picture = new File(app.getCacheDir(), "queued-" + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		}
		PostFodderInfo info = new PostFodderInfo();
		info.setUser_id((int) user.uid);
		info.setSucaiType(type);
		info.setTag(tag);
		info.setTitle("排队的头像");
		// imgLists holds a JSON list with one EditPicDataImgInfo for the picture. That is why the
		// published content must end up with exactly one pic.
		info.setImgLists(new Gson().toJson(Collections.singletonList(new EditPicDataImgInfo(picture.getPath(), 0))));
		MyApplication.getInstance().getDaoSession(app).getPostFodderInfoDao().insert(info);
	}

	/** The network comes back with the app in front: the upload service is started to resume the queue. */
	private Intent networkReturns() {
		// A sticky broadcast stays available to receivers that register after it is sent.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIns.settle();
		Intent service;
		// Started services other than PutFile2OssService are skipped. If none is found,
		// getNextStartedService returns null, the loop ends and assertNotNull fails.
		do {
			service = shadowOf(app).getNextStartedService();
		} while (service != null && !PutFile2OssService.class.getName().equals(service.getComponent().getClassName()));
		assertNotNull(service);
		return service;
	}

	private void untilQueueEmpty() {
		// The loop waits at most 25 times 200 ms, about five seconds, and stops early once the
		// table is empty.
		for (int i = 0; i < 25 && DbCacheUtils.getPostFodders(app).size() > 0; i++) {
			StandIns.wait(Duration.ofMillis(200));
		}
		assertTrue(DbCacheUtils.getPostFodders(app).isEmpty());
	}

	@Test
	public void queuedMaterialIsUploadedAndPublishedWhenTheNetworkReturns() throws Exception {
		Store.User me = StandIns.signIn("排队者");
		queue(me, "touxiang", "可爱");
		Robolectric.buildService(PutFile2OssService.class, networkReturns()).create().startCommand(0, 1);
		untilQueueEmpty();
		Store.Content published = null;
		// If several "touxiang" items belong to this user, the last one met in the map wins.
		for (Store.Content c : StandIns.server().store.contents.values()) {
			if (c.uid == me.uid && "touxiang".equals(c.type)) {
				published = c;
			}
		}
		assertNotNull(published);
		assertEquals("可爱", published.tag);
		assertEquals(1, published.pics.size());
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(SucaiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(published.id, detail.getStringExtra("sucai_id"));
	}

	@Test
	public void aDiyUploadIsHandedOnByTheOnPathBroadcast() throws Exception {
		Store.User me = StandIns.signIn("拼图者");
		queue(me, "diy", "");
		// A one-element array lets the anonymous receiver set a flag that the test reads
		// afterwards.
		boolean[] received = new boolean[1];
		// The receiver is registered before the service runs, so an "on_path" broadcast sent
		// during the upload is not missed.
		LocalBroadcastManager.getInstance(app).registerReceiver(new PutFile2OSSBroadcastReceiver() {
			@Override
			public void onFileReceived() {
				received[0] = true;
			}
		}, new IntentFilter("on_path"));
		Robolectric.buildService(PutFile2OssService.class, networkReturns()).create().startCommand(0, 1);
		untilQueueEmpty();
		assertTrue(received[0]);
	}
}
