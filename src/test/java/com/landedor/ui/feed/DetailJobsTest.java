package com.landedor.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.FlowerListActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.SucaiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.Store;

/** Jobs of an item's detail (A07): comments, flowers, favourites, the comment menu, replies, share, pictures. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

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
		assertTrue(texts.toString(), texts.containsAll(List.of("detail text", "#励志", "first comment", talker.nickname)));
		assertTrue(texts.toString(), String.join("|", texts).contains("author answer"));
		ViewGroup flowers = detail.findViewById(R.id.ll_flower_profile);
		assertEquals(View.VISIBLE, flowers.getVisibility());
		assertEquals(3, flowers.getChildCount());
		assertTrue(StandIns.texts(flowers).contains("2"));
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
		detail.findViewById(R.id.tv_send_msg).performClick();
		StandIns.settle();

		assertEquals(1, c.comments.size());
		assertEquals("nice one", c.comments.get(0).content);
		assertEquals(me.uid, c.comments.get(0).uid);
		assertTrue(StandIns.texts(list(detail)).contains("nice one"));
		assertTrue(StandIns.texts(list(detail(c))).contains("nice one"));
	}

	@Test
	public void sendFlowerAndListSenders() {
		Store.Content c = Feeds.item(Feeds.user("flowered"), "qianming", "give flowers");
		Store.User me = StandIns.signIn("giver");
		Activity detail = detail(c);
		detail.findViewById(R.id.rl_operate_flower).performClick();
		StandIns.settle();
		assertTrue(c.flowers.contains(me.uid));
		assertTrue(detail.findViewById(R.id.iv_operate_flower).isSelected());

		Activity again = detail(c);
		assertTrue(again.findViewById(R.id.iv_operate_flower).isSelected());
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

		detail.findViewById(R.id.rl_operate_fav).performClick();
		StandIns.settle();
		assertFalse(c.favs.contains(me.uid));
		assertFalse(detail.findViewById(R.id.iv_operate_fav).isSelected());
	}
}
