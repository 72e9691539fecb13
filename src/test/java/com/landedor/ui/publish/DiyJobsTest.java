/*
 * Exercises the DIY emoticon screens end to end: each test seeds the server store and object store
 * directly, walks from the main screen's publish panel through the screens the app starts, and
 * checks what the server then holds. Flow.device() runs before Flow.main() so storage and
 * permissions are in place when screens open. Each screen is reached through Flow.open, which
 * fails unless the expected activity was the one started. Work that finishes on other threads is
 * waited for with Flow.until rather than a single settle.
 */
package com.landedor.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.ChatRoomActivity;
import com.landedor.ui.activity.DIYImageActivity;
import com.landedor.ui.activity.DIYListActivity;
import com.landedor.ui.activity.DIYResultActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MyDIYActivity;
import com.landedor.ui.activity.PublishPicDataActivity;
import com.landedor.ui.activity.StickerActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.model.DIYItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.Oss;
import appserver.Store;

/** DIY emoticons: templates, making one, publishing my own, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DiyJobsTest {

	@Test
	public void templatesHotAndNewest() {
		// Another user makes the emoticons, so the signed-in user's own list stays empty.
		Store.User fan = StandIns.server().store.newUser("", "x", "模板粉丝");
		// Fifty emoticons from template 103 make it the most used.
		for (int i = 0; i < 50; i++) {
			made(fan, "103");
		}
		StandIns.signIn("看模板的人");
		Flow.device();
		MainActivity main = Flow.main();
		Flow.panel(main, "DIY表情");
		DIYImageActivity diy = Flow.open(main, DIYImageActivity.class);
		// The DIY screen lists the templates in ascending id order.
		assertEquals(List.of("101", "102", "103", "104"), templates(diy));

		Flow.tapText(diy.getWindow().getDecorView(), diy.getString(R.string.hot));
		DIYListActivity hot = Flow.open(diy, DIYListActivity.class);
		// The hot list puts 103 first because of the fifty uses above.
		assertEquals("103", templates(hot).get(0));
		Flow.tapText(diy.getWindow().getDecorView(), diy.getString(R.string.tag_newest));
		DIYListActivity newest = Flow.open(diy, DIYListActivity.class);
		// The newest list gives the same four templates in descending id order.
		assertEquals(List.of("104", "103", "102", "101"), templates(newest));
	}

	@Test
	public void makeAnEmoticonFromATemplateAndShareIt() {
		Store.User user = StandIns.signIn("做表情的人");
		Flow.device();
		MainActivity main = Flow.main();
		Flow.panel(main, "DIY表情");
		DIYImageActivity diy = Flow.open(main, DIYImageActivity.class);
		RecyclerView grid = diy.findViewById(R.id.recyclerview);
		// Flow.texts lays the grid out so its children exist before getChildAt.
		Flow.texts(grid);
		// The cell under child index 2 is expected to be template 102, which the saved record's
		// templateid confirms below.
		grid.getChildAt(2).findViewById(R.id.iv_1).performClick();

		StickerActivity sticker = Flow.open(diy, StickerActivity.class);
		((EditText) sticker.findViewById(R.id.et_bottom)).setText("今天不上班");
		Flow.tapText(sticker.getWindow().getDecorView(), sticker.getString(R.string.sticker_add_text));
		sticker.findViewById(R.id.rl_more).performClick();
		// Advances the clock past the delay before the finished picture is handed on, then waits
		// for the next screen to be started.
		StandIns.wait(Duration.ofMillis(1300));
		Flow.until("the finished picture", () -> shadowOf(sticker).peekNextStartedActivity() != null);

		DIYResultActivity result = Flow.open(sticker, DIYResultActivity.class);
		// The made emoticon is saved after an upload on another thread, so the test polls for it.
		Flow.until("the made emoticon", () -> mine(user).size() == 1);
		Store.Diy made = mine(user).get(0);
		assertEquals("102", made.templateid);
		// The picture is stored under the record's key in the pictures bucket.
		assertTrue(StandIns.server().oss.has(Oss.PICTURES, made.key));
		assertFalse(result.isFinishing());

		// Sharing to WeChat leaves the result screen open; sharing to the chat room starts
		// ChatRoomActivity with the same path extra.
		Flow.tapText(result.getWindow().getDecorView(), result.getString(R.string.diy_share_wx));
		Flow.tapText(result.getWindow().getDecorView(), result.getString(R.string.diy_share_chatroom));
		Intent chat = Flow.next(result);
		assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(result.getIntent().getStringExtra("path"), chat.getStringExtra("path"));
		// This button closes the result screen.
		result.findViewById(R.id.rl_more).performClick();
		assertTrue(result.isFinishing());
	}

	/** The chosen DIY pictures are published as an emoticon item. */
	@Test
	public void myEmoticonsPublishASelection() {
		Store.User user = StandIns.signIn("发表情的人");
		// Made in this order; the published pictures are expected in the same order.
		String first = made(user, "101").key;
		String second = made(user, "104").key;
		Flow.device();
		MainActivity main = Flow.main();
		Flow.panel(main, "DIY表情");
		DIYImageActivity diy = Flow.open(main, DIYImageActivity.class);
		// This button on the DIY screen opens the user's own emoticons.
		diy.findViewById(R.id.rl_more).performClick();
		MyDIYActivity mine = Flow.open(diy, MyDIYActivity.class);
		RecyclerView grid = mine.findViewById(R.id.recyclerview);
		Flow.texts(grid);
		assertEquals(2, grid.getChildCount());
		// The first click starts selecting, and after two picks the button shows the complete hint
		// with 2; the next click publishes.
		mine.findViewById(R.id.rl_more).performClick();
		// Taps from the last child back to the first, laying the grid out again before each tap.
		for (int i = grid.getChildCount() - 1; i >= 0; i--) {
			Flow.texts(grid);
			grid.getChildAt(i).findViewById(R.id.imageview).performClick();
		}
		assertEquals(mine.getString(R.string.complete_hint, 2), ((TextView) mine.findViewById(R.id.tv_more)).getText().toString());
		mine.findViewById(R.id.rl_more).performClick();

		PublishPicDataActivity publish = Flow.open(mine, PublishPicDataActivity.class);
		Flow.tapRow((RecyclerView) publish.findViewById(R.id.type_recyclerview), "搞笑");
		((EditText) publish.findViewById(R.id.normal_edittext)).setText("我的表情包");
		// This radio button submits the item.
		publish.findViewById(R.id.right_radiobutton).performClick();
		StandIns.settle();

		SucaiDetailActivity detail = Flow.open(publish, SucaiDetailActivity.class);
		// The sucai_id extra names the stored content record.
		Store.Content stored = StandIns.server().store.contents.get(detail.getIntent().getStringExtra("sucai_id"));
		assertEquals("biaoqing", stored.type);
		assertEquals(user.uid, stored.uid);
		assertEquals("我的表情包", stored.title);
		String host = "http://" + StandIns.server().host() + "/";
		// Pictures are stored as full addresses on the server's host.
		assertEquals(List.of(host + first, host + second), stored.pics);
	}

	/** A DIY emoticon the user made earlier from the template. */
	private static Store.Diy made(Store.User user, String template) {
		// nextId keeps the key unique for every call, including the fifty calls in one test.
		String key = "GSF/diybiaoqing/test/" + StandIns.server().store.nextId() + ".jpg";
		// The bytes only have to exist under the key; nothing in these tests reads them as an
		// image.
		StandIns.server().oss.put(Oss.PICTURES, key, "image/jpeg", new byte[]{1, 2, 3});
		return StandIns.server().store.addDiy(user.uid, template, key);
	}

	private static List<Store.Diy> mine(Store.User user) {
		List<Store.Diy> out = new ArrayList<>();
		for (Store.Diy d : StandIns.server().store.diys) {
			if (d.uid == user.uid) {
				out.add(d);
			}
		}
		return out;
	}

	/** The template ids the screen's grid shows, in order. */
	private static List<String> templates(Activity screen) {
		RecyclerView grid = screen.findViewById(R.id.recyclerview);
		Flow.texts(grid);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i).findViewById(R.id.iv_1);
			// Only cells whose tag is a DIYItem count, so cells without a template tag are left
			// out.
			if (cell != null && cell.getTag() instanceof DIYItem) {
				ids.add(((DIYItem) cell.getTag()).getTemplateinfo().getId());
			}
		}
		return ids;
	}
}
