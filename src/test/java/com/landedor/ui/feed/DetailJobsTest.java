/*
 * Robolectric tests of SucaiDetailActivity and the screens it opens. Each test seeds users, items
 * and comments through Feeds and the Store, signs a user in and taps through the detail. detail()
 * builds the detail from an item's type and id and settles; list() returns its RecyclerView, and
 * menu() taps a comment row and one line of the dialog it opens. Results are checked both in the
 * store records (comments, flowers, favs, reports, top and deleted flags) and in what a newly
 * built detail shows. The share test replaces UMWeb.setDescription with SharedPage to capture text
 * set on another thread.
 */
package com.landedor.ui.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.FlowerListActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MoreCommentActivity;
import com.landedor.ui.activity.PreviewTouxiangActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.adapter.CommentAdapter;
import com.landedor.ui.application.ActivityStack;
import com.landedor.ui.dialog.BuyVipDialog;
import com.landedor.ui.model.CommentFlagInfo;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landedor.ui.ui.ShareDialog2;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import appserver.Store;
import shouji.gexing.framework.utils.Md5Utils;

/** Jobs of an item's detail: comments, flowers, favourites, the comment menu, replies, share, pictures. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	/**
	 * Builds the detail from an intent carrying sucai_type and sucai_id and settles its loading,
	 * so callers can read the list at once. Calling it again after a change shows what the server
	 * now returns, not what an earlier screen kept.
	 */
	static Activity detail(Store.Content c) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SucaiDetailActivity.class)
				.putExtra("sucai_type", c.type).putExtra("sucai_id", c.id);
		Activity activity = Robolectric.buildActivity(SucaiDetailActivity.class, open).setup().get();
		StandIns.settle();
		return activity;
	}

	static RecyclerView list(Activity detail) {
		return detail.findViewById(R.id.rv_sucai_detail);
	}

	@Test
	public void viewItemWithCommentsAndFlowerAvatars() {
		// Seeds an item with a tag, a root comment with the author's reply under it, and two
		// flowers before the reader opens it.
		Store store = Feeds.store();
		Store.User author = Feeds.user("shown");
		Store.Content c = Feeds.item(author, "qianming", "detail text");
		c.tag = "励志";
		Store.User talker = Feeds.user("talker");
		Store.Comment first = store.addComment(c, talker.uid, "first comment", null);
		store.addComment(c, author.uid, "author answer", first);
		Feeds.flowers(c, 2);
		StandIns.signIn("reader");
		Activity detail = detail(c);

		List<String> texts = StandIns.texts(list(detail));
		// The tag shows with a leading #. The nested reply is matched as a substring of the joined
		// texts, so it passes whichever view holds it.
		assertTrue(texts.toString(), texts.containsAll(List.of("detail text", "#励志", "first comment", talker.nickname)));
		assertTrue(texts.toString(), String.join("|", texts).contains("author answer"));
		ViewGroup flowers = detail.findViewById(R.id.ll_flower_profile);
		assertEquals(View.VISIBLE, flowers.getVisibility());
		// With two flowers, ll_flower_profile has three children, and one of its texts is the
		// count 2.
		assertEquals(3, flowers.getChildCount());
		assertTrue(StandIns.texts(flowers).contains("2"));
		// Opening the detail once adds exactly one click to the stored item.
		assertEquals(1, c.clicks);
	}

	@Test
	public void comment() {
		Store.Content c = Feeds.item(Feeds.user("commented"), "qianming", "say something");
		Store.User me = StandIns.signIn("commenter");
		Activity detail = detail(c);
		detail.findViewById(R.id.tv_operate_comment).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_input_zone).getVisibility());
		((EditText) detail.findViewById(R.id.et_chat)).setText("nice  one\n");
		// The typed text has a double inner space and a trailing newline, and the stored comment
		// is "nice one". Sending therefore collapses the inner run of whitespace and trims the
		// end.
		detail.findViewById(R.id.tv_send_msg).performClick();
		StandIns.settle();

		assertEquals(1, c.comments.size());
		assertEquals("nice one", c.comments.get(0).content);
		assertEquals(me.uid, c.comments.get(0).uid);
		assertTrue(StandIns.texts(list(detail)).contains("nice one"));
		// A second detail built from the store shows the comment too, so it was saved and not only
		// added to this list.
		assertTrue(StandIns.texts(list(detail(c))).contains("nice one"));
	}

	@Test
	public void sendFlowerAndListSenders() {
		Store.Content c = Feeds.item(Feeds.user("flowered"), "qianming", "give flowers");
		Store.User me = StandIns.signIn("giver");
		Activity detail = detail(c);
		detail.findViewById(R.id.rl_operate_flower).performClick();
		// Flowering records the uid in the item's flowers and selects the icon; a newly built
		// detail keeps that selected state.
		StandIns.settle();
		assertTrue(c.flowers.contains(me.uid));
		assertTrue(detail.findViewById(R.id.iv_operate_flower).isSelected());

		Activity again = detail(c);
		assertTrue(again.findViewById(R.id.iv_operate_flower).isSelected());
		// Tapping the flower strip starts FlowerListActivity. That activity is built from the
		// intent, and tapping the sender's row must open MemberInfoActivity with the sender's uid
		// as an int extra.
		again.findViewById(R.id.ll_flower_profile).performClick();
		Intent senders = Feeds.started(again, FlowerListActivity.class);
		Activity flowerList = Robolectric.buildActivity(FlowerListActivity.class, senders).setup().get();
		StandIns.settle();
		Feeds.row(flowerList.findViewById(R.id.rv_flower), me.nickname).performClick();
		Intent member = Feeds.started(flowerList, MemberInfoActivity.class);
		assertNotNull(member);
		assertEquals((int) me.uid, member.getIntExtra("uid", 0));
	}

	@Test
	public void favourite() {
		Store.Content c = Feeds.item(Feeds.user("kept"), "qianming", "keep me");
		Store.User me = StandIns.signIn("keeper");
		Activity detail = detail(c);
		detail.findViewById(R.id.rl_operate_fav).performClick();
		StandIns.settle();
		assertTrue(c.favs.contains(me.uid));
		assertTrue(detail.findViewById(R.id.iv_operate_fav).isSelected());
		assertTrue(detail(c).findViewById(R.id.iv_operate_fav).isSelected());

		// A second tap on the same detail undoes the favourite in both the store and the icon.
		detail.findViewById(R.id.rl_operate_fav).performClick();
		StandIns.settle();
		assertFalse(c.favs.contains(me.uid));
		assertFalse(detail.findViewById(R.id.iv_operate_fav).isSelected());
	}

	/** Taps the comment row showing the text and a line of the menu it opens. */
	static void menu(Activity detail, String comment, int line) {
		// The latest dialog after the row tap is taken to be that row's menu; line is a view id
		// inside it.
		Feeds.row(list(detail), comment).performClick();
		ShadowDialog.getLatestDialog().findViewById(line).performClick();
		StandIns.settle();
	}

	@Test
	public void commentMenuAndReports() {
		Store store = Feeds.store();
		Store.User me = StandIns.signIn("owner");
		Store.Content c = Feeds.item(me, "qianming", "menu item");
		Store.User talker = Feeds.user("menutalker");
		Store.Comment comment = store.addComment(c, talker.uid, "menu comment", null);
		store.addComment(c, talker.uid, "doomed comment", null);
		Activity detail = detail(c);

		// Reply sets the input hint to 回复@ followed by the comment author's nickname. Sending then
		// stores a third comment whose pcommentid is the tapped comment, and the reply shows
		// inside that comment's row.
		menu(detail, "menu comment", R.id.tv_reply);
		assertEquals("回复@" + talker.nickname, ((EditText) detail.findViewById(R.id.et_chat)).getHint().toString());
		((EditText) detail.findViewById(R.id.et_chat)).setText("menu reply");
		detail.findViewById(R.id.tv_send_msg).performClick();
		StandIns.settle();
		// Index 2, because the two seeded comments fill indexes 0 and 1.
		Store.Comment reply = c.comments.get(2);
		assertEquals(comment.id, reply.pcommentid);
		assertTrue(String.join("|", StandIns.texts(Feeds.row(list(detail), "menu comment"))).contains("menu reply"));

		menu(detail, "menu comment", R.id.tv_copy);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("menu comment", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// The like box inside the row adds the signed-in uid to the comment's likes, and the row's
		// like count reads 1.
		Feeds.row(list(detail), "menu comment").findViewById(R.id.ll_like).performClick();
		StandIns.settle();
		assertTrue(comment.likes.contains(me.uid));
		assertEquals("1", ((TextView) Feeds.row(list(detail), "menu comment").findViewById(R.id.tv_like)).getText().toString());

		menu(detail, "menu comment", R.id.tv_report);
		// Reporting a comment appends a report carrying the comment's id.
		assertEquals(comment.id, store.reports.get(store.reports.size() - 1).id);

		menu(detail, "doomed comment", R.id.tv_delete);
		// Deleting flags the second stored comment as deleted instead of removing it, and neither
		// this list nor a rebuilt detail shows it.
		assertTrue(c.comments.get(1).deleted);
		assertFalse(StandIns.texts(list(detail)).contains("doomed comment"));
		assertFalse(StandIns.texts(list(detail(c))).contains("doomed comment"));

		// A different signed-in user reports the whole item from the detail's tv_report. The
		// report holds the item id and the reader's uid, and the label becomes 已举报.
		Store.User reader = StandIns.signIn("reporter");
		Activity other = detail(c);
		TextView report = other.findViewById(R.id.tv_report);
		report.performClick();
		StandIns.settle();
		Store.Report last = store.reports.get(store.reports.size() - 1);
		assertEquals(c.id, last.id);
		assertEquals(reader.uid, last.uid);
		assertEquals("已举报", ((TextView) other.findViewById(R.id.tv_report)).getText().toString());
	}

	/**
	 * The fixed 360 by 640 dp screen gives views real sizes, which the touch on the reply's text
	 * depends on.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void allRepliesOfACommentAndReply() {
		Store store = Feeds.store();
		Store.Content c = Feeds.item(Feeds.user("threaded"), "qianming", "thread item");
		Store.User talker = Feeds.user("threadroot");
		Store.Comment root = store.addComment(c, talker.uid, "thread root", null);
		// Four replies go under one root; the detail row shows them only up to reply 3, plus a
		// 共4条回复 > link.
		for (int i = 1; i <= 4; i++) {
			store.addComment(c, Feeds.user("replier").uid, "reply " + i, root);
		}
		Store.User me = StandIns.signIn("threadreader");
		Activity detail = detail(c);
		String shown = String.join("|", StandIns.texts(Feeds.row(list(detail), "thread root")));
		assertTrue(shown, shown.contains("reply 3") && !shown.contains("reply 4"));
		TextView more = Feeds.textView(Feeds.row(list(detail), "thread root"), "共4条回复 >");
		((Spanned) more.getText()).getSpans(0, more.length(), ClickableSpan.class)[0].onClick(more);
		// The link is a ClickableSpan inside the text, so its onClick is called directly; it must
		// start MoreCommentActivity.
		Intent open = Feeds.started(detail, MoreCommentActivity.class);

		Activity replies = Robolectric.buildActivity(MoreCommentActivity.class, open).setup().get();
		StandIns.settle();
		assertTrue(StandIns.texts(replies.getWindow().getDecorView()).contains("4条回复"));
		// The replies screen lists the root first, then the replies in the order they were added.
		assertEquals(List.of("thread root", "reply 1", "reply 2", "reply 3", "reply 4"), comments(replies));
		// Index 2 holds reply 2, because index 0 is the root and index 1 is reply 1. Its line
		// reads as the replier's nickname, 回复, the root author's nickname, then ：reply 2.
		Store.Comment second = c.comments.get(2);
		String line = store.user(second.uid).nickname + " 回复 " + talker.nickname + "：reply 2";
		// the reply's text shows beside the like box, and a finger on its end opens the row's menu
		TextView text = Feeds.textView(Feeds.row(replies.findViewById(R.id.recyclerview), line), line);
		assertTrue(text.getWidth() > 0);
		int[] at = new int[2];
		text.getLocationInWindow(at);
		// Down and up share one timestamp and one point taken from the window location: x is 2 px
		// inside the text's right edge, y is its vertical middle.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			replies.getWindow().getDecorView().dispatchTouchEvent(
					MotionEvent.obtain(t, t, action, at[0] + text.getWidth() - 2, at[1] + text.getHeight() / 2f, 0));
		}
		StandIns.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply).performClick();
		((EditText) replies.findViewById(R.id.et_chat)).setText("late reply");
		replies.findViewById(R.id.tv_send_msg).performClick();
		StandIns.settle();
		// The new reply keeps the thread root as rootcommentid and the tapped reply as pcommentid.
		// A rebuilt replies screen lists it sixth, at index 5.
		Store.Comment added = c.comments.get(c.comments.size() - 1);
		assertEquals("late reply", added.content);
		assertEquals(root.id, added.rootcommentid);
		assertEquals(second.id, added.pcommentid);
		assertEquals(me.uid, added.uid);
		Activity again = Robolectric.buildActivity(MoreCommentActivity.class, open).setup().get();
		StandIns.settle();
		assertEquals("late reply", comments(again).get(5));
	}

	static List<String> comments(Activity replies) {
		List<String> out = new ArrayList<>();
		RecyclerView list = replies.findViewById(R.id.recyclerview);
		for (CommentFlagInfo info : ((CommentAdapter) list.getAdapter()).getComments()) {
			out.add(info.getCommentinfo().getContent());
		}
		return out;
	}

	/** Opens the share dialog from the detail's title. */
	static Dialog share(Activity detail) {
		// Tapping the title's right image must show a ShareDialog2, which is returned for the
		// caller's taps.
		detail.findViewById(R.id.right_imageview).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog2);
		return dialog;
	}

	/** The text of the page handed to the share SDK (shared on a thread of its own). */
	@Implements(UMWeb.class)
	public static class SharedPage {
		/**
		 * Volatile because the shadow runs on the share thread while the test thread polls the
		 * field.
		 */
		static volatile String text;

		@Implementation
		protected void setDescription(String description) {
			text = description;
		}
	}

	@Test
	@Config(shadows = SharedPage.class)
	public void shareCopyTopDeleteAndReport() throws InterruptedException {
		Store.User me = StandIns.signIn("sharer");
		Store.Content c = Feeds.item(me, "qianming", "share me");
		Activity detail = detail(c);

		share(detail).findViewById(R.id.ll_live_share_weibo).performClick();
		// Polls at most 100 times with 50 ms sleeps, about five seconds, for the share thread to
		// set the text.
		for (int i = 0; i < 100 && SharedPage.text == null; i++) {
			Thread.sleep(50);
		}
		assertTrue(SharedPage.text, SharedPage.text.contains("share me"));
		// The weixin entry is only tapped and settled. The copy entry must then put a link
		// containing the item id on the clipboard.
		share(detail).findViewById(R.id.ll_live_share_weixin).performClick();
		StandIns.settle();
		share(detail).findViewById(R.id.copyurl_view).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(c.id));

		Dialog refused = share(detail);
		// Without VIP, top opens BuyVipDialog, leaves the item untopped and keeps the label 置顶.
		refused.findViewById(R.id.iv_set_top).performClick();
		StandIns.settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
		assertFalse(c.top);
		assertEquals("置顶", ((TextView) refused.findViewById(R.id.iv_set_top)).getText().toString());
		// After vipstatus is set, a new detail is built, and its share dialog tops the item.
		me.vipstatus = 1;
		Activity vip = detail(c);
		Dialog dialog = share(vip);
		assertEquals("置顶", ((TextView) dialog.findViewById(R.id.iv_set_top)).getText().toString());
		dialog.findViewById(R.id.iv_set_top).performClick();
		StandIns.settle();
		assertTrue(c.top);
		// Each top change is checked through a new detail; the label reads 取消置顶 while the item is
		// topped, and tapping it again unsets the flag.
		dialog = share(detail(c));
		assertEquals("取消置顶", ((TextView) dialog.findViewById(R.id.iv_set_top)).getText().toString());
		dialog.findViewById(R.id.iv_set_top).performClick();
		StandIns.settle();
		assertFalse(c.top);

		Activity last = detail(c);
		// Delete needs the confirm tap in the following dialog; the item is then flagged deleted
		// and the detail finishes.
		share(last).findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		StandIns.settle();
		assertTrue(c.deleted);
		assertTrue(last.isFinishing());

		Store.Content theirs = Feeds.item(Feeds.user("shared"), "qianming", "report me");
		Store.User reader = StandIns.signIn("sharereader");
		Dialog other = share(detail(theirs));
		// On another user's item set-top is disabled, and report records the item id with the
		// reader's uid.
		assertFalse(other.findViewById(R.id.iv_set_top).isEnabled());
		other.findViewById(R.id.iv_report).performClick();
		StandIns.settle();
		Store.Report report = Feeds.store().reports.get(Feeds.store().reports.size() - 1);
		assertEquals(theirs.id, report.id);
		assertEquals(reader.uid, report.uid);
	}

	@Test
	public void fullScreenPicturesSaveShareAndDeleteInPreview() throws Exception {
		AppServer server = StandIns.server();
		byte[] picture = "a picture".getBytes(StandardCharsets.UTF_8);
		// The preview route serves fixed bytes as image/png. other.png has no route and only
		// counts toward the 1/2 title.
		server.route("/pic/preview.png", call -> new AppServer.Raw("image/png", picture));
		Store.Content c = Feeds.item(Feeds.user("pictured"), "touxiang", "two heads");
		c.pics.add("http://" + server.host() + "/pic/preview.png");
		c.pics.add("http://" + server.host() + "/pic/other.png");
		StandIns.signIn("looker");
		Activity detail = detail(c);
		// Tapping the first image of list child 1 must start PreviewTouxiangActivity.
		list(detail).getChildAt(1).findViewById(R.id.iv_img_1).performClick();
		Intent open = Feeds.started(detail, PreviewTouxiangActivity.class);

		Activity preview = Robolectric.buildActivity(PreviewTouxiangActivity.class, open).setup().get();
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.title_text)).getText().toString());
		// For a touxiang item opened from the detail, the delete and send-to-weixin controls are
		// hidden.
		assertEquals(View.GONE, preview.findViewById(R.id.delete_img).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.ll_send_to_wexin).getVisibility());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		preview.findViewById(R.id.tv_save_img_local).performClick();
		// The save is expected under gexing/ in external storage, named by the MD5 of the picture
		// URL plus .jpg. The loop waits up to 100 times 100 ms for the file; then its bytes must
		// equal the served ones, and a toast confirms.
		File saved = new File(Environment.getExternalStorageDirectory(), "gexing/" + Md5Utils.md5(c.pics.get(0)) + ".jpg");
		for (int i = 0; i < 100 && !saved.exists(); i++) {
			StandIns.wait(Duration.ofMillis(100));
		}
		StandIns.settle();
		assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

		// The same intent with sucai_type biaoqing shows send-to-weixin. With no weixin client
		// installed, the tap only shows a toast.
		Intent emoji = new Intent(open).putExtra("sucai_type", "biaoqing");
		Activity emojiPreview = Robolectric.buildActivity(PreviewTouxiangActivity.class, emoji).setup().get();
		emojiPreview.findViewById(R.id.ll_send_to_wexin).performClick();
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

		// A local pick list with selectedIndex 0 opens the editing mode. Deleting the shown first
		// picture leaves 1/1, and returning sets result code 10002 with the remaining list as JSON
		// under imgList.
		List<EditPicDataImgInfo> picked = new ArrayList<>();
		picked.add(new EditPicDataImgInfo("/sdcard/DCIM/a.jpg", 1));
		picked.add(new EditPicDataImgInfo("/sdcard/DCIM/b.jpg", 1));
		Intent publishing = new Intent(RuntimeEnvironment.getApplication(), PreviewTouxiangActivity.class)
				.putExtra("selectedIndex", 0).putExtra("imgList", new Gson().toJson(picked));
		Activity pickedPreview = Robolectric.buildActivity(PreviewTouxiangActivity.class, publishing).setup().get();
		pickedPreview.findViewById(R.id.delete_img).performClick();
		assertEquals("1/1", ((TextView) pickedPreview.findViewById(R.id.title_text)).getText().toString());
		pickedPreview.findViewById(R.id.returnhome_img).performClick();
		assertEquals(10002, shadowOf(pickedPreview).getResultCode());
		List<EditPicDataImgInfo> left = new Gson().fromJson(shadowOf(pickedPreview).getResultIntent().getStringExtra("imgList"),
				new TypeToken<List<EditPicDataImgInfo>>() { }.getType());
		assertEquals(1, left.size());
		assertEquals("/sdcard/DCIM/b.jpg", left.get(0).getPath());
	}

	@Test
	public void closingADetailOpenedFromOutsideOpensTheMainScreen() {
		Store.Content c = Feeds.item(Feeds.user("pushed"), "qianming", "from a push");
		// With every tracked activity finished, the detail is alone, and destroying it must start
		// MainActivity.
		ActivityStack.finishAll();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SucaiDetailActivity.class)
				.putExtra("sucai_type", c.type).putExtra("sucai_id", c.id);
		ActivityController<SucaiDetailActivity> alone = Robolectric.buildActivity(SucaiDetailActivity.class, open).setup();
		StandIns.settle();
		alone.pause().stop().destroy();
		assertNotNull(Feeds.started(alone.get(), MainActivity.class));

		// With a MainActivity already open below, closing the detail starts nothing; the main
		// screen is then destroyed as well.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		StandIns.settle();
		ActivityController<SucaiDetailActivity> above = Robolectric.buildActivity(SucaiDetailActivity.class, open).setup();
		StandIns.settle();
		above.pause().stop().destroy();
		assertNull(Feeds.started(above.get(), MainActivity.class));
		main.pause().stop().destroy();
	}
}
