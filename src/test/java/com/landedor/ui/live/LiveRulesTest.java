/*
 * Drives the live screens under Robolectric against a server reached through StandIns and
 * LiveFixtures, then checks both what the screens show and the server's room and user records
 * directly. Each test builds its own users and rooms, opens activities through the fixtures,
 * clicks views and calls StandIns.settle() so posted work and replies land before anything is
 * asserted. Some tests call endpoints straight through LiveFixtures.call, to act as a second user
 * or to probe answer codes the screens never show. closeScreens runs after every test.
 */
package com.landedor.ui.live;

import static com.landedor.ui.live.LiveFixtures.adapterTexts;
import static com.landedor.ui.live.LiveFixtures.anchor;
import static com.landedor.ui.live.LiveFixtures.chat;
import static com.landedor.ui.live.LiveFixtures.signIn;
import static com.landedor.ui.live.LiveFixtures.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.LiveActivity;
import com.landedor.ui.activity.LiveEndActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.PrepareLiveActivity;
import com.landedor.ui.activity.VideoPlayerActivity;
import com.landedor.ui.model.JoinRoom;
import com.landedor.ui.model.LiveInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.LiveRoom;
import appserver.Store;

/**
 * The rules the live jobs rest on: coins for gifts, muting, leaving and ending a room, ended rooms, one live
 * a user and going live without a location.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

	/**
	 * JUnit runs this after each test, failed ones included, so the screens one test opened are
	 * closed by LiveFixtures.closeAll before the next test starts.
	 */
	@After
	public void closeScreens() {
		LiveFixtures.closeAll();
	}

	/** A gift needs the coins: the app checks its own balance, the server the stored one. */
	@Test
	public void giftsNeedEnoughCoins() {
		Store.User anchor = LiveFixtures.user("没收到礼的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "没钱也来看", "");
		// The second argument of signIn is the stored coin balance; with 0 the app's own check
		// refuses the gift before any request.
		Store.User poorUser = signIn("没有金币的人", 0);
		VideoPlayerActivity poor = watch(poorUser, room).get();
		// Opens the gift panel, then sends.
		poor.findViewById(R.id.iv_present).performClick();
		poor.findViewById(R.id.tv_send_present).performClick();
		// Settling lets the refusal toast be posted before it is read.
		StandIns.settle();
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());

		Store.User spent = signIn("花光了的人", 100);
		VideoPlayerActivity stale = watch(spent, room).get();
		// Zeroed after the player has loaded its balance, so the screen still holds 100 coins and
		// passes its own check; the refusal must then come from the server.
		spent.coinnum = 0;
		stale.findViewById(R.id.iv_present).performClick();
		stale.findViewById(R.id.tv_send_present).performClick();
		StandIns.settle();
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		// The shown balance stays at 100, so the screen was not refreshed and only the server said
		// no.
		assertEquals("100", ((TextView) stale.findViewById(R.id.tv_my_balance)).getText().toString());
		assertEquals(0, spent.coinnum);
		// Nothing moved anywhere: no beans for the anchor, no room income and no gift line in the
		// chat.
		assertEquals(0, anchor.beannum);
		assertEquals(0, room.income);
		assertFalse(chat(stale).toString(), chat(stale).toString().contains("送了一个"));
	}

	/** The anchor mutes a member from the member's card and lets them speak again; only the anchor may. */
	@Test
	public void theAnchorMutesAMember() {
		Store.User me = signIn("管房间的主播", 0);
		// The controller is kept so the activity can be paused and resumed below.
		ActivityController<LiveActivity> controller = anchor(me, "安静点");
		LiveActivity live = controller.get();
		LiveRoom room = room(live);
		Store.User noisy = LiveFixtures.user("吵闹的人");
		// The member joins through the endpoint, not through a screen, so the anchor's screen has
		// not yet heard of them.
		LiveFixtures.call(noisy, "/live/joinliveroom.php", "liveid", room.id);
		// The resume is what the test relies on to make the anchor's screen reload its member list
		// with the new member.
		controller.pause().resume();
		StandIns.settle();

		RecyclerView members = live.findViewById(R.id.rv_live_room_users);
		// Position 0 is bound by hand instead of laying out the list; the card's texts below
		// confirm it is the joined member.
		RecyclerView.ViewHolder avatar = members.getAdapter().createViewHolder(members, 0);
		members.getAdapter().bindViewHolder(avatar, 0);
		avatar.itemView.findViewById(R.id.civ_profile).performClick();
		StandIns.settle();
		// The latest dialog is the member card that the avatar click opened.
		Dialog card = ShadowDialog.getLatestDialog();
		TextView speak = card.findViewById(R.id.tv_speak);
		assertTrue(StandIns.texts(card.getWindow().getDecorView()).contains("吵闹的人"));
		assertEquals("禁言", speak.getText().toString());
		card.findViewById(R.id.ll_dialog_speak).performClick();
		StandIns.settle();
		assertEquals("已禁言", speak.getText().toString());
		assertTrue(room.muted.contains(noisy.uid));
		// The mute holds on the server too: a chat message from the muted user gets code 10003.
		assertEquals("10003", LiveFixtures.call(noisy, "/message/sendlivemsg.php", "liveid", room.id, "msgtxt", "喂")
				.get("code").getAsString());
		// The muted user also gets 10003 when trying to change the chat status for themselves.
		assertEquals("10003", LiveFixtures.call(noisy, "/live/setlivechatstatus.php", "liveid", room.id,
				"touid", String.valueOf(noisy.uid), "livechatstatus", "1").get("code").getAsString());

		// A second click on the same card lifts the mute.
		card.findViewById(R.id.ll_dialog_speak).performClick();
		StandIns.settle();
		assertEquals("禁言", speak.getText().toString());
		assertFalse(room.muted.contains(noisy.uid));
	}

	/** A muted member's text is stopped on the app: the room hears nothing of it. */
	@Test
	public void aMutedMemberCannotChat() {
		Store.User anchor = LiveFixtures.user("禁言的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "禁言中", "");
		Store.User me = signIn("被禁言的人", 0);
		// Muted on the server before the player opens, so the player must learn of it while
		// loading.
		room.muted.add(me.uid);
		VideoPlayerActivity player = watch(me, room).get();
		((EditText) player.findViewById(R.id.et_chat)).setText("让我说话");
		player.findViewById(R.id.tv_send_msg).performClick();
		StandIns.settle();
		assertEquals("您已被主播禁言！", ShadowToast.getTextOfLatestToast());
		// The room's stored chat is empty, so the text never left the app.
		assertTrue(room.chat.isEmpty());
		assertFalse(chat(player).toString(), chat(player).toString().contains("让我说话"));
	}

	/** A viewer who leaves is no longer a member; when the anchor ends the live, viewers get the end page. */
	@Test
	public void leavingAndTheAnchorEnding() {
		Store.User anchor = LiveFixtures.user("要下播的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "马上下播", "");
		Store.User me = signIn("来去匆匆的人", 0);
		ActivityController<VideoPlayerActivity> first = watch(me, room);
		// Opening the player is enough to make the viewer a member.
		assertTrue(room.members.containsKey(me.uid));
		first.get().onBackPressed();
		// The full teardown runs after the back press; settling lets any leave request finish
		// before membership is checked.
		first.pause().stop().destroy();
		StandIns.settle();
		assertFalse(room.members.containsKey(me.uid));

		// Opening the player again makes the same user a member again.
		VideoPlayerActivity player = watch(me, room).get();
		assertTrue(room.members.containsKey(me.uid));
		// the anchor's app announces the end in the room (MqttMessageSender's envelope), then leaves the room
		StandIns.server().publish(room.id, "{\"msgType\":\"custom\",\"from\":{\"uid\":\"" + anchor.uid
				+ "\",\"nickname\":\"要下播的主播\"},\"msgData\":{\"type\":\"8\"}}");
		// The anchor then exits through the endpoint, so the room ends on the server as well as
		// through the message.
		LiveFixtures.call(anchor, "/live/exitliveroom.php", "liveid", room.id);
		StandIns.settle();
		// The player finishes itself and starts the end page.
		assertTrue(player.isFinishing());
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(LiveEndActivity.class.getName(), next.getComponent().getClassName());
		LiveEndActivity end = LiveFixtures.open(LiveEndActivity.class, next).get();
		StandIns.settle();
		// A viewer's end page keeps the income row hidden.
		assertEquals(View.GONE, end.findViewById(R.id.ll_income).getVisibility());
		assertEquals("要下播的主播", ((TextView) end.findViewById(R.id.tv_nickname)).getText().toString());
		// Expected to be 1 although this user joined twice and left once.
		assertEquals("1人", ((TextView) end.findViewById(R.id.tv_viewer_count)).getText().toString());
	}

	/** An ended live is off the lists, takes no hearts or gifts, and a link to it opens its end page. */
	@Test
	public void anEndedLive() {
		Store.User anchor = LiveFixtures.user("已下播的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "播完了", "");
		// The room ends before anyone watches it.
		LiveFixtures.call(anchor, "/live/exitliveroom.php", "liveid", room.id);
		Store.User me = signIn("来晚了的人", 100);
		assertFalse(LiveFixtures.call(me, "/live/getlivelist.php", "listtype", "all").toString().contains(room.id));
		// Both a heart and a gift to the ended room get code 10004.
		assertEquals("10004", LiveFixtures.call(me, "/live/livelight.php", "liveid", room.id).get("code").getAsString());
		assertEquals("10004", LiveFixtures.call(me, "/gift/giftpresent.php", "liveid", room.id, "giftname", "flower")
				.get("code").getAsString());
		// The refused gift took none of the 100 coins.
		assertEquals(100, me.coinnum);

		// Opened from the application context, so the started activity is read from the
		// application's shadow, not from an activity.
		VideoPlayerActivity.openFromNotification(RuntimeEnvironment.getApplication(), 0, room.id);
		StandIns.settle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LiveEndActivity.class.getName(), next.getComponent().getClassName());
		// Opening the ended room does not make the user a member.
		assertFalse(room.members.containsKey(me.uid));
	}

	/** Going live with location off publishes no city, and ends the user's live that was still open. */
	@Test
	public void goingLiveWithoutLocationEndsTheOldLive() {
		Store.User me = signIn("关了定位的人", 0);
		// An open live with a city belongs to the same user who now goes live again.
		LiveRoom old = LiveFixtures.publish(me, "上次没关的直播", "旧城");
		PrepareLiveActivity prepare = LiveFixtures.open(PrepareLiveActivity.class, null).get();
		// The click turns location off, and the city label says so.
		prepare.findViewById(R.id.ll_location).performClick();
		assertEquals("定位已关闭", ((TextView) prepare.findViewById(R.id.tv_city)).getText().toString());
		prepare.findViewById(R.id.bt_start_live).performClick();
		// The button text changes before settling, while the start request is still outstanding.
		assertEquals("准备中…", ((TextView) prepare.findViewById(R.id.bt_start_live)).getText().toString());
		StandIns.settle();

		Intent next = shadowOf(prepare).getNextStartedActivity();
		// The new room is found through the LiveInfo the next screen is started with.
		LiveInfo info = (LiveInfo) next.getSerializableExtra("intent_live_info");
		LiveRoom room = StandIns.server().store.liveRooms.get(info.getLiveid());
		assertEquals("", room.location);
		assertEquals("", room.desc);
		// The new room is live and the old one has ended.
		assertTrue(room.living());
		assertFalse(old.living());
	}

	/** The square lists the top lives once three or more are on, the fullest first; a tile opens its room. */
	@Test
	public void theSquareShowsTheTopLives() {
		LiveRoom full = LiveFixtures.publish(LiveFixtures.user("人最多的主播"), "满员", "");
		LiveFixtures.publish(LiveFixtures.user("第二个主播"), "二号", "");
		LiveFixtures.publish(LiveFixtures.user("第三个主播"), "三号", "");
		// Five more members join the first room, making it the fullest of the three.
		for (int i = 0; i < 5; i++) {
			LiveFixtures.call(LiveFixtures.user("围观" + i), "/live/joinliveroom.php", "liveid", full.id);
		}
		// Signing in is needed so the main screen opens as a user; the returned record is not
		// used.
		signIn("逛广场的人", 0);
		MainActivity main = LiveFixtures.open(MainActivity.class, null).get();
		StandIns.settle();
		main.findViewById(R.id.radio_square_rl).performClick();
		StandIns.settle();

		RecyclerView square = main.findViewById(R.id.recyclerview);
		// Position 0 of the square is the strip of top lives; its own view type is asked for so
		// the right holder is created.
		RecyclerView.ViewHolder strip = square.getAdapter().createViewHolder(square, square.getAdapter().getItemViewType(0));
		square.getAdapter().bindViewHolder(strip, 0);
		RecyclerView tiles = strip.itemView.findViewById(R.id.recyclerview);
		assertTrue(tiles.getAdapter().getItemCount() >= 3);
		RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, 0);
		tiles.getAdapter().bindViewHolder(tile, 0);
		tile.itemView.findViewById(R.id.rl_live).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
		// The first tile opens the fullest room.
		assertEquals(full.id, ((JoinRoom) next.getSerializableExtra("intent_join_room")).getLiveinfo().getLiveid());
	}

	/**
	 * Finds the server's room through the LiveInfo in the intent that started the anchor's screen.
	 */
	private static LiveRoom room(LiveActivity live) {
		LiveInfo info = (LiveInfo) live.getIntent().getSerializableExtra("intent_live_info");
		return StandIns.server().store.liveRooms.get(info.getLiveid());
	}
}
