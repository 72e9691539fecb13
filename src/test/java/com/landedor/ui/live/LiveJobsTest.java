package com.landedor.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.landedor.ui.live.LiveFixtures.adapterTexts;
import static com.landedor.ui.live.LiveFixtures.anchor;
import static com.landedor.ui.live.LiveFixtures.chat;
import static com.landedor.ui.live.LiveFixtures.rows;
import static com.landedor.ui.live.LiveFixtures.signIn;
import static com.landedor.ui.live.LiveFixtures.watch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.LiveMainActivity;
import com.landedor.ui.activity.LiveActivity;
import com.landedor.ui.activity.LiveEndActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.PrepareLiveActivity;
import com.landedor.ui.model.PublishFunction;
import com.landedor.ui.activity.MyCoinActivity;
import com.landedor.ui.activity.NowTopContributeActivity;
import com.landedor.ui.activity.VideoPlayerActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.view.FlyHeartLayout;
import com.landedor.ui.view.GetMyLocationVeiw;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.LiveRoom;
import appserver.Store;

/**
 * The live jobs, each once through the app's screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

	@After
	public void cleanUp() {
		// The given location and places are reset so that the next test only sees answers it sets
		// itself.
		LocationClient.setGivenLocation(null);
		GeoCoder.setGivenPlaces(null, null);
		// Closing all opened screens stops them from reacting to events of the following test.
		LiveFixtures.closeAll();
	}

	/** Job 1: Square -> live home; the Hot, Follow and Same-city tabs list what the server has live. */
	@Test
	public void browseLives() {
		Store.User near = LiveFixtures.user("同城主播");
		Store.User followed = LiveFixtures.user("关注的主播");
		// Two anchors are live in different cities; only the first one's city matches the located
		// city set below.
		LiveFixtures.publish(near, "西湖边唱歌", "绍兴");
		LiveFixtures.publish(followed, "深夜电台", "漠河");
		Store.User me = signIn("看直播的人", 0);
		// The follow is written straight into the store after sign-in and before any live screen
		// loads its lists.
		me.follows.add(followed.uid);
		BDLocation here = new BDLocation();
		here.setCity("绍兴");
		LocationClient.setGivenLocation(here);

		MainActivity main = LiveFixtures.open(MainActivity.class, null).get();
		StandIns.settle();
		main.findViewById(R.id.radio_square_rl).performClick();
		StandIns.settle();
		main.findViewById(R.id.iv_live).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveMainActivity.class.getName(), next.getComponent().getClassName());
		LiveMainActivity home = LiveFixtures.open(LiveMainActivity.class, next).get();
		StandIns.settle();
		// rows builds each adapter view of the shown tab, so lives that are off screen are listed
		// too; the Hot tab should hold both lives.
		List<String> hot = rows(home);
		assertTrue(hot.toString(), hot.contains("同城主播") && hot.contains("西湖边唱歌") && hot.contains("深夜电台"));

		home.findViewById(R.id.home_guanzhu_title).performClick();
		StandIns.settle();
		// The Follow tab holds only the followed anchor.
		List<String> follow = rows(home);
		assertTrue(follow.toString(), follow.contains("关注的主播"));
		assertFalse(follow.toString(), follow.contains("同城主播"));

		home.findViewById(R.id.home_same_city_title).performClick();
		StandIns.settle();
		List<String> city = rows(home);
		// The Same-city tab holds only the anchor in the located city, and the city name is shown
		// in its row.
		assertTrue(city.toString(), city.contains("同城主播") && city.contains("绍兴"));
		assertFalse(city.toString(), city.contains("关注的主播"));
	}

	/** Job 2: a row of the live list opens the player; the viewer joins the room on the server. */
	@Test
	public void watchLive() {
		Store.User anchor = LiveFixtures.user("正在播的人");
		// An empty city is passed; this test only needs the room to be live.
		LiveRoom room = LiveFixtures.publish(anchor, "一起看日落", "");
		Store.User me = signIn("进房间的人", 0);
		LiveMainActivity home = LiveFixtures.open(LiveMainActivity.class, null).get();
		StandIns.settle();
		ListView list = ((FrameLayout) home.findViewById(R.id.home_content_framelayout)).getChildAt(0)
				.findViewById(R.id.home_guanzhu_listview);
		// Only the row showing this live's description is clicked, through its image; other rows
		// of the list are left alone.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (StandIns.texts(row).contains("一起看日落")) {
				row.findViewById(R.id.parentof_contentImg).performClick();
			}
		}
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
		VideoPlayerActivity player = LiveFixtures.open(VideoPlayerActivity.class, next).get();
		StandIns.settle();

		// Opening the player has already joined the room on the server, keyed by the viewer's uid.
		assertTrue(room.members.containsKey(me.uid));
		TextView nickname = player.findViewById(R.id.tv_live_room_user_nickname);
		assertEquals("正在播的人", nickname.getText().toString());
		// The room's chat starts with the notice text that the server keeps in its catalog.
		assertTrue(chat(player).toString(), chat(player).contains(StandIns.server().store.catalog.get("livenotice").getAsString()));
		// the screen's scheduler loads the members at once, beside the join, and again every 5 s of real time
		TextView count = player.findViewById(R.id.tv_live_room_user_count);
		// The wait ends at the first read of "1" or after 15 s; if time runs out, the assert below
		// reports the count it saw.
		for (long end = System.currentTimeMillis() + 15000; !"1".equals(count.getText().toString())
				&& System.currentTimeMillis() < end; ) {
			StandIns.wait(Duration.ofMillis(200));
		}
		assertEquals("1", count.getText().toString());
	}

	/** Job 3: chat over the broker, a heart, the anchor's card (report, follow, member page), the share panel. */
	@Test
	public void chatHeartsCardShare() {
		Store.User anchor = LiveFixtures.user("聊天的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "聊聊天", "");
		Store.User me = signIn("说话的人", 0);
		// watch opens the player with the LiveInfo the server lists for this room, as the live
		// lists do.
		VideoPlayerActivity player = watch(me, room).get();

		((EditText) player.findViewById(R.id.et_chat)).setText("主播好");
		player.findViewById(R.id.tv_send_msg).performClick();
		StandIns.settle();
		// Chat lines read "nickname: text"; the message also reaches the server room's chat log.
		assertTrue(chat(player).toString(), chat(player).contains("说话的人: 主播好"));
		assertEquals("主播好", room.chat.get(0).get("text"));

		FlyHeartLayout hearts = player.findViewById(R.id.rl_live_top);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 10 ms apart make a tap on the heart layout; it should
		// count one digg and add a "点亮了" chat line.
		hearts.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		hearts.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 300, 0));
		StandIns.settle();
		assertEquals(1, room.diggcount);
		assertTrue(chat(player).toString(), chat(player).contains("说话的人: 点亮了"));

		// The anchor's avatar opens the card dialog; later dialogs are found as the latest one
		// shown.
		player.findViewById(R.id.civ_profile).performClick();
		StandIns.settle();
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(StandIns.texts(card.getWindow().getDecorView()).contains("聊天的主播"));
		card.findViewById(R.id.tv_report).performClick();
		StandIns.settle();
		assertEquals("已举报", ((TextView) card.findViewById(R.id.tv_report)).getText().toString());
		// The most recent report on the server names the anchor's uid.
		assertEquals(anchor.uid, StandIns.server().store.userReports.get(StandIns.server().store.userReports.size() - 1).get("bereportuid"));
		card.findViewById(R.id.ll_dialog_follow).performClick();
		StandIns.settle();
		assertTrue(me.follows.contains(anchor.uid));
		assertEquals("已关注", ((TextView) card.findViewById(R.id.tv_add_follow)).getText().toString());
		card.findViewById(R.id.civ_profile).performClick();
		Intent page = shadowOf(player).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(anchor.uid, page.getIntExtra("uid", 0));
		// The card is dismissed, so the share panel opened next is the latest dialog.
		card.dismiss();

		player.findViewById(R.id.iv_live_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.ll_live_share_qq).performClick();
		// Picking QQ in the share panel closes it.
		assertFalse(share.isShowing());
	}

	/** Job 4: a gift from the panel costs the viewer's coins and counts for the anchor; recharge opens the coin page. */
	@Test
	public void sendGiftAndRecharge() {
		Store.User anchor = LiveFixtures.user("收礼的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "谢谢礼物", "");
		// The viewer starts with 100 coins.
		Store.User me = signIn("送礼的人", 100);
		VideoPlayerActivity player = watch(me, room).get();

		player.findViewById(R.id.iv_present).performClick();
		StandIns.wait(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, player.findViewById(R.id.ll_present_container).getVisibility());
		ViewPager pages = player.findViewById(R.id.vp_present);
		// The pager's first page is the gift grid; its cells are built and bound from the adapter,
		// and clicking the "飞吻" cell selects that gift.
		RecyclerView grid = (RecyclerView) pages.getChildAt(0);
		ImageView kiss = null;
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
			grid.getAdapter().bindViewHolder(cell, i);
			if (StandIns.texts(cell.itemView).contains("飞吻")) {
				cell.itemView.performClick();
				kiss = cell.itemView.findViewById(R.id.iv_pic);
			}
		}
		player.findViewById(R.id.tv_send_present).performClick();
		StandIns.settle();
		assertNotNull(kiss.getDrawable());

		// By these numbers the kiss costs 50: 100 − 50 leaves 50 coins, the anchor gains 50 beans,
		// the room's income is 50, and the balance text matches.
		assertEquals(50, me.coinnum);
		assertEquals(50, anchor.beannum);
		assertEquals(50, room.income);
		assertEquals("50", ((TextView) player.findViewById(R.id.tv_my_balance)).getText().toString());
		assertTrue(chat(player).toString(), chat(player).contains("送礼的人: 送了一个飞吻"));

		player.findViewById(R.id.ll_charge).performClick();
		assertEquals(MyCoinActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 5: following the anchor from the room; the room hears of it. */
	@Test
	public void followAnchor() {
		Store.User anchor = LiveFixtures.user("被关注的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "求关注", "");
		Store.User me = signIn("新粉丝", 0);
		VideoPlayerActivity player = watch(me, room).get();
		assertEquals(View.VISIBLE, player.findViewById(R.id.iv_follow).getVisibility());

		// Following hides the follow button, records the follow on the server and posts "关注了主播" in
		// the chat.
		player.findViewById(R.id.iv_follow).performClick();
		StandIns.settle();
		assertTrue(me.follows.contains(anchor.uid));
		assertEquals(View.GONE, player.findViewById(R.id.iv_follow).getVisibility());
		assertTrue(chat(player).toString(), chat(player).contains("新粉丝: 关注了主播"));
	}

	/** Job 6: the room's contribution ranking, biggest giver first, and on to a giver's page. */
	@Test
	public void contributionRanking() {
		Store.User anchor = LiveFixtures.user("有榜的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "打榜", "");
		Store.User small = LiveFixtures.user("小粉丝");
		Store.User big = LiveFixtures.user("大粉丝");
		small.coinnum = 10;
		big.coinnum = 1000;
		// Both gifts are sent through the server before the app user joins. The ranking expects
		// 1000 for the big giver and 10 for the small one.
		LiveFixtures.call(small, "/gift/giftpresent.php", "liveid", room.id, "giftname", "heart", "giftnum", "1");
		LiveFixtures.call(big, "/gift/giftpresent.php", "liveid", room.id, "giftname", "paoche", "giftnum", "1");
		Store.User me = signIn("看榜的人", 0);
		VideoPlayerActivity player = watch(me, room).get();

		player.findViewById(R.id.ll_user_income).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(NowTopContributeActivity.class.getName(), next.getComponent().getClassName());
		NowTopContributeActivity top = LiveFixtures.open(NowTopContributeActivity.class, next).get();
		StandIns.settle();
		List<String> rows = adapterTexts(top.findViewById(R.id.rv_list));
		assertEquals(Arrays.asList("大粉丝", "1000", "小粉丝", "10").toString(), rows.toString());
		// The header total is the sum of the two gifts: 1000 + 10 = 1010.
		assertEquals("1010", ((TextView) top.findViewById(R.id.tv_dou)).getText().toString());
		RecyclerView list = top.findViewById(R.id.rv_list);
		StandIns.wait(Duration.ofMillis(100));
		// The first laid-out row is the biggest giver, and its uid is the one the member page
		// receives.
		list.getChildAt(0).performClick();
		Intent page = shadowOf(top).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(big.uid, page.getIntExtra("uid", 0));
	}

	/** Job 7: the panel's 直播 entry -> prepare (text, the city located) -> checks and publish -> the anchor's room. */
	@Test
	public void goLive() {
		Store.User me = signIn("开播的人", 0);
		BDLocation here = new BDLocation();
		here.setCity("敦煌");
		LocationClient.setGivenLocation(here);
		MainActivity main = LiveFixtures.open(MainActivity.class, null).get();
		StandIns.settle();
		// This button opens the publish panel; its pager is moved to page 1 without animation
		// before the grids are searched.
		main.findViewById(R.id.imageView_prepareLive).performClick();
		StandIns.settle();
		ViewPager pages = main.findViewById(R.id.viewpager);
		pages.setCurrentItem(1, false);
		StandIns.wait(Duration.ofMillis(100));
		// Every page's grid is searched, and only the item named "直播" is clicked.
		for (int p = 0; p < pages.getChildCount(); p++) {
			GridView grid = (GridView) pages.getChildAt(p);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if ("直播".equals(((PublishFunction) grid.getAdapter().getItem(i)).getName())) {
					grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				}
			}
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PrepareLiveActivity.class.getName(), next.getComponent().getClassName());
		PrepareLiveActivity prepare = LiveFixtures.open(PrepareLiveActivity.class, next).get();
		StandIns.settle();
		// The prepare screen fills in the located city, which is then sent as the room's location.
		assertEquals("敦煌", ((TextView) prepare.findViewById(R.id.tv_city)).getText().toString());
		((EditText) prepare.findViewById(R.id.et_live_desc)).setText("沙漠看星星");
		prepare.findViewById(R.id.bt_start_live).performClick();
		StandIns.settle();

		LiveRoom room = null;
		// The room is found by its owner's uid; if several matched, the last one found would be
		// kept.
		for (LiveRoom r : StandIns.server().store.liveRooms.values()) {
			if (r.uid == me.uid) {
				room = r;
			}
		}
		assertEquals("沙漠看星星", room.desc);
		assertEquals("敦煌", room.location);
		assertTrue(room.living());
		next = shadowOf(prepare).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
		LiveActivity live = LiveFixtures.open(LiveActivity.class, next).get();
		StandIns.settle();
		assertEquals("开播的人", ((TextView) live.findViewById(R.id.tv_live_room_user_nickname)).getText().toString());
		assertTrue(chat(live).toString(), chat(live).contains(StandIns.server().store.catalog.get("livenotice").getAsString()));
	}

	/** Job 8: the anchor closes the live; the room ends on the server and the summary shows what it took. */
	@Test
	public void endLiveAndSummary() {
		Store.User me = signIn("下播的人", 0);
		Store.User fan = LiveFixtures.user("捧场的人");
		fan.coinnum = 10;
		// anchor opens LiveActivity with the extras PrepareLiveActivity passes, after the server
		// checks and publishes.
		ActivityController<LiveActivity> controller = anchor(me, "最后一首");
		LiveActivity live = controller.get();
		LiveInfo info = (LiveInfo) live.getIntent().getSerializableExtra("intent_live_info");
		LiveRoom room = StandIns.server().store.liveRooms.get(info.getLiveid());
		// The fan joins, lights one heart and gives one heart gift; the summary below expects 1
		// viewer, 1 light and an income of 10.
		LiveFixtures.call(fan, "/live/joinliveroom.php", "liveid", room.id);
		LiveFixtures.call(fan, "/live/livelight.php", "liveid", room.id);
		LiveFixtures.call(fan, "/gift/giftpresent.php", "liveid", room.id, "giftname", "heart", "giftnum", "1");

		// Back does not close the live at once; it asks for confirmation first, and the live ends
		// only after tv_confirm is clicked.
		live.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(StandIns.texts(confirm.getWindow().getDecorView()).contains("确定关闭直播么"));
		confirm.findViewById(R.id.tv_confirm).performClick();
		StandIns.settle();
		assertFalse(room.living());
		assertTrue(live.isFinishing());
		// The screen is taken through pause and destroy so that its pause action log reaches the
		// server; the last log entry must name this room.
		controller.pause().stop().destroy();
		StandIns.settle(Duration.ofMillis(800));
		Map<String, Object> log = StandIns.server().store.actionLogs.get(StandIns.server().store.actionLogs.size() - 1);
		assertEquals("live_page_onpause", log.get("action"));
		assertTrue(log.get("content").toString().contains(room.id));
		Intent next = shadowOf(live).getNextStartedActivity();
		assertEquals(LiveEndActivity.class.getName(), next.getComponent().getClassName());
		LiveEndActivity end = LiveFixtures.open(LiveEndActivity.class, next).get();
		StandIns.settle();
		View page = end.getWindow().getDecorView();
		// The end summary reflects the fan's gift, join and light.
		assertEquals("10", ((TextView) end.findViewById(R.id.tv_income)).getText().toString());
		assertEquals("1人", ((TextView) end.findViewById(R.id.tv_viewer_count)).getText().toString());
		assertEquals("1次", ((TextView) end.findViewById(R.id.tv_live_light_count)).getText().toString());
		assertTrue(StandIns.texts(page).contains("下播的人"));
		end.findViewById(R.id.iv_avatar).performClick();
		Intent member = shadowOf(end).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), member.getComponent().getClassName());
		assertEquals(me.uid, member.getIntExtra("uid", 0));
	}

	/**
	 * Job 9: a notification opens a web page whose live link goes to VideoPlayerActivity.openFromNotification:
	 * the room is joined first, the player opens from the notification, and back leads to the main screen.
	 */
	@Test
	public void openLiveFromNotification() throws Exception {
		Store.User anchor = LiveFixtures.user("推送的主播");
		LiveRoom room = LiveFixtures.publish(anchor, "开播提醒", "");
		Store.User me = signIn("点通知的人", 0);
		Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		// The intent_from_where extra marks the page as opened from a notification, and the player
		// started later carries the same mark.
		page.putExtra("url", "http://" + StandIns.server().host() + "/live/share.php?liveid=" + room.id);
		page.putExtra("intent_from_where", "notification");
		WebViewActivity web = LiveFixtures.open(WebViewActivity.class, page).get();
		WebView view = web.findViewById(R.id.webView);
		// A live link in the app's own scheme is fed to the page's WebViewClient as if the page
		// had loaded it.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"gexingwang://app.landedor.com/live?livetype=0&liveid=" + room.id);
		StandIns.settle();

		// The room is joined before the player opens.
		assertTrue(room.members.containsKey(me.uid));
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("notification", next.getStringExtra("intent_from_where"));
		ActivityController<VideoPlayerActivity> shown = LiveFixtures.open(VideoPlayerActivity.class, next);
		VideoPlayerActivity player = shown.get();
		StandIns.settle();
		assertEquals("推送的主播", ((TextView) player.findViewById(R.id.tv_live_room_user_nickname)).getText().toString());
		// another live notice while the player is in front reaches this player (onNewIntent)
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		// The task list is set so the player appears in front, which is the case this part of the
		// test checks.
		front.baseActivity = front.topActivity = player.getComponentName();
		front.numActivities = 1;
		shadowOf((ActivityManager) player.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(front));
		VideoPlayerActivity.openFromNotification(player, 0, room.id);
		Intent again = shadowOf(player).getNextStartedActivity();
		// The player is declared singleTop, so the repeated notice is delivered to the open player
		// through newIntent.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, player.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
		shown.newIntent(again);
		assertEquals("推送的主播", ((TextView) player.findViewById(R.id.tv_live_room_user_nickname)).getText().toString());
		player.onBackPressed();
		// A player opened from a notification goes back to MainActivity and finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertTrue(player.isFinishing());
	}

	/** Job 10: the location view locates, lists the places near by (AddressDialog) and shows the one picked. */
	@Test
	public void pickNearbyPlace() {
		BDLocation here = new BDLocation();
		here.setCity("苏州");
		here.setLatitude(31.3);
		here.setLongitude(120.6);
		LocationClient.setGivenLocation(here);
		GeoCoder.setGivenPlaces("苏州市姑苏区", Arrays.asList("拙政园", "观前街"));
		Activity host = LiveFixtures.open(Activity.class, null).get();
		// The view is built directly in a bare activity; no real screen hosts it.
		GetMyLocationVeiw place = new GetMyLocationVeiw(host);
		host.setContentView(place);

		place.performClick();
		StandIns.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		RecyclerView list = dialog.findViewById(R.id.recyclerview);
		List<String> rows = adapterTexts(list);
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("不显示我的位置", "拙政园", "观前街")));
		// The rows are the "不显示我的位置" option followed by the places in order, so position 2 is
		// "观前街"; a type-0 holder is bound there and clicked.
		RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(row, 2);
		row.itemView.performClick();
		dialog.findViewById(R.id.ok_view).performClick();
		// Confirming with ok shows the picked place on the view and closes the dialog.
		assertEquals("观前街", place.getText().toString());
		assertFalse(dialog.isShowing());
	}
}
