/*
 * Tests the group-post screens end to end under Robolectric. The main screen's panel opens
 * PublishXqsActivity, text goes into the first EditText of its RichTextEditor, and a picture comes
 * from ChooseImageActivity, whose result is handed back by hand. From there a test either backs
 * out to keep a draft that a reopened screen restores, or walks the title and topic steps and
 * checks the stored post through the detail screen's id. The helpers depend on order: addPicture
 * needs the screen's add-picture click to have started the chooser intent it then answers.
 */
package com.landedor.ui.publish;

import static org.junit.Assert.assertEquals;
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
import com.landedor.ui.activity.PublishXqsActivity;
import com.landedor.ui.activity.PublishXqsTitleActivity;
import com.landedor.ui.activity.PublishXqsTopicActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.model.EditData;
import com.landedor.ui.view.RichTextEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import appserver.Store;

/** Publishing a group post: body, title, topic, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

	@Test
	public void writeABodyWithAPictureAnonymouslyAndKeepItAsDraft() throws Exception {
		StandIns.signIn("写草稿的人");
		Flow.device();
		File picture = Flow.picture("post1.jpg", Color.GREEN);
		Flow.mediaStore(picture);
		MainActivity main = Flow.main();
		Flow.panel(main, "发帖");
		PublishXqsActivity publish = Flow.open(main, PublishXqsActivity.class);
		type(body(publish), "周末去爬山");
		addPicture(publish);
		// A total of 1 proves that the chooser's result, delivered in addPicture, reached the
		// editor.
		assertEquals(1, editor(publish).getTotalPicCount());
		// The anonymous toggle pops a dialog that must be dismissed before the back press, so that
		// the next Flow.dialog() call finds the back-press prompt.
		publish.findViewById(R.id.iv_anonymous).performClick();
		Flow.dialog().dismiss();

		publish.onBackPressed();
		// Confirming the back-press prompt finishes the screen, and the reopen below must then
		// restore both the text and the picture.
		Flow.dialog().findViewById(R.id.pop_tv_submit).performClick();
		assertTrue(publish.isFinishing());

		Flow.panel(main, "发帖");
		PublishXqsActivity again = Flow.open(main, PublishXqsActivity.class);
		List<EditData> draft = editor(again).getEditData();
		assertEquals("周末去爬山", draft.get(0).getContent());
		// A type 1 entry is a picture entry, and its path must be the very file put in the media
		// store. anyMatch is used because the test does not fix where among the entries the
		// picture sits.
		assertTrue(draft.toString(), draft.stream().anyMatch(d -> d.getType() == 1 && picture.getPath().equals(d.getPath())));
	}

	@Test
	public void titleTopicAndSubmitShowThePost() throws Exception {
		Store.User user = StandIns.signIn("发帖达人");
		Flow.device();
		Flow.mediaStore(Flow.picture("post2.jpg", Color.MAGENTA));
		MainActivity main = Flow.main();
		Flow.panel(main, "发帖");
		PublishXqsActivity publish = Flow.open(main, PublishXqsActivity.class);
		type(body(publish), "山顶的风景");
		addPicture(publish);
		// The right-hand button moves on to the title step rather than publishing.
		publish.findViewById(R.id.right_textview).performClick();

		PublishXqsTitleActivity title = Flow.open(publish, PublishXqsTitleActivity.class);
		((EditText) title.findViewById(R.id.et_title)).setText("爬山记");
		title.findViewById(R.id.iv_anonymous).performClick();
		Flow.dialog().dismiss();
		title.findViewById(R.id.right_textview).performClick();

		PublishXqsTopicActivity topic = Flow.open(title, PublishXqsTopicActivity.class);
		Flow.tapRow((RecyclerView) topic.findViewById(R.id.rv_topic), "#每日一晒", R.id.normal_layout);
		topic.findViewById(R.id.right_textview).performClick();
		// Submission does not finish inside the click, so the test waits until the topic screen
		// has started its next activity before opening it.
		Flow.until("the published post", () -> shadowOf(topic).peekNextStartedActivity() != null);

		XqsDetailActivity detail = Flow.open(topic, XqsDetailActivity.class);
		// The detail's "id" extra keys the server store's contents map, so the asserts below check
		// what was stored, not only what the screen shows.
		Store.Content post = StandIns.server().store.contents.get(detail.getIntent().getStringExtra("id"));
		assertEquals("xqspost", post.type);
		assertEquals(user.uid, post.uid);
		assertEquals("爬山记", post.title);
		assertEquals("#每日一晒", post.topicname);
		assertTrue(post.anonymous);
		assertEquals(1, post.pics.size());
		// The stored content is the body text followed directly by the marker and path prefix, so
		// the picture reference is kept inline after the text.
		assertTrue(post.content, post.content.startsWith("山顶的风景##@GSF/xingqushe/"));
		// Non-empty bytes at the first picture address show the upload was stored and is served
		// back.
		assertTrue(Flow.fetch(post.pics.get(0)).length > 0);
		List<String> texts = Flow.rowTexts(detail);
		// The detail rows must carry the title, the body, the anonymous label in place of the
		// author, and the topic.
		assertTrue(texts.toString(), texts.contains("爬山记") && texts.contains("山顶的风景")
				&& texts.contains("匿名用户") && texts.contains("#每日一晒"));
		// the topic's result unwinds the chain
		assertEquals(2, shadowOf(topic).getResultCode());
	}

	private static RichTextEditor editor(PublishXqsActivity publish) {
		return publish.findViewById(R.id.et_rte);
	}

	private static EditText body(PublishXqsActivity publish) {
		// Only the first EditText inside the editor is returned, and the tests call this before
		// any picture is added.
		return Flow.views(editor(publish), EditText.class).get(0);
	}

	/** Types the text into the field, the cursor after it. */
	private static void type(EditText field, String text) {
		// Focus first, so the text lands in the field the editor treats as current.
		field.requestFocus();
		field.setText(text);
		// The cursor goes to the end of the text. For "周末去爬山" that is position 5.
		field.setSelection(text.length());
	}

	/** Picks the first picture on the device in the chooser and hands it back to the post. */
	private static void addPicture(PublishXqsActivity publish) {
		publish.findViewById(R.id.iv_add_pic).performClick();
		// The started intent is kept because receiveResult below must be given the same request it
		// answers.
		Intent pick = Flow.next(publish);
		ChooseImageActivity choose = Flow.start(ChooseImageActivity.class, pick);
		GridView grid = choose.findViewById(R.id.gridview);
		// Row 0 is built through the adapter directly rather than laid out, and its image view is
		// clicked to select the first picture.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview).performClick();
		choose.findViewById(R.id.right_textview).performClick();
		assertTrue(choose.isFinishing());
		// Robolectric does not pass results between activities by itself, so the chooser's result
		// code and intent are delivered to the publish screen here.
		shadowOf(publish).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// The short wait comes after delivery, before callers assert on the editor's contents.
		StandIns.wait(Duration.ofMillis(300));
	}
}
