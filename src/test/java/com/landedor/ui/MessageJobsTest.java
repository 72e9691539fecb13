package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.activity.MainActivity;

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
}
