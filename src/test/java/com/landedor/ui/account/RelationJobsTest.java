/*
 * Checks the follow, fan and black-list screens and the privacy choices. Relations are arranged
 * directly on Store users, the screens are opened under Robolectric, and tests assert on the rows
 * shown as well as on the Store fields and logs that the app's requests change. The follow helper
 * writes both the follow set and the follow time, and row finds a laid-out list row by its text.
 * synced reads the app's local database copy of a relation list. Confirmations are answered by
 * tapping tv_confirm in the latest dialog, followed by a settle.
 */
package com.landedor.ui.account;

import static com.landedor.ui.account.Screens.click;
import static com.landedor.ui.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.FollowAndFansActivity;
import com.landedor.ui.activity.FollowFansBlackListActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.PrivacySettingActivity;
import com.landedor.ui.activity.SetPrivacyActivity;
import com.landedor.ui.activity.SettingActivity;
import com.landedor.ui.livecache.DbCacheUtils;
import com.landedor.ui.model.MemberInfo;
import com.landedor.ui.model.dbmodel.RelationListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.Store;

/** Follows, fans, the black list and who may comment or message. */
@RunWith(RobolectricTestRunner.class)
public class RelationJobsTest {

	private final Store store = StandIns.server().store;

	private Store.User member(String name) {
		// Each member gets a fresh phone number and a nextId() suffix, so a nickname matches one
		// row only.
		return store.newUser(Screens.newPhone(), "secret1", name + store.nextId());
	}

	private static void follow(Store.User who, Store.User whom, long at) {
		// Writes both the follow set and the follow time. The times 1000 and 2000 in the list test
		// give the two follows a defined order.
		who.follows.add(whom.uid);
		who.followTimes.put(whom.uid, at);
	}

	/** The list row (after the pull-to-refresh header) that shows the text. */
	private static View row(ListView list, String text) {
		// Only children that are laid out are searched, so a row that is off screen is reported as
		// missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (StandIns.texts(child).contains(text)) {
				return child;
			}
		}
		throw new AssertionError(text + " is not in the list");
	}

	@Test
	public void followsAndFansListsOpenTheMember() {
		Store.User me = StandIns.signIn("关注列表" + store.nextId());
		Store.User first = member("先关注");
		Store.User second = member("后关注");
		Store.User fan = member("我的粉丝");
		follow(me, first, 1000);
		follow(me, second, 2000);
		follow(fan, me, 3000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		click(main, R.id.radio_personal_rl);
		click(main, R.id.tv_follow);
		FollowAndFansActivity follows = next(main, FollowAndFansActivity.class);
		ListView list = follows.findViewById(R.id.mListView);
		// Two follows were arranged, so the adapter count minus the header and footer views must
		// be 2.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		View row = row(list, first.nickname);
		// performItemClick with the row's own position acts as a tap on that row. The member page
		// then receives the member in the serializable memberInfo extra.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent page = shadowOf(follows).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(first.uid, ((MemberInfo) page.getSerializableExtra("memberInfo")).getUserinfo().getUid());
		click(main, R.id.tv_fans);
		FollowAndFansActivity fans = next(main, FollowAndFansActivity.class);
		assertTrue(StandIns.texts(fans.findViewById(R.id.mListView)).contains(fan.nickname));
	}

	@Test
	public void followAndUnfollowInTheListWithConfirm() {
		Store.User me = StandIns.signIn("回关" + store.nextId());
		Store.User fan = member("来关注我");
		follow(fan, me, 1000);
		FollowAndFansActivity fans = Robolectric.buildActivity(FollowAndFansActivity.class,
				new Intent().putExtra("type", "fans")).setup().get();
		StandIns.settle();
		ListView list = fans.findViewById(R.id.mListView);
		// The fan's follow control follows back at once, and the server logs an add entry as the
		// first item of my follow log.
		row(list, fan.nickname).findViewById(R.id.dctv_follow).performClick();
		StandIns.settle();
		assertTrue(me.follows.contains(fan.uid));
		assertEquals("add", store.followLog.get(me.uid).get(0).type);
		// A second tap asks for confirmation. After tv_confirm the follow is gone and a del entry
		// follows the add.
		row(list, fan.nickname).findViewById(R.id.dctv_follow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		StandIns.settle();
		assertFalse(me.follows.contains(fan.uid));
		assertEquals("del", store.followLog.get(me.uid).get(1).type);
		// the row follows back again on the next tap: the relation shown is the server's
		row(list, fan.nickname).findViewById(R.id.dctv_follow).performClick();
		StandIns.settle();
		assertTrue(me.follows.contains(fan.uid));
	}

	@Test
	public void blackListViewAndRemove() {
		Store.User me = StandIns.signIn("黑名单" + store.nextId());
		Store.User pest = member("讨厌的人");
		Store.User other = member("也讨厌");
		me.blacks.add(pest.uid);
		me.blacks.add(other.uid);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		StandIns.settle();
		// Privacy settings are reached from comment_setting_ll in settings, and the black list is
		// reached from there.
		click(settings, R.id.comment_setting_ll);
		PrivacySettingActivity privacy = next(settings, PrivacySettingActivity.class);
		click(privacy, R.id.blacklist_tv);
		FollowFansBlackListActivity black = next(privacy, FollowFansBlackListActivity.class);
		ListView list = black.findViewById(R.id.listview);
		assertTrue(StandIns.texts(list).contains(pest.nickname));
		assertTrue(StandIns.texts(list).contains(other.nickname));
		// Tapping the row's linear view removes that user from my black list at once: the row
		// leaves the list and a del entry is logged, while the other blocked user stays.
		row(list, pest.nickname).findViewById(R.id.linear).performClick();
		StandIns.settle();
		assertFalse(StandIns.texts(list).contains(pest.nickname));
		assertFalse(me.blacks.contains(pest.uid));
		assertTrue(me.blacks.contains(other.uid));
		assertEquals("del", store.blackLog.get(me.uid).get(0).type);
		// Opening the list directly needs type 3 and a title. This reload shows the removal was
		// kept on the server.
		FollowFansBlackListActivity reload = Robolectric.buildActivity(FollowFansBlackListActivity.class,
				new Intent().putExtra("type", 3).putExtra("title", "黑名单")).setup().get();
		StandIns.settle();
		assertFalse(StandIns.texts(reload.findViewById(R.id.listview)).contains(pest.nickname));
	}

	@Test
	public void whoMayCommentOrMessageMe() {
		Store.User me = StandIns.signIn("隐私" + store.nextId());
		// Only the message rule is set, so the comment rule shows its default label while the
		// message rule shows the follow choice.
		me.privacyMsg = "follow";
		PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
		StandIns.settle();
		TextView comment = privacy.findViewById(R.id.tv_comment_setting);
		TextView message = privacy.findViewById(R.id.tv_message_setting);
		assertEquals("所有人", comment.getText().toString());
		assertEquals("我关注的人", message.getText().toString());
		click(privacy, R.id.comment_setting_ll);
		Intent set = Screens.nextIntent(privacy, SetPrivacyActivity.class);
		SetPrivacyActivity choose = Screens.open(set, SetPrivacyActivity.class);
		assertEquals("谁可以评论我", ((TextView) choose.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, choose.findViewById(R.id.iv_all).getVisibility());
		// Choosing a row saves the rule and closes the chooser. Forwarding its result updates the
		// label and leaves the message rule as it was.
		click(choose, R.id.ll_friend);
		assertTrue(choose.isFinishing());
		shadowOf(privacy).receiveResult(set, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("互关好友", comment.getText().toString());
		assertEquals("friend", me.privacyComment);
		assertEquals("follow", me.privacyMsg);
		click(privacy, R.id.comment_setting_ll);
		// No result is forwarded here, yet the server's rule still changes, so the chooser saves
		// the choice itself.
		click(next(privacy, SetPrivacyActivity.class), R.id.ll_all);
		assertEquals("all", me.privacyComment);
	}

	@Test
	public void followChangesReachTheAppsSyncedListAndABlockStopsAFollow() {
		Store.User me = StandIns.signIn("同步" + store.nextId());
		Store.User member = member("被关注");
		Store.User blocker = member("拉黑我的");
		blocker.blacks.add(me.uid);
		MemberInfoActivity page = Screens.memberPage(member.uid);
		click(page, R.id.btn_follow);
		// The local list holds int uids, hence the cast. The follow reaches it by the end of the
		// click's settle, and the unfollow removes it.
		assertTrue(synced("followlist").contains((int) member.uid));
		click(page, R.id.btn_follow);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		StandIns.settle();
		assertFalse(synced("followlist").contains((int) member.uid));
		MemberInfoActivity blocked = Screens.memberPage(blocker.uid);
		click(blocked, R.id.btn_follow);
		// Following a user who has blocked me ends with the blocked toast and no follow on the
		// server.
		assertEquals("对方已将你加入黑名单", ShadowToast.getTextOfLatestToast());
		assertFalse(me.follows.contains(blocker.uid));
	}

	/** The uids of the app's local copy of a relation list, as its sync keeps it. */
	private static List<Integer> synced(String relation) {
		// Keeps only the uid of each cached row, in the order DbCacheUtils returns them.
		List<Integer> uids = new ArrayList<>();
		for (RelationListModel m : DbCacheUtils.getRelationList(RuntimeEnvironment.getApplication(), relation)) {
			uids.add(m.getUid());
		}
		return uids;
	}
}
