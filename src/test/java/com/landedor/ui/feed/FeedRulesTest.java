/*
 * Checks the rules behind the feed and detail screens: login gates, deleted content, repeated taps
 * and empty input answered by a toast, tag filtering and the end of paging. Several tests reuse
 * FeedJobsTest.page and shown to read feed lists. They also reuse DetailJobsTest.detail and list
 * to open an item's detail and reach its comment rows. Store state is often changed after a screen
 * has opened. A refresh or a tap then has to meet the store's answer rather than what the screen
 * showed.
 */
package com.landedor.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import appserver.Store;

/** The rules and error paths the feed and detail jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	@Test
	public void followLabelNeedsLoginAndShowsTheFollowedOnly() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		ViewPager pager = main.findViewById(R.id.view_pager);
		// Page 0 is the follow label; showing it while signed out is expected to start
		// LoginActivity.
		pager.setCurrentItem(0, false);
		StandIns.settle();
		assertNotNull(Feeds.started(main, LoginActivity.class));

		Store.User followed = Feeds.user("followed");
		Feeds.item(followed, "qianming", "from a followed one");
		Feeds.item(Feeds.user("stranger"), "qianming", "from a stranger");
		Store.User me = StandIns.signIn("follower");
		// The follow is added to the user before a new MainActivity is built, so the follow page
		// loads only that user's item.
		me.follows.add(followed.uid);
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		RecyclerView list = FeedJobsTest.page(again, "关注");
		assertEquals(List.of("from a followed one"), FeedJobsTest.shown(list));
	}

	@Test
	public void deletedItemShowsTheHintAndLeavesTheLists() {
		Store.User me = StandIns.signIn("deleter");
		Store.Content c = Feeds.item(me, "wangming", "gone soon");
		Activity detail = DetailJobsTest.detail(c);
		// The item is deleted after detail has opened. The refresh should then show the hint, hide
		// the input bar and finish the screen, and opening it again should give the deleted toast.
		c.deleted = true;
		Feeds.pullToRefresh(detail.findViewById(R.id.srl_sucai_detail));
		assertTrue(StandIns.texts(detail.getWindow().getDecorView()).contains("内容已被删除"));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_input).getVisibility());
		assertTrue(detail.isFinishing());
		DetailJobsTest.detail(c);
		assertEquals("内容已删除", ShadowToast.getTextOfLatestToast());

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		assertFalse(FeedJobsTest.shown(FeedJobsTest.page(main, "网名")).contains("gone soon"));
	}

	@Test
	public void secondTapsAndEmptyInputGetTheCodesAnswer() {
		Store.User me = StandIns.signIn("twice");
		// Favouriting one's own item gets a refusal toast and leaves favs empty.
		Store.Content own = Feeds.item(me, "qianming", "my own");
		Activity mine = DetailJobsTest.detail(own);
		mine.findViewById(R.id.rl_operate_fav).performClick();
		StandIns.settle();
		assertEquals("不能收藏自己的作品", ShadowToast.getTextOfLatestToast());
		assertTrue(own.favs.isEmpty());

		Store.Content c = Feeds.item(Feeds.user("tapped"), "qianming", "tap twice");
		Store.Comment comment = Feeds.store().addComment(c, me.uid, "like twice", null);
		Activity detail = DetailJobsTest.detail(c);
		// The favourite is added in the store after detail opened, so the screen still offers the
		// action. The tap gets the "already favourited" answer, marks the icon selected and keeps
		// the count at 1.
		Feeds.store().fav(c, me.uid);
		detail.findViewById(R.id.rl_operate_fav).performClick();
		StandIns.settle();
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.findViewById(R.id.iv_operate_fav).isSelected());
		assertEquals(1, c.favs.size());

		// The first flower tap counts and the second gets the "already sent" toast, leaving one
		// flower.
		detail.findViewById(R.id.rl_operate_flower).performClick();
		StandIns.settle();
		detail.findViewById(R.id.rl_operate_flower).performClick();
		StandIns.settle();
		assertEquals("已经送过花了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, c.flowers.size());

		// The same applies to comment likes: the second tap is refused and likes stays at 1.
		Feeds.row(DetailJobsTest.list(detail), "like twice").findViewById(R.id.ll_like).performClick();
		StandIns.settle();
		Feeds.row(DetailJobsTest.list(detail), "like twice").findViewById(R.id.ll_like).performClick();
		StandIns.settle();
		assertEquals("您已经点赞了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, comment.likes.size());

		detail.findViewById(R.id.tv_operate_comment).performClick();
		((EditText) detail.findViewById(R.id.et_chat)).setText(" \n ");
		detail.findViewById(R.id.tv_send_msg).performClick();
		StandIns.settle();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, c.comments.size());
	}

	@Test
	public void signedOutActionsOpenTheLogin() {
		Store.Content c = Feeds.item(Feeds.user("guarded"), "qianming", "sign in first");
		// After logout, an action on detail opens the login screen and changes nothing in the
		// store.
		MyApplication.getInstance().logout();
		assertFalse(MyApplication.getInstance().isLoggedIn());
		Activity detail = DetailJobsTest.detail(c);
		detail.findViewById(R.id.rl_operate_flower).performClick();
		StandIns.settle();
		assertNotNull(Feeds.started(detail, LoginActivity.class));
		assertTrue(c.flowers.isEmpty());
	}

	@Test
	public void tagListsMatchTheTagAndPostsOnlyWhenAsked() {
		// A tag made from a fresh store id keeps the list to the items made in this test.
		String tag = "tag" + Feeds.store().nextId();
		Store.User author = Feeds.user("tagger");
		Feeds.item(author, "qianming", "tagged sign").tag = tag;
		Store.Content post = Feeds.item(author, "xqspost", "tagged post");
		post.tag = tag;
		post.title = "tagged post";
		Feeds.item(author, "qianming", "untagged sign");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("intent_tag", tag);
		Activity tags = Robolectric.buildActivity(TagListActivity.class, open).setup().get();
		StandIns.settle();
		List<String> shown = FeedJobsTest.shown(tags.findViewById(R.id.rv_sucai_list));
		assertTrue(shown.toString(), shown.contains("tagged sign") && shown.contains("tagged post") && shown.size() == 2);

		// Adding "CONTENT_TYPE" set to "shequpost" to the same intent narrows the tag list to
		// posts.
		Activity posts = Robolectric.buildActivity(TagListActivity.class, new Intent(open).putExtra("CONTENT_TYPE", "shequpost"))
				.setup().get();
		StandIns.settle();
		assertEquals(List.of("tagged post"), FeedJobsTest.shown(posts.findViewById(R.id.rv_sucai_list)));
	}

	@Test
	public void listsEndWithoutRepeats() {
		Store.User author = Feeds.user("pager");
		String tag = "pages" + Feeds.store().nextId();
		// Twelve items with one tag: newest first shows a page of 10, one scroll adds the last 2,
		// and a further scroll adds nothing and repeats nothing. The order runs from "page 11"
		// down to "page 0".
		for (int i = 0; i < 12; i++) {
			Feeds.item(author, "qianming", "page " + i).tag = tag;
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("intent_tag", tag);
		Activity tags = Robolectric.buildActivity(TagListActivity.class, open).setup().get();
		StandIns.settle();
		tags.findViewById(R.id.rl_new).performClick();
		StandIns.settle();
		RecyclerView list = tags.findViewById(R.id.rv_sucai_list);
		assertEquals(10, FeedJobsTest.shown(list).size());
		Feeds.scrollToEnd(list);
		assertEquals(12, FeedJobsTest.shown(list).size());
		Feeds.scrollToEnd(list);
		List<String> shown = FeedJobsTest.shown(list);
		assertEquals(12, shown.size());
		assertEquals("page 11", shown.get(0));
		assertEquals("page 0", shown.get(11));
	}
}
