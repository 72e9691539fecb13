/*
 * Tests the message tab end to end against StandIns.server(). Each test seeds users, letters,
 * contents and replies straight into the server's Store, signs a user in, drives Robolectric
 * screens by clicks, and checks both what is shown and what the Store then holds. Private chat
 * tests also need the app's MQTT chat connection: signInWithChat closes an earlier test's
 * connection first, awaitChatConnected waits for the new one, and a Device acts as the peer's
 * phone on the same broker, hearing or publishing notices. The static helpers near the end are
 * also used by MessageRulesTest.
 */
package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.activity.ChatRoomActivity;
import com.landedor.ui.activity.ChatRoomMemberActivity;
import com.landedor.ui.activity.DIYResultActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MessageListActivity;
import com.landedor.ui.activity.PrivateMessageActivity;
import com.landedor.ui.activity.StrangerMessageActivity;
import com.landedor.ui.activity.MyMessageActivity;
import com.landedor.ui.activity.SearchRecommendActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.XqsCommentActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.MemberInfo;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import appserver.Messages;
import appserver.Store;

import shouji.gexing.framework.utils.ToastUtils;

/**
 * The message tab's jobs on the stand-in server: conversations and strangers, notices,
 * letters, private chat with delivery over the MQTT broker, the chat room.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * The login name is "138" followed by the store's nextId() zero-padded to eight digits, so 42
	 * gives "13800000042"; every user gets the same password.
	 */
	static Store.User user(String nickname) {
		Store store = StandIns.server().store;
		return store.newUser("138" + String.format("%08d", store.nextId()), "secret1", nickname);
	}

	/**
	 * Pops the next intent the from screen started, fails if there is none or it names another
	 * class, and builds the activity from that same intent so its extras reach it. It settles once
	 * before returning.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIns.settle();
		return activity;
	}

	/**
	 * Builds a new MainActivity on every call, so each caller sees data loaded after its own
	 * seeding; the settle after setup and again after the tab click lets queued work run before
	 * views are read.
	 */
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
		// Only the friend is followed. The tab is expected to show the friend's name with the
		// letter text, and the stranger by nickname only, without the stranger's text.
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
		// Child 0 of the recycler is not a session row, so child 1 is the first session, here the
		// friend's. After deleting it, only the stranger's session is left on the server.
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
		// Two flowers from other users on my own item; together with the reply and the comments
		// below, these should turn on both notice dots.
		item.flowers.add(friend.uid);
		item.flowers.add(fan.uid);
		Store.Content post = store.addContent(me.uid, "xqspost");
		post.title = "我的帖子";
		Store.Reply reply = store.addReply(post, friend.uid, "沙发", false);
		Store.Content other = store.addContent(friend.uid, "xqspost");
		other.title = "朋友的帖子";
		// The fan comments under my reply on the friend's post, so the notice list gets a comment
		// on a reply of mine next to the friend's reply on my post.
		store.addReplyComment(store.addReply(other, me.uid, "我的回复", false), fan.uid, "说得对", false, null);
		store.addComment(item, friend.uid, "写得好", null);
		// Signs in only after everything is seeded, so the tab's first load already sees the
		// flowers and comments.
		StandIns.signIn(me);

		MainActivity main = messageTab();
		View header = main.findViewById(R.id.main_content).findViewById(R.id.ll_flower);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_flower).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_comment).getVisibility());
		header.performClick();
		MyMessageActivity notices = next(main, MyMessageActivity.class);
		List<String> shown = StandIns.texts(notices.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("2") && shown.contains("+3"));
		assertTrue(shown.contains("今天天气真好"));
		// circle_1 is expected to open the fan's profile, with the MemberInfo passed as the
		// serializable memberInfo extra.
		notices.findViewById(R.id.circle_1).performClick();
		Intent profile = shadowOf(notices).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(fan.uid, ((MemberInfo) profile.getSerializableExtra("memberInfo")).getUserinfo().getUid());

		// Switches the notice screen to its comment list, and the texts are read again after the
		// settle.
		notices.findViewById(R.id.rl_label_right).performClick();
		StandIns.settle();
		shown = StandIns.texts(notices.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("notice-friend"));
		assertTrue(shown.contains("写得好"));
		// Item 0 of the comment list is the friend's comment on the qianming item, so opening it
		// must pass that item's id as sucai_id.
		clickRow(notices.findViewById(R.id.mListView), 0);
		Intent detail = shadowOf(notices).getNextStartedActivity();
		assertEquals(SucaiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(item.id, detail.getStringExtra("sucai_id"));
		// a reply to my square post, a comment under my reply there
		ListView rows = notices.findViewById(R.id.mListView);
		// A ListView creates row views only for the height it has, so measuring and laying it out
		// at 1080 by 8000 makes it build a row for every item, and texts() then sees the post
		// notices too.
		rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 1080, 8000);
		shown = StandIns.texts(rows);
		assertTrue(shown.toString(), shown.contains("我的帖子：我的帖子") && shown.contains("评论：沙发"));
		assertTrue(shown.toString(), shown.contains("我在帖子 \"朋友的帖子 \"中评论：我的回复")
				&& shown.contains("回复：说得对"));
		// The two post notices can come in either order, so the reply's item index comes from the
		// texts: if the reply's text is listed before the reply comment's, it is item 1, otherwise
		// item 2. Item 0 is still the item comment.
		clickRow(rows, shown.indexOf("评论：沙发") < shown.indexOf("回复：说得对") ? 1 : 2);
		Intent thread = shadowOf(notices).getNextStartedActivity();
		assertEquals(XqsCommentActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(reply.id, thread.getStringExtra("rid"));
		// Once both notice lists have been opened, the store's tip counts for comment and flower
		// are both 0.
		assertEquals(AppServer.map("comment", 0, "flower", 0), Messages.tipsCount(store, me.uid));
	}

	@Test
	public void lettersAndStrangersListsOpenChatsAndDeleteASession() {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("letters-me");
		Store.User friend = user("letters-friend");
		Store.User stranger = user("letters-stranger");
		me.follows.add(friend.uid);
		Messages.send(store, friend.uid, me.uid, "明天见");
		Messages.send(store, stranger.uid, me.uid, "在吗");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		// The private letters entry is on the personal tab, so that tab is selected before
		// ll_my_private is clicked.
		main.findViewById(R.id.radio_personal_rl).performClick();
		main.findViewById(R.id.ll_my_private).performClick();

		MessageListActivity letters = next(main, MessageListActivity.class);
		List<String> shown = StandIns.texts(letters.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("letters-friend"));
		assertTrue(shown.contains("明天见"));
		assertTrue(shown.contains("letters-stranger"));
		assertFalse(shown.contains("在吗"));
		letters.findViewById(R.id.rl_stranger).performClick();
		StrangerMessageActivity strangers = next(letters, StrangerMessageActivity.class);
		shown = StandIns.texts(strangers.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("在吗"));
		// Deletes the stranger's session through the list's visible delete text, after which the
		// server keeps one session, the friend's.
		click(strangers.findViewById(R.id.mListView), strangers.getString(R.string.delete));
		assertFalse(StandIns.texts(strangers.getWindow().getDecorView()).contains("在吗"));
		assertEquals(1, Messages.sessions(store, me.uid).size());

		// Back on the letters list, item 0 is the friend's session. The chat receives the peer's
		// uid as a string extra, not as a number.
		clickRow(letters.findViewById(R.id.mListView), 0);
		Intent chat = shadowOf(letters).getNextStartedActivity();
		assertEquals(PrivateMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(friend.uid), chat.getStringExtra("peer"));
	}

	@Test
	public void chatShowsHistorySendsTextAndEmojiToThePeersTopicCopiesAndDeletes() throws Exception {
		Store store = StandIns.server().store;
		Store.User me = user("chat-me");
		Store.User peer = user("chat-peer");
		me.follows.add(peer.uid);
		Messages.send(store, peer.uid, me.uid, "上次说的那本书");
		// The peer's device subscribes before anything is sent. A non-retained MQTT message
		// reaches only clients already subscribed, so a later subscriber would miss the notice.
		Device peerDevice = new Device(peer.uid);
		// Resets the app's chat connection and signs in as me, which the send and the peer's
		// notice below depend on.
		signInWithChat(me);
		MainActivity main = messageTab();
		RecyclerView sessions = main.findViewById(R.id.recyclerview);
		sessions.getChildAt(1).findViewById(R.id.rl_item_message).performClick();

		PrivateMessageActivity chat = next(main, PrivateMessageActivity.class);
		assertTrue(StandIns.texts(chat.getWindow().getDecorView()).contains("上次说的那本书"));
		awaitChatConnected();
		EditText input = chat.findViewById(R.id.et_input);
		input.setText("好的");
		// Moves the cursor to the end so the emoji picked next is inserted after the typed text;
		// the startsWith check relies on this.
		input.setSelection(input.length());
		chat.findViewById(R.id.iv_face).performClick();
		StandIns.settle();
		// The emoji grid is found by type inside the emojicons panel. Clicking its first cell has
		// to make the input longer than the two typed characters.
		GridView emoji = (GridView) find(chat.findViewById(R.id.emojicons), GridView.class);
		emoji.performItemClick(emoji.getChildAt(0), 0, 0);
		String typed = input.getText().toString();
		assertTrue(typed, typed.startsWith("好的") && typed.length() > 2);
		chat.findViewById(R.id.tv_send).performClick();
		StandIns.settle();

		// The newest letter in the store is the one just sent. Its text must equal the input with
		// the emoji included, and the input must be empty afterwards.
		Messages.Letter sent = store.messages.letters.get(store.messages.letters.size() - 1);
		assertEquals(me.uid, sent.from);
		assertEquals(typed, sent.text);
		assertEquals("", input.getText().toString());
		assertTrue(StandIns.texts(chat.getWindow().getDecorView()).contains(typed));
		// The peer's device must hear, on its own uid topic, a JSON notice with the private_text
		// type, the letter id and my uid in quotes. next() fails after about 100 rounds.
		String notice = peerDevice.next();
		assertTrue(notice, notice.contains("\"private_text\"") && notice.contains("\"" + sent.id + "\"")
				&& notice.contains("\"" + me.uid + "\""));
		peerDevice.close();

		View bubble = find(chat.findViewById(R.id.mListView), typed);
		// A long click opens a popup whose copy entry puts the text on the clipboard. A second
		// long click's delete entry only marks the letter hidden for me in hiddenFor, and the
		// bubble disappears.
		bubble.performLongClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), chat.getString(R.string.copy));
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(typed, clipboard.getText().toString());
		bubble.performLongClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), chat.getString(R.string.delete));
		assertTrue(sent.hiddenFor.contains(me.uid));
		assertFalse(StandIns.texts(chat.getWindow().getDecorView()).contains(typed));

		// From the text of the peer's older letter, two parents up is the row that holds
		// iv_user_avatar. The profile is opened with the uid as an int extra.
		View avatar = find(chat.findViewById(R.id.mListView), "上次说的那本书");
		((View) avatar.getParent().getParent()).findViewById(R.id.iv_user_avatar).performClick();
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(peer.uid, profile.getIntExtra("uid", 0));
	}

	@Test
	public void aChatOpenedFromThePushShowsWhatIsSentAndTellsThePeer() throws Exception {
		Store.User peer = user("push-peer");
		signInWithChat(user("push-me"));
		Context app = RuntimeEnvironment.getApplication();
		// A push broadcast to the app's own package with action message and the peer's uid as
		// actionuid. The notification it posts carries, inside its content intent, the intent that
		// opens the chat.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_CONTENT, "{\"action\":\"message\",\"actionuid\":\"" + peer.uid + "\"}"));
		StandIns.settle();
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(notices).getNotification(0).contentIntent).getSavedIntent();
		// try-with-resources closes the peer's device even when an assertion fails.
		try (Device peerPhone = new Device(peer.uid)) {
			PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class, open).setup().get();
			awaitChatConnected();
			EditText input = chat.findViewById(R.id.et_input);
			input.setText("收到通知了");
			chat.findViewById(R.id.tv_send).performClick();
			StandIns.settle();
			assertEquals("", input.getText().toString());
			assertTrue(StandIns.texts(chat.getWindow().getDecorView()).contains("收到通知了"));
			assertTrue(peerPhone.next().contains("\"private_text\""));
		}
	}

	@Test
	public void messagesArriveLiveAndALoginElsewhereLogsOut() throws Exception {
		Store store = StandIns.server().store;
		Store.User me = user("live-me");
		Store.User peer = user("live-peer");
		me.follows.add(peer.uid);
		// A letter from me to the followed peer gives me a session with the peer before the tab
		// loads, so child 1 later is that session.
		Messages.send(store, me.uid, peer.uid, "到家了吗");
		signInWithChat(me);
		MainActivity main = messageTab();
		awaitChatConnected();
		try (Device peerPhone = new Device(peer.uid)) {
			Messages.Letter first = Messages.send(store, peer.uid, me.uid, "刚到家");
			// The letter is stored first and then announced on my uid topic in the app's notice
			// format; the tab is then expected to show its text.
			peerPhone.publish(String.valueOf(me.uid), notice("private_text", peer.uid, first.id));
			until(() -> StandIns.texts(main.findViewById(R.id.main_content)).contains("刚到家"));
			RecyclerView sessions = main.findViewById(R.id.recyclerview);
			sessions.getChildAt(1).findViewById(R.id.rl_item_message).performClick();
			PrivateMessageActivity chat = next(main, PrivateMessageActivity.class);
			Messages.Letter second = Messages.send(store, peer.uid, me.uid, "早点休息");
			peerPhone.publish(String.valueOf(me.uid), notice("private_text", peer.uid, second.id));
			until(() -> StandIns.texts(chat.getWindow().getDecorView()).contains("早点休息"));

			// Without this, a ToastUtils key left over from an earlier test could stop the logout
			// toast from showing.
			toastsShowAgain();
			// A deviceup notice from my own uid, carrying another device's id, must clear the
			// current user and leave the checked text as the latest toast.
			peerPhone.publish(String.valueOf(me.uid), notice("deviceup", me.uid, "another-phone"));
			until(() -> MyApplication.getInstance().getCurrentUser() == null);
			assertEquals("您的账号已在其他设备登录！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aDiyIsSharedToTheChatRoom() throws Exception {
		StandIns.signIn("diy-me");
		// The empty temporary file gives a real path. The test checks only that this path reaches
		// the chat room intent.
		File picture = File.createTempFile("diy", ".png");
		Activity diy = Robolectric.buildActivity(DIYResultActivity.class,
				new Intent().putExtra("path", picture.getPath()).putExtra("templateid", "1")).setup().get();
		StandIns.settle();
		click(diy.getWindow().getDecorView(), diy.getString(R.string.diy_share_chatroom));
		Intent intent = shadowOf(diy).getNextStartedActivity();
		assertEquals(picture.getPath(), intent.getStringExtra("path"));
		ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
		assertTrue(StandIns.texts(room.getWindow().getDecorView()).contains(room.getString(R.string.chatroom)));
	}

	@Test
	public void chatRoomMembersListAdminsAndMembersAndOpenOne() {
		Store store = StandIns.server().store;
		Store.User admin = user("room-admin");
		// Being in bigChatAdmins puts room-admin under the admin header. The checks below require
		// the admin header, then room-admin, then the last members header, then room-member, in
		// that order.
		store.messages.bigChatAdmins.add(admin.uid);
		Store.User member = user("room-member");
		StandIns.signIn("room-me");
		Activity members = Robolectric.buildActivity(ChatRoomMemberActivity.class,
				new Intent().putExtra("groupId", "bigchat")).setup().get();
		StandIns.settle();
		List<String> shown = StandIns.texts(members.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.indexOf(members.getString(R.string.admin)) < shown.indexOf("room-admin"));
		assertTrue(shown.indexOf("room-admin") < shown.lastIndexOf(members.getString(R.string.chatroom_members)));
		assertTrue(shown.toString(), shown.lastIndexOf(members.getString(R.string.chatroom_members)) < shown.indexOf("room-member"));
		ListView list = members.findViewById(R.id.mListView);
		View row = find(list, "room-member");
		// The matching text view sits inside the row, so the walk climbs until it reaches the
		// list's direct child, whose position and id are then used for the click.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Intent profile = shadowOf(members).getNextStartedActivity();
		assertEquals(member.uid, ((MemberInfo) profile.getSerializableExtra("memberInfo")).getUserinfo().getUid());
	}

	/**
	 * ToastUtils shows a text once per key for two seconds; a key an earlier test's screen left in its
	 * static map (its removal was queued on that test's main looper) is forgotten, as time would.
	 */
	static void toastsShowAgain() {
		// Reads the field by its name through reflection, and clearing it forgets every key, not
		// only the earlier test's.
		ReflectionHelpers.<Map<?, ?>>getStaticField(ToastUtils.class, "recentMessages").clear();
	}

	/**
	 * Joins the parts into the app's notice JSON without escaping, so the parts must not hold
	 * quotes or backslashes. For example, notice("private_text", 7, "12") gives
	 * {"msgType":"private_text","fromUid":"7","msgData":"12"}.
	 */
	static String notice(String type, long from, String data) {
		return "{\"msgType\":\"" + type + "\",\"fromUid\":\"" + from + "\",\"msgData\":\"" + data + "\"}";
	}

	/** Runs the main looper until the condition holds (at most about five seconds). */
	static void until(BooleanSupplier condition) {
		// 100 rounds of 50 ms make up the five seconds. The final assert checks once more, so a
		// condition that is still false fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			StandIns.settle(Duration.ofMillis(50));
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Another user's phone on the stand-in's MQTT broker: it hears its own topic (its uid), where the
	 * app's private messages to that user are published, and can publish as that user's app does.
	 */
	static class Device implements AutoCloseable {
		final MqttClient client;
		/**
		 * The subscription callback fills this on the MQTT client's thread and next() drains it on
		 * the test thread, which is why a blocking, thread-safe queue is used.
		 */
		final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

		Device(long uid) throws MqttException {
			// nanoTime makes the client id unique, so two devices for one uid, or one left over
			// from an earlier test, do not share an id; an MQTT broker drops an older connection
			// when the same id connects again.
			client = new MqttClient("tcp://127.0.0.1:" + StandIns.server().mqttPort(), "device-" + uid + "-" + System.nanoTime(),
					new MemoryPersistence());
			client.connect();
			// QoS 1. Payloads are decoded as UTF-8, so non-ASCII text arrives intact.
			client.subscribe(String.valueOf(uid), 1, (topic, message) -> heard.add(new String(message.getPayload(), "UTF-8")));
		}

		String next() throws InterruptedException {
			// Alternates 20 ms of settling, which lets the app's main looper publish, with a 30 ms
			// poll, for up to 100 rounds (about five seconds) before failing.
			for (int i = 0; i < 100; i++) {
				StandIns.settle(Duration.ofMillis(20));
				String payload = heard.poll(30, TimeUnit.MILLISECONDS);
				if (payload != null) {
					return payload;
				}
			}
			throw new AssertionError("nothing arrived");
		}

		void publish(String topic, String json) throws MqttException {
			// QoS 1 and not retained, so only clients subscribed at that moment receive it.
			client.publish(topic, json.getBytes(java.nio.charset.StandardCharsets.UTF_8), 1, false);
		}

		@Override
		public void close() throws MqttException {
			client.disconnect();
			client.close();
		}
	}

	/** Signs in with the app's chat connection of an earlier test's user closed (as a logout does). */
	static void signInWithChat(Store.User user) {
		// Both the app's chat connection and its MQTT connection are dropped before the sign-in,
		// so the new user's connection is made afresh.
		MyApplication.getInstance().disconnectChat(1);
		MyApplication.getInstance().disconnectMqtt();
		StandIns.signIn(user);
	}

	static void awaitChatConnected() {
		// Polls the app's own chat MqttClient singleton, written out in full because the Paho
		// MqttClient is imported, for up to 100 rounds of 50 ms. It settles once more after
		// connecting so any queued work runs.
		for (int i = 0; i < 100 && !mqtt.chat.client.MqttClient.getInstance().isConnected(); i++) {
			StandIns.settle(Duration.ofMillis(50));
		}
		assertTrue("chat not connected", mqtt.chat.client.MqttClient.getInstance().isConnected());
		StandIns.settle();
	}

	static View find(View view, Class<?> type) {
		// Depth-first, checking the view itself before its children. Unlike the text search, it
		// also looks inside invisible views.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the first shown view under root with the text. */
	static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull(text + " not shown", view);
		view.performClick();
		StandIns.settle();
	}

	static View find(View view, String text) {
		// A view that is not VISIBLE removes its whole subtree from the search, so only shown text
		// matches. The match is on the whole text, not on a part of it.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list's row of the adapter's item at index (the list's header rows not counted). */
	static void clickRow(ListView list, int index) {
		// Worked example: with one header, item 0 is position 1, and if the first visible position
		// is 0 the row is child 1. performItemClick receives the list position and id, as a tap
		// would.
		int position = index + list.getHeaderViewsCount();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		StandIns.settle();
	}
}
