package com.landedor.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.GameActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.SearchSucaiActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.TopActivity;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.adapter.SucaiTabAdapter;
import com.landedor.ui.model.SucaiFlagInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.Store;

/** Jobs of the home tab (A05): the label feed, tags panel, category lists, entries, item actions, my lists. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/** The list of the home pager's page with the given label. */
	static RecyclerView page(Activity main, String label) {
		ViewPager pager = main.findViewById(R.id.view_pager);
		SucaiTabAdapter tabs = (SucaiTabAdapter) pager.getAdapter();
		for (int i = 0; i < tabs.getCount(); i++) {
			if (label.equals(tabs.getPageTitle(i))) {
				pager.setCurrentItem(i, false);
				StandIns.settle();
				return tabs.getItem(i).getView().findViewById(R.id.rv_sucai_list);
			}
		}
		throw new AssertionError("no label " + label);
	}

	static List<String> shown(RecyclerView list) {
		List<String> out = new ArrayList<>();
		for (SucaiFlagInfo info : ((FeedAdapter) list.getAdapter()).getItems()) {
			out.add(info.getContentinfo().getContent());
		}
		return out;
	}

	@Test
	public void homeFeedByLabelsRefreshesAndPages() {
		Store.User author = Feeds.user("labels");
		Store.Content liked = Feeds.item(author, "qianming", "sign liked");
		Feeds.flowers(liked, 40);
		for (int i = 0; i < 11; i++) {
			Feeds.item(author, "wangming", "name " + i);
		}
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();

		RecyclerView recommended = page(main, "推荐");
		assertEquals("sign liked", shown(recommended).get(0));

		RecyclerView names = page(main, "网名");
		List<String> first = shown(names);
		assertEquals(10, first.size());
		assertEquals("name 10", first.get(0));
		assertFalse(first.contains("sign liked"));
		Feeds.scrollToEnd(names);
		List<String> both = shown(names);
		assertTrue(both.toString(), both.size() > 10 && both.contains("name 0"));

		Feeds.item(author, "wangming", "name new");
		Feeds.pullToRefresh((SwipeRefreshLayout) names.getParent());
		assertEquals("name new", shown(names).get(0));
		assertEquals(10, shown(names).size());
	}

	@Test
	public void moreTagsPanelJumpsToTheLabel() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		main.findViewById(R.id.iv_more_tag).performClick();
		View panel = main.findViewById(R.id.rl_more_tag);
		assertEquals(View.VISIBLE, panel.getVisibility());
		Feeds.textView(main.findViewById(R.id.flex_box_layout), "视频").performClick();
		StandIns.wait(Duration.ofSeconds(1));
		ViewPager pager = main.findViewById(R.id.view_pager);
		assertEquals("视频", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void categoryListRecommendedAndNewest() {
		Store.User author = Feeds.user("heads");
		Store.Content liked = Feeds.item(author, "touxiang", "head liked");
		Feeds.flowers(liked, 40);
		Feeds.item(author, "touxiang", "head newest");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		main.findViewById(R.id.touxiang_view).performClick();
		Intent open = Feeds.started(main, TagListActivity.class);
		assertEquals("头像", open.getStringExtra("intent_tag"));

		Activity tags = Robolectric.buildActivity(TagListActivity.class, open).setup().get();
		StandIns.settle();
		assertTrue(StandIns.texts(tags.getWindow().getDecorView()).contains("#头像"));
		RecyclerView list = tags.findViewById(R.id.rv_sucai_list);
		assertEquals("head liked", shown(list).get(0));
		tags.findViewById(R.id.rl_new).performClick();
		StandIns.settle();
		assertEquals("head newest", shown(list).get(0));
		assertTrue(shown(list).contains("head liked"));
	}

	@Test
	public void miniGamesOpenWhenTheStartupConfigAllows() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		StandIns.signIn("gamer");
		main.findViewById(R.id.youxi_view).performClick();
		assertNotNull(Feeds.started(main, GameActivity.class));
	}

	@Test
	public void titleOpensRankingsAndSearch() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		View title = main.findViewById(R.id.title);
		Feeds.textView(title, "排行榜").performClick();
		assertNotNull(Feeds.started(main, TopActivity.class));
		Feeds.textView(title, "搜索").performClick();
		assertNotNull(Feeds.started(main, SearchSucaiActivity.class));
	}
}
