/*
 * Tests rules the publish and detail screens enforce: a required tag, the video privilege, banned
 * words in posts and replies, immediate publishing of text-only posts, and paged replies.
 * topicScreen starts the topic step directly with text blocks in its intent, skipping the body and
 * title steps. Outcomes are read from toasts, finishing state, result codes and the server's
 * store.
 */
package com.landedor.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.ChooseImageActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.PublishPicDataActivity;
import com.landedor.ui.activity.PublishXqsTopicActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.model.EditData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.Store;

/** The rules publishing and the square rest on: tags, privileges, bad words, topics, paging. */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {

	@Test
	public void wallpaperNeedsATagAndTakesSeveralPictures() throws Exception {
		Store.User user = StandIns.signIn("壁纸作者");
		Flow.device();
		// Two pictures are put in the media store, and grid positions 0 and 1 below select both of
		// them.
		Flow.mediaStore(Flow.picture("w1.jpg", Color.CYAN), Flow.picture("w2.jpg", Color.YELLOW));
		MainActivity main = Flow.main();
		Flow.panel(main, "壁纸");
		ChooseImageActivity choose = Flow.open(main, ChooseImageActivity.class);
		GridView grid = choose.findViewById(R.id.gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageview).performClick();
		choose.findViewById(R.id.right_textview).performClick();
		PublishPicDataActivity publish = Flow.open(choose, PublishPicDataActivity.class);

		// Publishing with no tag shows the choose-a-tag toast and starts nothing.
		publish.findViewById(R.id.right_radiobutton).performClick();
		StandIns.settle();
		assertEquals(publish.getString(R.string.please_choose_type_tag), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(publish).peekNextStartedActivity());

		// Once a tag is tapped, the same button publishes, and both selected pictures are stored.
		Flow.tapRow((RecyclerView) publish.findViewById(R.id.type_recyclerview), "风景");
		publish.findViewById(R.id.right_radiobutton).performClick();
		Flow.until("the published wallpaper", () -> shadowOf(publish).peekNextStartedActivity() != null);
		SucaiDetailActivity detail = Flow.open(publish, SucaiDetailActivity.class);
		Store.Content stored = StandIns.server().store.contents.get(detail.getIntent().getStringExtra("sucai_id"));
		assertEquals("bizhi", stored.type);
		assertEquals(user.uid, stored.uid);
		assertEquals(2, stored.pics.size());
	}

	@Test
	public void videoWithoutPrivilegeOpensTheApplyPage() throws Exception {
		StandIns.signIn("非会员");
		Flow.device();
		MainActivity main = Flow.main();
		Flow.panel(main, "视频");
		// Without vipstatus, the video entry shows a toast and opens a web page instead of the
		// chooser.
		assertEquals("发布视频需要先申请权限", ShadowToast.getTextOfLatestToast());
		Intent apply = Flow.next(main);
		assertEquals(WebViewActivity.class.getName(), apply.getComponent().getClassName());
		assertTrue(apply.getStringExtra("url").endsWith("/h5/applypublishvideo.php"));
		// The page is fetched and its title checked, so the apply address must be served.
		assertTrue(new String(Flow.fetch(apply.getStringExtra("url")), "UTF-8").contains("<title>申请视频发布权限</title>"));
	}

	@Test
	public void badWordsStopAPostAndAReply() {
		StandIns.signIn("说错话的人");
		int before = StandIns.server().store.contents.size();
		// The second text block holds a banned word, and the toast names the word found.
		PublishXqsTopicActivity topic = topicScreen("标题", List.of("第一段", "刷单赚钱"));
		Flow.tapRow((RecyclerView) topic.findViewById(R.id.rv_topic), "#搞笑日常", R.id.normal_layout);
		topic.findViewById(R.id.right_textview).performClick();
		StandIns.settle();
		assertEquals("内容含有敏感词“刷单”，请修改后再发布", ShadowToast.getTextOfLatestToast());
		assertFalse(topic.isFinishing());
		// The store count is unchanged and the topic screen stays open, so the post was refused.
		assertEquals(before, StandIns.server().store.contents.size());

		// The reply check runs on a separate post whose author is not the signed-in user.
		Store.User author = StandIns.server().store.newUser("", "x", "楼主");
		Store.Content post = SquareJobsTest.post(author, "正经的帖子", "内容");
		XqsDetailActivity detail = Flow.start(XqsDetailActivity.class, new Intent().putExtra("id", post.id)
				.setClassName("com.landedor.ui", XqsDetailActivity.class.getName()));
		detail.findViewById(R.id.tv_reply).performClick();
		((EditText) detail.findViewById(R.id.et_input)).setText("来赌博吧");
		detail.findViewById(R.id.tv_send).performClick();
		StandIns.settle();
		assertEquals("内容含有敏感词“赌博”，请修改后再发布", ShadowToast.getTextOfLatestToast());
		// The replies map has no entry for the post, so the refused reply stored nothing.
		assertNull(StandIns.server().store.replies.get(post.id));
	}

	@Test
	public void textOnlyPostPublishesAtOnceInThePickedTopic() {
		Store.User user = StandIns.signIn("纯文字");
		PublishXqsTopicActivity topic = topicScreen("只有字", List.of("没有图片的帖子"));
		Flow.tapRow((RecyclerView) topic.findViewById(R.id.rv_topic), "#情感树洞", R.id.normal_layout);
		topic.findViewById(R.id.right_textview).performClick();
		// A post with no picture finishes the topic screen right after settling, with result code
		// 2, the same code the picture post ends with.
		StandIns.settle();
		assertTrue(topic.isFinishing());
		assertEquals(2, shadowOf(topic).getResultCode());
		Store.Content post = SquareJobsTest.newest(user);
		assertEquals("只有字", post.title);
		assertEquals("没有图片的帖子", post.content);
		assertEquals("#情感树洞", post.topicname);
		// The false anonymous extra from topicScreen is what the store keeps.
		assertFalse(post.anonymous);
	}

	@Test
	public void repliesComeInPages() {
		Store.User author = StandIns.signIn("很多回复");
		Store.Content post = SquareJobsTest.post(author, "热帖", "内容");
		// 25 replies are added. The first page must end at reply 20, leaving replies 21 to 25 for
		// the next.
		for (int i = 1; i <= 25; i++) {
			StandIns.server().store.addReply(post, author.uid, "回复" + i, false);
		}
		XqsDetailActivity detail = Flow.start(XqsDetailActivity.class, new Intent().putExtra("id", post.id)
				.setClassName("com.landedor.ui", XqsDetailActivity.class.getName()));
		List<String> texts = Flow.rowTexts(detail);
		assertTrue(texts.contains("回复20"));
		assertFalse(texts.contains("回复21"));
		// onLoadMore is called directly in place of a scroll to the end of the list.
		detail.onLoadMore();
		StandIns.settle();
		texts = Flow.rowTexts(detail);
		assertTrue(texts.contains("回复1") && texts.contains("回复25"));
		// Reply 20 before reply 21 shows the second page is appended after the first, not put in
		// front of it.
		assertTrue(texts.indexOf("回复20") < texts.indexOf("回复21"));
	}

	/** The topic step of a post with the given title and text blocks, as the title step opens it. */
	private static PublishXqsTopicActivity topicScreen(String title, List<String> blocks) {
		ArrayList<EditData> data = new ArrayList<>();
		for (String block : blocks) {
			// Each block becomes a type 0 entry, the text kind, as against the type 1 picture
			// entries checked in PostJobsTest.
			EditData d = new EditData();
			d.setType(0);
			d.setContent(block);
			data.add(d);
		}
		// The component is set explicitly, so the intent names the topic activity, and the title,
		// text blocks and anonymous flag arrive as extras.
		return Flow.start(PublishXqsTopicActivity.class, new Intent().putExtra("title", title).putExtra("data", data)
				.putExtra("anonymous", false).setClassName("com.landedor.ui", PublishXqsTopicActivity.class.getName()));
	}
}
