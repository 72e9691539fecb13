/*
 * Robolectric tests that drive the square tab of MainActivity and the XqsDetailActivity and
 * XqsCommentActivity screens against the server from StandIns.server(). Each test puts users,
 * posts, replies and comments straight into its Store, then checks both the rendered rows and the
 * stored records. The tests sign in the author first and the acting user last, and expect screens
 * opened afterwards to act as the latest user. Posts are made through post(), which gives each one
 * the same topic fields, and opened through detail(), which passes only the post id.
 * StandIns.settle() follows each tap that reaches the server, and the assertions read the results
 * after it.
 */
package com.landedor.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.LiveMainActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.PreviewTouxiangActivity;
import com.landedor.ui.activity.SearchSucaiActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.XqsCommentActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.dialog.BuyVipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import appserver.Oss;
import appserver.Store;

/** The square's group posts, their replies and comments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SquareJobsTest {

	@Test
	public void squareListsHotAndNewPosts() {
		Store.User author = StandIns.signIn("广场作者");
		Store.Content hot = post(author, "热闹的帖子", "大家来聊");
		// Thirty replies make this the most replied of the 22 posts created here; the 20 filler
		// posts and the quiet post get none.
		for (int i = 0; i < 30; i++) {
			store().addReply(hot, author.uid, "回复" + i, false);
		}
		// The filler posts come after the hot post and before the quiet one, so the quiet post is
		// the newest. They also give the list enough items for the later scroll to load another
		// page.
		for (int i = 0; i < 20; i++) {
			post(author, "凑页的帖子" + i, "");
		}
		post(author, "没人回的帖子", "安静");
		MainActivity main = Flow.main();
		main.findViewById(R.id.radio_square_rl).performClick();
		StandIns.settle();
		RecyclerView list = main.findViewById(R.id.recyclerview);
		List<String> texts = Flow.texts(list);
		// the most replied post leads the first page, before newer ones
		int hotAt = texts.indexOf("热闹的帖子");
		int quietAt = texts.indexOf("没人回的帖子");
		// indexOf returns -1 for a missing title. Because hotAt must be at least 0, the check
		// quietAt > hotAt also proves that the quiet post is on the page, and that it comes after
		// the hot post even though it is newer.
		assertTrue(texts.toString(), hotAt >= 0 && quietAt > hotAt);
		// the next page keeps the banners
		FeedAdapter feed = (FeedAdapter) list.getAdapter();
		int firstPage = feed.getItems().size();
		// A RecyclerView with no size lays out no rows. The 1080 by 1920 layout gives the scroll
		// calls below a viewport to work in.
		list.layout(0, 0, 1080, 1920);
		list.smoothScrollToPosition(feed.getItemCount() - 1);
		// The smooth scroll animates, so the test waits two seconds before it counts the items
		// again.
		StandIns.wait(Duration.ofSeconds(2));
		assertTrue(feed.getItems().size() > firstPage);
		// the last loaded post has its row below the banner and group rows
		String last = feed.getItems().get(feed.getItems().size() - 1).getContentinfo().getTitle();
		list.scrollToPosition(feed.getItemCount() - 1);
		assertTrue(last, Flow.texts(list).contains(last));
		list.scrollToPosition(0);
		Flow.texts(list);
		// findViewById only searches views attached to the list, so the banner must be back at the
		// top of the list after the extra page was appended.
		assertNotNull(list.findViewById(R.id.home_banner));

		Flow.tapRow(list, "热闹的帖子");
		Intent open = Flow.next(main);
		assertEquals(XqsDetailActivity.class.getName(), open.getComponent().getClassName());
		// The list passes the post's id under "id", the same extra that detail() builds.
		assertEquals(hot.id, open.getStringExtra("id"));
	}

	@Test
	public void squareOpensSearchAndLives() {
		StandIns.signIn("找人的人");
		MainActivity main = Flow.main();
		main.findViewById(R.id.radio_square_rl).performClick();
		StandIns.settle();
		main.findViewById(R.id.ll_search).performClick();
		assertEquals(SearchSucaiActivity.class.getName(), Flow.next(main).getComponent().getClassName());
		main.findViewById(R.id.iv_live).performClick();
		assertEquals(LiveMainActivity.class.getName(), Flow.next(main).getComponent().getClassName());
	}

	@Test
	public void postShowsItsRepliesInEitherOrder() {
		Store.User author = StandIns.signIn("楼主");
		Store.Content post = post(author, "排序的帖子", "正文一段");
		store().addReply(post, author.uid, "第一条回复", false);
		store().addReply(post, author.uid, "第二条回复", false);
		store().addReply(post, author.uid, "第三条回复", false);
		XqsDetailActivity detail = detail(post);
		List<String> texts = Flow.rowTexts(detail);
		// "#每日一晒" is the topicname that post() sets, so the topic is shown with its leading "#".
		assertTrue(texts.toString(), texts.contains("排序的帖子") && texts.contains("正文一段") && texts.contains("#每日一晒"));
		assertTrue(texts.toString(), texts.indexOf("第一条回复") < texts.indexOf("第三条回复"));

		// The tapped row is the one whose tv_order label reads "正序" before the tap. After the tap
		// the third reply must come before the first.
		Flow.tapInRow(detail, "正序", R.id.tv_order);
		texts = Flow.rowTexts(detail);
		assertTrue(texts.toString(), texts.indexOf("第三条回复") < texts.indexOf("第一条回复"));
	}

	@Test
	public void replyToAPostAlsoAnonymously() {
		Store.User author = StandIns.signIn("发帖的人");
		Store.Content post = post(author, "求回复", "说点什么");
		// The reader signs in after the post exists, so both replies below belong to this user and
		// not to the author.
		Store.User replier = StandIns.signIn("回帖的人");
		XqsDetailActivity detail = detail(post);
		detail.findViewById(R.id.tv_reply).performClick();
		((EditText) detail.findViewById(R.id.et_input)).setText("我来回复");
		detail.findViewById(R.id.tv_send).performClick();
		StandIns.settle();
		assertTrue(Flow.rowTexts(detail).contains("我来回复"));

		// The dialog that this tap shows is dismissed before the second reply is typed.
		detail.findViewById(R.id.iv_anonymous).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		detail.findViewById(R.id.tv_reply).performClick();
		((EditText) detail.findViewById(R.id.et_input)).setText("悄悄说一句");
		detail.findViewById(R.id.tv_send).performClick();
		StandIns.settle();
		List<String> texts = Flow.rowTexts(detail);
		assertTrue(texts.toString(), texts.contains("悄悄说一句") && texts.contains("匿名用户"));
		// Replies are stored in the order they were sent. Index 1 is therefore the anonymous one,
		// and index 0 must stay non-anonymous: the setting applies only to replies sent after the
		// tap.
		List<Store.Reply> replies = store().replies.get(post.id);
		assertEquals(2, replies.size());
		assertEquals(replier.uid, replies.get(1).uid);
		assertTrue(replies.get(1).anonymous);
		assertFalse(replies.get(0).anonymous);
	}

	@Test
	public void postMenuFavouritesReportsTopsAndDeletes() {
		Store.User author = StandIns.signIn("菜单楼主");
		Store.Content post = post(author, "菜单的帖子", "内容");
		Store.User reader = StandIns.signIn("菜单读者");
		XqsDetailActivity detail = detail(post);
		// right_textview opens the post's menu dialog each time. Flow.dialog() gives the dialog
		// whose option is tapped.
		detail.findViewById(R.id.right_textview).performClick();
		Flow.dialog().findViewById(R.id.tv_fav).performClick();
		StandIns.settle();
		assertTrue(post.favs.contains(reader.uid));
		detail.findViewById(R.id.right_textview).performClick();
		Flow.dialog().findViewById(R.id.tv_report).performClick();
		StandIns.settle();
		assertEquals(detail.getString(R.string.reported), ShadowToast.getTextOfLatestToast());

		// the author's own menu: top needs VIP, delete removes the post
		StandIns.signIn(author);
		XqsDetailActivity own = detail(post);
		own.findViewById(R.id.right_textview).performClick();
		// The author's vipstatus is not set in this test. The assertions expect the top option to
		// show BuyVipDialog and to leave post.top false, with no set-top label in the rows.
		Flow.dialog().findViewById(R.id.tv_set_top).performClick();
		StandIns.settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
		assertFalse(post.top);
		assertFalse(Flow.rowTexts(own).contains(own.getString(R.string.xqs_set_top)));
		ShadowDialog.getLatestDialog().dismiss();
		own.findViewById(R.id.right_textview).performClick();
		Flow.dialog().findViewById(R.id.tv_delete).performClick();
		StandIns.settle();
		// Deleting marks the stored post deleted rather than removing it from the store, and it
		// closes the detail screen.
		assertTrue(post.deleted);
		assertTrue(own.isFinishing());
	}

	@Test
	public void postOpensAuthorPicturesTagAndFollows() throws Exception {
		Store.User author = StandIns.signIn("有图楼主");
		// nextId makes the object key unique, so earlier uploads cannot satisfy the imgList check.
		String key = "GSF/xingqushe/test/" + store().nextId() + ".jpg";
		StandIns.server().oss.put(Oss.PICTURES, key, "image/jpeg", new byte[]{1, 2, 3});
		// The body wraps the uploaded key in "##@" and "@##" between two pieces of text. The test
		// expects the detail to render it as a picture row whose preview intent carries the key.
		Store.Content post = post(author, "带图的帖子", "看图##@" + key + "@##好看吗");
		Store.User other = store().newUser("", "x", "回帖者");
		store().addReply(post, other.uid, "好看", false);
		Store.User reader = StandIns.signIn("看图的人");
		XqsDetailActivity detail = detail(post);

		Flow.tapInRow(detail, "关注", R.id.tv_follow);
		assertTrue(reader.follows.contains(author.uid));
		Flow.tapRowOfType(detail, XqsDetailAdapterRows.PICTURE, R.id.iv_pic);
		Intent preview = Flow.next(detail);
		assertEquals(PreviewTouxiangActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getStringExtra("imgList").contains(key));
		Flow.tapInRow(detail, "#每日一晒", R.id.tv_tag);
		assertEquals(TagListActivity.class.getName(), Flow.next(detail).getComponent().getClassName());
		// The REPLY row type picks the reply row, whose avatar opens the replier's page and not
		// the author's.
		Flow.tapRowOfType(detail, XqsDetailAdapterRows.REPLY, R.id.iv_avatar);
		Intent member = Flow.next(detail);
		assertEquals(MemberInfoActivity.class.getName(), member.getComponent().getClassName());
		assertEquals(other.uid, member.getIntExtra("uid", 0));
	}

	@Test
	public void replyThreadCommentsDeletesAndReports() {
		Store.User author = StandIns.signIn("楼中楼主");
		Store.Content post = post(author, "楼中楼", "内容");
		Store.User a = store().newUser("", "x", "评论甲");
		store().addReply(post, a.uid, "沙发", false);
		Store.Reply reply = store().addReply(post, author.uid, "一楼的话", false);
		// Three comments under the author's reply produce the "查看全部3条评论" link tapped below; its
		// count is the number of comments.
		store().addReplyComment(reply, a.uid, "甲的评论一", false, null);
		store().addReplyComment(reply, a.uid, "甲的评论二", false, null);
		store().addReplyComment(reply, a.uid, "甲的评论三", false, null);
		Store.User me = StandIns.signIn("评论乙");
		XqsDetailActivity detail = detail(post);
		// the author's reply after another's keeps its badge, and its thread knows the author
		assertTrue(Flow.rowTexts(detail).contains("楼主"));
		Flow.tapInRow(detail, "查看全部3条评论", R.id.tv_more);
		XqsCommentActivity thread = Flow.open(detail, XqsCommentActivity.class);
		List<String> texts = Flow.rowTexts(thread);
		assertTrue(texts.toString(), texts.contains("楼主") && texts.contains("一楼的话") && texts.contains("甲的评论一") && texts.contains("甲的评论三"));

		thread.findViewById(R.id.tv_reply).performClick();
		((EditText) thread.findViewById(R.id.et_input)).setText("乙的评论");
		thread.findViewById(R.id.tv_send).performClick();
		StandIns.settle();
		texts = Flow.rowTexts(thread);
		// The >= 0 check is needed because indexOf gives -1 for a missing text, and -1 would pass
		// the ordering check on its own.
		assertTrue(texts.toString(), texts.indexOf("乙的评论") >= 0 && texts.indexOf("乙的评论") < texts.indexOf("甲的评论三"));
		// The three seeded comments occupy indexes 0 to 2, so the comment sent from the thread is
		// stored at index 3.
		Store.ReplyComment mine = reply.comments.get(3);
		assertEquals(me.uid, mine.uid);

		Flow.tapInRow(thread, "乙的评论", R.id.home_main_follow_item_top);
		Flow.dialog().findViewById(R.id.tv_delete).performClick();
		StandIns.settle();
		assertTrue(mine.deleted);
		assertFalse(Flow.rowTexts(thread).contains("乙的评论"));

		Flow.tapInRow(thread, "甲的评论二", R.id.home_main_follow_item_top);
		Flow.dialog().findViewById(R.id.tv_report).performClick();
		StandIns.settle();
		assertEquals(thread.getString(R.string.reported), ShadowToast.getTextOfLatestToast());
	}

	private static Store store() {
		return StandIns.server().store;
	}

	/** A group post in the "#每日一晒" topic, as publishing stores one. */
	static Store.Content post(Store.User author, String title, String body) {
		// addContent stores the record under type "xqspost" and assigns its id. The fields set
		// below are what the detail screen and the list read.
		Store.Content c = store().addContent(author.uid, "xqspost");
		c.title = title;
		c.content = body;
		// topicname keeps the "#" that the detail rows show, and tag holds the same name without
		// it.
		c.topicname = "#每日一晒";
		c.tag = "每日一晒";
		return c;
	}

	/** The user's newest group post on the server. */
	static Store.Content newest(Store.User user) {
		Store.Content newest = null;
		for (Store.Content c : store().contents.values()) {
			if ("xqspost".equals(c.type) && c.uid == user.uid
					&& (newest == null || Long.parseLong(c.id) > Long.parseLong(newest.id))) {
				newest = c;
			}
		}
		return newest;
	}

	/** The post's detail, as the square's list opens it. */
	private static XqsDetailActivity detail(Store.Content post) {
		// Only the "id" extra and an explicit class name are set. The screen has to load
		// everything else about the post from the server.
		return Flow.start(XqsDetailActivity.class, new Intent().putExtra("id", post.id)
				.setClassName("com.landedor.ui", XqsDetailActivity.class.getName()));
	}

	/** The detail adapter's row types this test taps. */
	private static final class XqsDetailAdapterRows {
		/**
		 * These numbers are passed to Flow.tapRowOfType, so they have to equal the row types that
		 * the detail screen's adapter gives a picture row and a reply row.
		 */
		static final int PICTURE = 3;
		static final int REPLY = 5;
	}
}
