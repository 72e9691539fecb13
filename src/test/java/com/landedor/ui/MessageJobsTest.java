package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MyMessageActivity;
import com.landedor.ui.activity.SearchRecommendActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.model.MemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import appserver.Messages;
import appserver.Store;

/**
 * The message tab's jobs (area A14) on the stand-in server: conversations and strangers, notices,
 * letters, private chat with delivery over the MQTT broker, the chat room.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	static Store.User user(String nickname) {
		Store store = StandIns.server().store;
		return store.newUser("138" + String.format("%08d", store.nextId()), "secret1", nickname);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIns.settle();
		return activity;
	}

	static MainActivity messageTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		main.findViewById(R.id.radio_message_rl).performClick();
		StandIns.settle();
		return main;
	}

	@Test
	public void messageTabShowsConversationsAndStrangersAndDeletesOne() {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("tab-me");
		Store.User friend = user("tab-friend");
		Store.User stranger = user("tab-stranger");
		me.follows.add(friend.uid);
		Messages.send(store, friend.uid, me.uid, "周末见");
		Messages.send(store, stranger.uid, me.uid, "你好呀");

		MainActivity main = messageTab();
		View root = main.findViewById(R.id.main_content);
		List<String> shown = StandIns.texts(root);
		assertTrue(shown.toString(), shown.contains("tab-friend"));
		assertTrue(shown.contains("周末见"));
		assertTrue(shown.toString(), shown.contains("tab-stranger"));
		assertFalse(shown.contains("你好呀"));

		RecyclerView list = root.findViewById(R.id.recyclerview);
		list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		StandIns.settle();
		assertFalse(StandIns.texts(root).contains("tab-friend"));
		assertTrue(Messages.sessions(store, me.uid).size() == 1);
	}

	@Test
	public void findPeopleOpensTalentSearch() {
		StandIns.signIn("find-me");
		MainActivity main = messageTab();
		main.findViewById(R.id.main_content).findViewById(R.id.right_textview).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchRecommendActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void flowerAndCommentNoticesOpenTheSenderAndTheItem() {
		Store store = StandIns.server().store;
		Store.User me = user("notice-me");
		Store.User friend = user("notice-friend");
		Store.User fan = user("notice-fan");
		Store.Content item = store.addContent(me.uid, "qianming");
		item.content = "今天天气真好";
		item.flowers.add(friend.uid);
		item.flowers.add(fan.uid);
		item.comments.add(AppServer.map("commentid", String.valueOf(store.nextId()), "uid", friend.uid,
				"content", "写得好", "addtime", System.currentTimeMillis() / 1000));
		StandIns.signIn(me);

		MainActivity main = messageTab();
		View header = main.findViewById(R.id.main_content).findViewById(R.id.ll_flower);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_flower).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_comment).getVisibility());
		header.performClick();
		MyMessageActivity notices = next(main, MyMessageActivity.class);
		List<String> shown = StandIns.texts(notices.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("2"));
		assertTrue(shown.contains("今天天气真好"));
		notices.findViewById(R.id.circle_1).performClick();
		Intent profile = shadowOf(notices).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(fan.uid, ((MemberInfo) profile.getSerializableExtra("memberInfo")).getUserinfo().getUid());

		notices.findViewById(R.id.rl_label_right).performClick();
		StandIns.settle();
		shown = StandIns.texts(notices.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("notice-friend"));
		assertTrue(shown.contains("写得好"));
		clickRow(notices.findViewById(R.id.mListView), 0);
		Intent detail = shadowOf(notices).getNextStartedActivity();
		assertEquals(SucaiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(item.id, detail.getStringExtra("sucai_id"));
		assertEquals(AppServer.map("comment", 0, "flower", 0), Messages.tipsCount(store, me.uid));
	}

	/** Taps the list's row of the adapter's item at index (the list's header rows not counted). */
	static void clickRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		StandIns.settle();
	}
}
