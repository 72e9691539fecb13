/*
 * Robolectric tests that drive the search, talent and ranking screens against items, users and
 * gifts put straight into the shared Store through Feeds. Each test seeds data, opens MainActivity
 * or a search screen, acts through clicks or the keyboard action, and then checks adapter
 * contents, view visibility and the Intents the screens start. The helpers read state rather than
 * click: open follows a started Intent into a built activity, results reads the feed adapter's
 * items, and shownList and ranks find the ranking pager's current page and turn its models into
 * "nickname=flowers/beans/coins" strings.
 */
package com.landedor.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.SearchActivity;
import com.landedor.ui.activity.SearchRecommendActivity;
import com.landedor.ui.activity.SearchSucaiActivity;
import com.landedor.ui.activity.TopActivity;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.TopStartRankModel;
import com.landedor.ui.view.MyRankViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.Store;

/** Jobs of search and rankings: items with history, talents, users, the flower/star/rich rankings. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * Feeds.started drains the activity's queue of started Intents up to and including the first
	 * one of this class, so a later lookup on the same activity only sees starts made after this
	 * one.
	 */
	static Activity open(Activity from, Class<? extends Activity> type) {
		Intent intent = Feeds.started(from, type);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIns.settle();
		return activity;
	}

	/**
	 * Reads the adapter's items, not the laid-out rows, so results that are off screen still
	 * count, in adapter order.
	 */
	static List<String> results(Activity search) {
		List<String> out = new ArrayList<>();
		RecyclerView list = search.findViewById(R.id.rv_sucai_list);
		for (SucaiFlagInfo info : ((FeedAdapter) list.getAdapter()).getItems()) {
			out.add(info.getContentinfo().getContent());
		}
		return out;
	}

	@Test
	public void searchItemsWithHistory() {
		// The word is made unique with nextId so that no other item in the store contains it and
		// the expected result list can be exact.
		String word = "needle" + Feeds.store().nextId();
		Store.User author = Feeds.user("searched");
		// Three items: one has the word in its text, one does not match at all, and one matches
		// only through its tag, which is set just below.
		Feeds.item(author, "qianming", "a " + word + " here");
		Feeds.item(author, "wangming", "nothing to see");
		Store.Content tagged = Feeds.item(author, "touxiang", "by tag");
		tagged.tag = word;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		// The title's "搜索" text view is the entry to the item search, which should start
		// SearchSucaiActivity.
		Feeds.textView(main.findViewById(R.id.title), "搜索").performClick();
		Activity search = open(main, SearchSucaiActivity.class);

		EditText input = search.findViewById(R.id.et_input);
		input.setText(word);
		// Acts as the keyboard's search key does; the screen has no search button here.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIns.settle();
		// The order is checked as well: the tag match comes before the text match, and "nothing to
		// see" must not appear.
		assertEquals(List.of("by tag", "a " + word + " here"), results(search));

		// A second, new search screen, built without an Intent, should list the word just searched
		// in its history.
		Activity again = Robolectric.buildActivity(SearchSucaiActivity.class).setup().get();
		StandIns.settle();
		RecyclerView history = again.findViewById(R.id.rv_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Clicking the history row runs that search again: the history list hides and the same two
		// results come back.
		Feeds.row(history, word).findViewById(R.id.ll_item).performClick();
		StandIns.settle();
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(2, results(again).size());
	}

	@Test
	public void recommendedTalents() {
		Store.User talent = Feeds.user("talent");
		Store.Content best = Feeds.item(talent, "touxiang", "talent work");
		// Two hundred flowers from new users on one of the talent's two items.
		Feeds.flowers(best, 200);
		Feeds.item(talent, "qianming", "talent words");
		StandIns.signIn("scout");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		main.findViewById(R.id.radio_message_rl).performClick();
		StandIns.settle();
		Feeds.textView(main.getWindow().getDecorView(), "找人").performClick();
		Activity talents = open(main, SearchRecommendActivity.class);

		RecyclerView list = talents.findViewById(R.id.rv_search_recommend);
		View row = Feeds.row(list, talent.nickname);
		// With exactly two items by the talent, the row is expected to show iv_sucai_2 and keep
		// iv_sucai_3 gone.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_sucai_2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_sucai_3).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_follow).getVisibility());
		row.findViewById(R.id.rl_content).performClick();
		// Compared as an int, the type getIntExtra returns; a missing extra would yield the
		// default 0 and fail.
		assertEquals((int) talent.uid, Feeds.started(talents, MemberInfoActivity.class).getIntExtra("uid", 0));
		// The list's first child carries a search box (search_edit), and clicking it should start
		// SearchActivity.
		list.getChildAt(0).findViewById(R.id.search_edit).performClick();
		assertTrue(Feeds.started(talents, SearchActivity.class) != null);
	}

	@Test
	public void searchUsers() {
		Store.User found = Feeds.user("findme");
		StandIns.signIn("finder");
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText(found.nickname);
		search.findViewById(R.id.search_img).performClick();
		StandIns.settle();
		ListView list = search.findViewById(R.id.listview);
		// StandIns.texts collects the shown texts under the list, so the nickname must be on
		// screen.
		assertTrue(StandIns.texts(list).contains(found.nickname));
		assertEquals(View.GONE, search.findViewById(R.id.no_friend).getVisibility());
		// Data rows come after the header rows, so the header count is the position of the first
		// result.
		int position = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position), position, 0);
		assertEquals((int) found.uid, Feeds.started(search, MemberInfoActivity.class).getIntExtra("uid", 0));

		((EditText) search.findViewById(R.id.search_edit)).setText("nobody" + Feeds.store().nextId());
		// A second search for a unique name that matches nobody turns the no_friend view on.
		search.findViewById(R.id.search_img).performClick();
		StandIns.settle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_friend).getVisibility());
	}

	/** The list of the ranking page shown (the pager's current page). */
	static ListView shownList(Activity top) {
		MyRankViewPager pager = top.findViewById(R.id.myRank);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The pager's children are not kept in page order; the shown page is the one whose
			// left edge equals currentItem × width. For example, at width 1080 page 1 sits at left
			// 1080.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return page.findViewById(R.id.ui_top_listview);
			}
		}
		throw new AssertionError("no ranking page shown");
	}

	/** The rows of the ranking page shown: nickname and the flower/bean/coin counts. */
	static List<String> ranks(Activity top) {
		ListAdapter adapter = shownList(top).getAdapter();
		// Unwrapping removes the list's headers, so position r indexes the ranking models
		// directly.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> out = new ArrayList<>();
		for (int r = 0; r < adapter.getCount(); r++) {
			TopStartRankModel m = (TopStartRankModel) adapter.getItem(r);
			// For example, a user with 3 flowers and no beans or coins gives "name=3/0/0".
			out.add(m.getUserinfo().getNickname() + "=" + m.getFlowercount() + "/" + m.getBeannumcount() + "/"
					+ m.getCoinnumcount());
		}
		return out;
	}

	@Test
	public void rankingsByTypeAndPeriod() {
		Store store = Feeds.store();
		Store.User today = Feeds.user("today");
		// Three flowers given now, so "today" ranks in the day view with 3/0/0.
		Feeds.flowers(Feeds.item(today, "qianming", "today's"), 3);
		Store.User earlier = Feeds.user("earlier");
		Store.Content old = Feeds.item(earlier, "qianming", "earlier's");
		// Five hundred flowers on the other user's item, which should lead the all-time flower
		// ranking.
		Feeds.flowers(old, 500);
		// Each flower time on that item moves back by 40 × 24 × 3600 = 3,456,000 (forty days
		// counted in seconds). The long literal keeps the arithmetic in the map's long value type,
		// and the shifted flowers should drop out of the day ranking.
		old.flowerTimes.replaceAll((uid, time) -> time - 40L * 24 * 3600);
		Store.User star = Feeds.user("star");
		Store.User rich = Feeds.user("rich");
		// One gift that, by the asserts below, counts 100000 coins for the giver's rich ranking
		// and 90000 beans for the receiver's star ranking.
		store.recordGift(rich.uid, star.uid, "paoche", 100000, 90000);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		Feeds.textView(main.findViewById(R.id.title), "排行榜").performClick();
		Activity top = open(main, TopActivity.class);

		// The ranking screen opens on the flower ranking for the day.
		List<String> day = ranks(top);
		assertTrue(day.toString(), day.contains(today.nickname + "=3/0/0"));
		assertFalse(day.toString(), day.toString().contains(earlier.nickname));
		// today's star ranking: the pager stays on page 0 when the type changes
		top.findViewById(R.id.fans_top_rb).performClick();
		StandIns.settle();
		// The star ranking lists beans in the middle field, so the gift's receiver leads with
		// 0/90000/0.
		assertEquals(star.nickname + "=0/90000/0", ranks(top).get(0));
		top.findViewById(R.id.flower_top_rb).performClick();
		StandIns.settle();
		// Back on flowers and then switched to all time, the older 500 flowers lead and today's 3
		// follow further down.
		top.findViewById(R.id.alltop).performClick();
		StandIns.settle();
		List<String> all = ranks(top);
		assertEquals(earlier.nickname + "=500/0/0", all.get(0));
		assertTrue(all.indexOf(today.nickname + "=3/0/0") > 0);

		top.findViewById(R.id.fans_top_rb).performClick();
		StandIns.settle();
		assertEquals(star.nickname + "=0/90000/0", ranks(top).get(0));
		top.findViewById(R.id.rich_top_rb).performClick();
		StandIns.settle();
		assertEquals(rich.nickname + "=0/0/100000", ranks(top).get(0));
		// The gift is recent, so the week view still puts the rich user first.
		top.findViewById(R.id.week).performClick();
		StandIns.settle();
		assertEquals(rich.nickname + "=0/0/100000", ranks(top).get(0));

		ListView list = shownList(top);
		// The first data row sits just after the headers; clicking it should open the rich user's
		// member page.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals((int) rich.uid, Feeds.started(top, MemberInfoActivity.class).getIntExtra("uid", 0));
	}
}
