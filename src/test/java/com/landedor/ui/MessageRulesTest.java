/*
 * Checks the rules the message jobs rely on, using MessageJobsTest's helpers and the Store behind
 * StandIns.server(). A blank send is refused. A send to a peer who blocked the sender is stored,
 * but it reaches neither the peer's session list nor the peer's device. Opening a chat clears its
 * unread mark, and deleting a session removes only my side. The flower and comment dots ignore my
 * own flowers and comments and clear once the notice screen has been opened.
 */
package com.landedor.ui;

import static com.landedor.ui.MessageJobsTest.awaitChatConnected;
import static com.landedor.ui.MessageJobsTest.messageTab;
import static com.landedor.ui.MessageJobsTest.next;
import static com.landedor.ui.MessageJobsTest.signInWithChat;
import static com.landedor.ui.MessageJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MyMessageActivity;
import com.landedor.ui.activity.PrivateMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import appserver.Messages;
import appserver.Store;

/** The rules the message jobs rest on: what is sent and to whom, unread marks, deleting, notice counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

	/**
	 * Child 0 of the session recycler is not a session, so session index 0 is child 1.
	 */
	static View row(MainActivity main, int index) {
		RecyclerView sessions = main.findViewById(R.id.recyclerview);
		return sessions.getChildAt(index + 1);
	}

	@Test
	public void blankTextIsNotSentAndAReceiverWhoBlockedTheSenderNeitherGetsNorHearsIt() throws Exception {
		Store store = StandIns.server().store;
		Store.User me = user("block-me");
		Store.User peer = user("block-peer");
		me.follows.add(peer.uid);
		Messages.send(store, peer.uid, me.uid, "加个好友");
		// The peer blocks me after the earlier letter, so that letter still gives me a session to
		// open, while my new letter must not reach the peer.
		peer.blacks.add(me.uid);
		try (MessageJobsTest.Device peerPhone = new MessageJobsTest.Device(peer.uid)) {
			signInWithChat(me);
			MainActivity main = messageTab();
			row(main, 0).findViewById(R.id.rl_item_message).performClick();
			PrivateMessageActivity chat = next(main, PrivateMessageActivity.class);
			awaitChatConnected();
			int stored = store.messages.letters.size();
			EditText input = chat.findViewById(R.id.et_input);
			// Spaces alone count as blank: a toast is shown and the store's letter count stays
			// where it was.
			input.setText("   ");
			chat.findViewById(R.id.tv_send).performClick();
			StandIns.settle();
			assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
			assertEquals(stored, store.messages.letters.size());

			input.setText("还在吗");
			chat.findViewById(R.id.tv_send).performClick();
			StandIns.settle();
			assertTrue(StandIns.texts(chat.getWindow().getDecorView()).contains("还在吗"));
			Messages.Letter sent = store.messages.letters.get(store.messages.letters.size() - 1);
			assertEquals("还在吗", sent.text);
			// The store keeps my letter, yet the peer's first session still shows the earlier
			// letter's text, so the blocked letter does not appear on the peer's side.
			Map<String, Object> peersSession = Messages.sessions(store, peer.uid).get(0);
			assertEquals("加个好友", ((Map<?, ?>) peersSession.get("msginfo")).get("msgtxt"));
			// Half a second of settling and then a further 200 ms wait give any publish time to
			// arrive; null means the peer's device heard nothing.
			StandIns.settle(Duration.ofMillis(500));
			assertNull(peerPhone.heard.poll(200, TimeUnit.MILLISECONDS));
		}
	}

	@Test
	public void openingAChatReadsItAndDeletingASessionLeavesThePeersCopy() {
		Store store = StandIns.server().store;
		Store.User me = user("unread-me");
		Store.User friend = user("unread-friend");
		me.follows.add(friend.uid);
		Messages.send(store, friend.uid, me.uid, "第一条");
		// Two letters from the friend make the session's new-message mark VISIBLE before the chat
		// is opened.
		Messages.send(store, friend.uid, me.uid, "第二条");
		StandIns.signIn(me);
		MainActivity main = messageTab();
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.iv_new_message).getVisibility());
		row(main, 0).findViewById(R.id.rl_item_message).performClick();
		PrivateMessageActivity chat = next(main, PrivateMessageActivity.class);
		assertTrue(StandIns.texts(chat.getWindow().getDecorView()).contains("第二条"));

		// A new MainActivity reads the sessions again. After the chat was opened, the mark is
		// INVISIBLE rather than GONE.
		MainActivity again = messageTab();
		assertEquals(View.INVISIBLE, row(again, 0).findViewById(R.id.iv_new_message).getVisibility());
		row(again, 0).findViewById(R.id.btn_delete).performClick();
		StandIns.settle();
		assertTrue(Messages.sessions(store, me.uid).isEmpty());
		// Deleting removes only my session; the friend still has one.
		assertEquals(1, Messages.sessions(store, friend.uid).size());
		assertTrue(StandIns.texts(messageTab().findViewById(R.id.main_content)).stream().noneMatch(t -> t.contains("第二条")));
	}

	@Test
	public void noticeDotsCountOnlyOthersAndClearOnceRead() {
		Store store = StandIns.server().store;
		Store.User me = user("dots-me");
		Store.User fan = user("dots-fan");
		Store.Content item = store.addContent(me.uid, "qianming");
		item.content = "只有我";
		// A flower and a comment from me on my own item must leave both dots GONE.
		item.flowers.add(me.uid);
		store.addComment(item, me.uid, "自己评论", null);
		StandIns.signIn(me);
		MainActivity main = messageTab();
		assertEquals(View.GONE, main.findViewById(R.id.iv_new_flower).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_new_comment).getVisibility());

		item.flowers.add(fan.uid);
		// Each check signs in again and builds a new MainActivity, so the dot reflects the store
		// as it is at that moment.
		StandIns.signIn(me);
		main = messageTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_flower).getVisibility());
		main.findViewById(R.id.main_content).findViewById(R.id.ll_flower).performClick();
		next(main, MyMessageActivity.class);

		// Once the notice screen has been opened, the flower dot on a new tab is GONE.
		StandIns.signIn(me);
		assertEquals(View.GONE, messageTab().findViewById(R.id.iv_new_flower).getVisibility());
	}
}
