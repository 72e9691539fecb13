/*
 * Robolectric tests of SucaiListActivity started directly with a "sucai_type" and a "sucai_tag".
 * They check its title, the ViewPager pages per tag, the more-tags grid, search and paging. item()
 * puts items straight into the server's store, each under a new user whose name is the text looked
 * for on a page. The page for a tag is found among the activity's fragments by the "sucai_tag"
 * argument each fragment carries. Each test signs in before the activity is built.
 */
package com.landedor.ui.variant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.SearchSucaiActivity;
import com.landedor.ui.activity.SucaiListActivity;
import com.landedor.ui.adapter.FeedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.Store;

/**
 * The variant category list from its manifest entry: SucaiListActivity with one tag page
 * (IndexListFragment) per synced tag of the type, the more-tags grid, search; its banner stand-in stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class VariantJobsTest {

	@Test
	public void categoryListShowsEachTagsItemsAndOpensSearch() {
		// The suffix is appended to the reader and author names so the texts checked on the pages
		// belong to items made in this run.
		String n = String.valueOf(System.nanoTime() % 1000000);
		StandIns.signIn("看列表" + n);   // the sign-in's startup sync stores the tags of each type
		Store store = StandIns.server().store;
		item(store, "情侣作者" + n, "情侣");
		item(store, "男生作者" + n, "男生");

		Intent open = new Intent(RuntimeEnvironment.getApplication(), SucaiListActivity.class)
				.putExtra("sucai_type", "touxiang").putExtra("sucai_tag", "情侣");
		SucaiListActivity list = Robolectric.buildActivity(SucaiListActivity.class, open).setup().get();
		StandIns.settle();

		assertEquals("头像", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		TabLayout tabs = list.findViewById(R.id.tab_layout);
		assertEquals(5, tabs.getTabCount());
		ViewPager pager = list.findViewById(R.id.view_pager);
		// The page in front must be the one for the "sucai_tag" passed in, and it shows only that
		// tag's items.
		assertEquals("情侣", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		List<String> shown = page(list, "情侣");
		assertTrue(shown.toString(), shown.contains("情侣作者" + n) && !shown.contains("男生作者" + n));

		// the more-tags grid opens the picked tag's page and closes
		list.findViewById(R.id.iv_more_tag).performClick();
		View panel = list.findViewById(R.id.rl_more_tag);
		assertEquals(View.VISIBLE, panel.getVisibility());
		RecyclerView grid = list.findViewById(R.id.rv_more_tag);
		// The grid gets an exact 720-pixel width and at most 1000 pixels of height, then a layout,
		// so its cells exist as children before child() searches them.
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
		grid.layout(0, 0, 720, grid.getMeasuredHeight());
		child(grid, "男生").performClick();
		StandIns.settle();
		assertEquals("男生", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		assertEquals(View.GONE, panel.getVisibility());
		shown = page(list, "男生");
		assertTrue(shown.toString(), shown.contains("男生作者" + n) && !shown.contains("情侣作者" + n));

		// the banner stand-in shows nothing; search opens for this type
		assertTrue(StandIns.texts(list.findViewById(R.id.bai_du_guangao_rl)).isEmpty());
		list.findViewById(R.id.title_right_img).performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchSucaiActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("touxiang", search.getStringExtra("sucai_type"));

		// returnhome_img finishes the list activity.
		list.findViewById(R.id.returnhome_img).performClick();
		assertTrue(list.isFinishing());
	}

	/** A page holds 20 items; scrolling to its end loads the next ones after the last item's flag. */
	@Test
	public void aTagPageLoadsTheNextPageAtItsEnd() {
		Store store = StandIns.server().store;
		// Twenty-two items are added under "动漫". total also counts any other non-deleted "动漫"
		// content already in the store, whatever its type. With only these items it is 22, so the
		// first page must hold between 1 and 21.
		for (int i = 0; i < 22; i++) {
			item(store, "动漫作者" + i, "动漫");
		}
		int total = 0;
		for (Store.Content c : store.contents.values()) {
			total += !c.deleted && c.tag.equals("动漫") ? 1 : 0;
		}
		StandIns.signIn("翻页" + System.nanoTime() % 1000000);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SucaiListActivity.class)
				.putExtra("sucai_type", "touxiang").putExtra("sucai_tag", "动漫");
		SucaiListActivity list = Robolectric.buildActivity(SucaiListActivity.class, open).setup().get();
		StandIns.settle();
		RecyclerView rows = pageView(list, "动漫").findViewById(R.id.rv_sucai_list);
		FeedAdapter feed = (FeedAdapter) rows.getAdapter();
		int firstPage = feed.getItems().size();
		assertTrue(firstPage > 0 && firstPage < total);

		// Scrolling to the last row must append items beyond the first page.
		rows.smoothScrollToPosition(feed.getItemCount() - 1);
		StandIns.settle();
		assertTrue(feed.getItems().size() > firstPage);
	}

	/** "diy" has no search and no banner; a tag the type does not hold leaves the first page in front. */
	@Test
	public void typeAndTagRules() {
		StandIns.signIn("规则" + System.nanoTime() % 1000000);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SucaiListActivity.class)
				.putExtra("sucai_type", "diy").putExtra("sucai_tag", "没有的标签");
		SucaiListActivity list = Robolectric.buildActivity(SucaiListActivity.class, open).setup().get();
		StandIns.settle();
		assertEquals("DIY", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.title_right_img).getVisibility());
		assertEquals(0, ((ViewGroup) list.findViewById(R.id.bai_du_guangao_rl)).getChildCount());
		ViewPager pager = list.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}

	private static Store.Content item(Store store, String author, String tag) {
		// The login is "137" followed by nextId padded to eight digits; for example, nextId 42
		// gives "13700000042". This gives each author a distinct login.
		Store.User u = store.newUser("137" + String.format("%08d", store.nextId()), "secret1", author);
		Store.Content c = store.addContent(u.uid, "touxiang");
		c.tag = tag;
		c.title = "";
		// The picture address embeds the content id, so each item has its own picture.
		c.pics.add("http://api.app.sample.example/pic/" + c.id + ".jpg");
		return c;
	}

	/** The texts of the tag page of that tag. */
	private static List<String> page(SucaiListActivity list, String tag) {
		return StandIns.texts(pageView(list, tag));
	}

	/**
	 * The first fragment whose arguments name the tag is returned. Its view can be null if that
	 * fragment has not created one. When no fragment matches, an AssertionError names the tag.
	 */
	private static View pageView(SucaiListActivity list, String tag) {
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			if (f.getArguments() != null && tag.equals(f.getArguments().getString("sucai_tag"))) {
				return f.getView();
			}
		}
		throw new AssertionError("no page for " + tag);
	}

	/**
	 * Only direct children that are TextViews with exactly this text match. The error message
	 * lists the group's texts to show what was there instead.
	 */
	private static View child(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no " + text + " in " + StandIns.texts(group));
	}
}
