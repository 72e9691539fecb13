/*
 * Covers the home tab under Robolectric: label pages in the main pager, the more-tags panel,
 * category lists, the title and square entries, actions on feed items, the member screen and the
 * user's own lists. Each test first puts content and users into the store, then builds
 * MainActivity and settles it so the screens load that data. page() and shown() are also used by
 * FeedRulesTest. page() picks a label's list by its tab title, and shown() reads a list's content
 * text from the adapter in adapter order. A tap that should open another screen is checked by
 * reading the intent it started through Feeds.started. Where the flow continues, that intent is
 * used to build the next activity.
 */
package com.landedor.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.EditAvatarActivity;
import com.landedor.ui.activity.FollowAndFansActivity;
import com.landedor.ui.activity.GameActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MyFavoriteActivity;
import com.landedor.ui.activity.MyPublishActivity;
import com.landedor.ui.activity.PrivateMessageActivity;
import com.landedor.ui.activity.SearchSucaiActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.TopActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.adapter.SucaiTabAdapter;
import com.landedor.ui.model.HomeBannerlist;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.view.HomeBannerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.Store;

/** Jobs of the home tab: the label feed, tags panel, category lists, entries, item actions, my lists. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/** The list of the home pager's page with the given label. */
	static RecyclerView page(Activity main, String label) {
		// Walks the tab titles, jumps to the matching page without animation and settles so its
		// fragment has a view, then returns that fragment's list. An unknown label fails with an
		// AssertionError that names it.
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

	/**
	 * Reads the adapter's data rather than the bound views, so items that are scrolled off screen
	 * still count; the order is the adapter's order.
	 */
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
		// Forty flowers are expected to put this sign first on the recommended page. The eleven
		// names then test paging: a first page of 10 with the newest first ("name 10"), and the
		// rest arriving on scroll.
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
		// The names page holds only wangming items, so the sign must not appear in it.
		assertFalse(first.contains("sign liked"));
		Feeds.scrollToEnd(names);
		List<String> both = shown(names);
		assertTrue(both.toString(), both.size() > 10 && both.contains("name 0"));

		Feeds.item(author, "wangming", "name new");
		Feeds.pullToRefresh((SwipeRefreshLayout) names.getParent());
		// After a refresh the new item is first and the count is back to 10, so a refresh replaces
		// the loaded pages instead of adding to them.
		assertEquals("name new", shown(names).get(0));
		assertEquals(10, shown(names).size());
	}

	@Test
	public void moreTagsPanelJumpsToTheLabel() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		// Opening the panel makes it visible; tapping a label in it should move the pager to that
		// label and hide the panel.
		main.findViewById(R.id.iv_more_tag).performClick();
		View panel = main.findViewById(R.id.rl_more_tag);
		assertEquals(View.VISIBLE, panel.getVisibility());
		Feeds.textView(main.findViewById(R.id.flex_box_layout), "视频").performClick();
		// Waits a full second instead of only settling, because the jump and hide are checked only
		// after this time has passed.
		StandIns.wait(Duration.ofSeconds(1));
		ViewPager pager = main.findViewById(R.id.view_pager);
		assertEquals("视频", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void categoryListRecommendedAndNewest() {
		Store.User author = Feeds.user("heads");
		Store.Content liked = Feeds.item(author, "touxiang", "head liked");
		// The liked item leads the default ordering; tapping rl_new switches to newest first and
		// keeps the liked item in the list.
		Feeds.flowers(liked, 40);
		Feeds.item(author, "touxiang", "head newest");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		main.findViewById(R.id.touxiang_view).performClick();
		// The category entry is expected to send its tag in "intent_tag"; the captured intent then
		// builds TagListActivity so the test follows the same path.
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
		// The user signs in after MainActivity is built, so the games entry is tapped with a
		// signed-in session.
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

	@Test
	public void feedItemActions() {
		Store.User author = Feeds.user("acts");
		Store.Content sign = Feeds.item(author, "qianming", "act sign");
		Store.Content voice = Feeds.item(author, "voice", "act voice");
		voice.voiceurl = "http://" + StandIns.server().host() + "/voice/act.mp3";
		voice.times = 7;
		// Registers 7000 ms of media for the voice URL so the shadow player can prepare it; times
		// = 7 is expected to show as "7s".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.voiceurl), new ShadowMediaPlayer.MediaInfo(7000, 0));
		Store.User me = StandIns.signIn("actor");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		RecyclerView list = page(main, "最新");

		// A flower tap should add me.uid to the item's flowers and show "1"; the fav tap does the
		// same for favs. The row is looked up again after each settle because rebinding may
		// replace it.
		Feeds.row(list, "act sign").findViewById(R.id.tv_flower_count).performClick();
		StandIns.settle();
		assertTrue(sign.flowers.contains(me.uid));
		assertEquals("1", ((TextView) Feeds.row(list, "act sign").findViewById(R.id.tv_flower_count)).getText());
		Feeds.row(list, "act sign").findViewById(R.id.tv_fav_count).performClick();
		StandIns.settle();
		assertTrue(sign.favs.contains(me.uid));
		assertEquals("1", ((TextView) Feeds.row(list, "act sign").findViewById(R.id.tv_fav_count)).getText());

		Feeds.row(list, "act sign").findViewById(R.id.home_item_iv_avatar).performClick();
		assertEquals((int) author.uid, Feeds.started(main, MemberInfoActivity.class).getIntExtra("uid", 0));
		// Tapping the row root opens detail with the item id and its type string as extras.
		Feeds.row(list, "act sign").findViewById(R.id.item_root).performClick();
		Intent detail = Feeds.started(main, SucaiDetailActivity.class);
		assertEquals(sign.id, detail.getStringExtra("sucai_id"));
		assertEquals("qianming", detail.getStringExtra("sucai_type"));

		View voiceRow = Feeds.row(list, "act voice");
		assertTrue(StandIns.texts(voiceRow).contains("7s"));
		voiceRow.findViewById(R.id.rl_voice).performClick();
		StandIns.settle();
		ImageView status = Feeds.row(list, "act voice").findViewById(R.id.iv_voice_status);
		// Right after the tap the status icon is pause; after a further settle the playing
		// indicator is expected to be a GifDrawable.
		assertEquals(R.drawable.ic_voice_pause, shadowOf(status.getDrawable()).getCreatedFromResId());
		StandIns.settle();
		ImageView playing = Feeds.row(list, "act voice").findViewById(R.id.iv_voice_play);
		assertTrue(playing.getDrawable() instanceof GifDrawable);
	}

	@Test
	public void squareBannersOpenTheirTargets() {
		Store store = Feeds.store();
		Store.User author = Feeds.user("banner");
		Store.Content item = Feeds.item(author, "qianming", "banner item");
		// Adds two banners to the store catalog for this test, and the finally block removes them
		// so later tests see the catalog as before. Pages 0 and 1 are expected to come from
		// banners already in the catalog, with the added ones at 2 and 3, hence at least 4 pages.
		JsonArray banners = store.catalog.getAsJsonArray("banners");
		// textdesc "2" with "type&&id" should open item detail with that id; textdesc "3" with a
		// uid should open the member screen.
		JsonObject itemBanner = banner("2", "qianming&&" + item.id);
		JsonObject userBanner = banner("3", String.valueOf(author.uid));
		banners.add(itemBanner);
		banners.add(userBanner);
		try {
			Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			StandIns.settle();
			main.findViewById(R.id.radio_square_rl).performClick();
			StandIns.settle();
			HomeBannerView bannerView = Feeds.find(main.getWindow().getDecorView(), HomeBannerView.class);
			ViewPager pages = bannerView.findViewById(R.id.home_banner_viewpager);
			assertTrue(pages.getAdapter().getCount() >= 4);

			clickBanner(pages, 0, "http://api.app.sample.example/page/event.html");
			assertEquals("http://api.app.sample.example/page/event.html",
					Feeds.started(main, WebViewActivity.class).getStringExtra("url"));
			// A "1&&" url is expected to open the tag list with the text after "&&" as the tag.
			clickBanner(pages, 1, "1&&头像");
			assertEquals("头像", Feeds.started(main, TagListActivity.class).getStringExtra("intent_tag"));
			clickBanner(pages, 2, itemBanner.get("url").getAsString());
			assertEquals(item.id, Feeds.started(main, SucaiDetailActivity.class).getStringExtra("sucai_id"));
			clickBanner(pages, 3, userBanner.get("url").getAsString());
			assertEquals((int) author.uid, Feeds.started(main, MemberInfoActivity.class).getIntExtra("uid", 0));
		} finally {
			banners.remove(itemBanner);
			banners.remove(userBanner);
		}
	}

	/**
	 * Builds one banner entry with the three properties the banner view reads; the picture URL is
	 * the same for every banner.
	 */
	static JsonObject banner(String textdesc, String url) {
		JsonObject b = new JsonObject();
		b.addProperty("picurl", "http://api.app.sample.example/banner/b.png");
		b.addProperty("textdesc", textdesc);
		b.addProperty("url", url);
		return b;
	}

	/** Shows the banner's page and taps its picture. */
	static void clickBanner(ViewPager pages, int index, String url) {
		// The pager can keep neighbouring pages as children, so the page is matched by the url in
		// its HomeBannerlist tag and not by child index.
		pages.setCurrentItem(index, false);
		StandIns.settle();
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			if (page.getTag() instanceof HomeBannerlist && url.equals(((HomeBannerlist) page.getTag()).getUrl())) {
				page.performClick();
				return;
			}
		}
		throw new AssertionError("no banner page " + index);
	}

	@Test
	public void memberHeaderActions() {
		Store.User author = Feeds.user("member");
		Feeds.item(author, "qianming", "member sign");
		StandIns.signIn("visitor");
		// The member screen reads uid as an int extra, so the uid is cast.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class).putExtra("uid", (int) author.uid);
		Activity member = Robolectric.buildActivity(MemberInfoActivity.class, open).setup().get();
		StandIns.settle();
		List<String> texts = StandIns.texts(member.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(author.nickname) && texts.contains("member sign"));

		member.findViewById(R.id.btn_msg).performClick();
		// Each header control should open its screen: messages with the uid as a string "peer",
		// the fans and follow lists with a "type" extra, and the avatar editor with the int uid.
		assertEquals(String.valueOf(author.uid), Feeds.started(member, PrivateMessageActivity.class).getStringExtra("peer"));
		member.findViewById(R.id.tv_fans).performClick();
		assertEquals("fans", Feeds.started(member, FollowAndFansActivity.class).getStringExtra("type"));
		member.findViewById(R.id.tv_follow).performClick();
		assertEquals("follow", Feeds.started(member, FollowAndFansActivity.class).getStringExtra("type"));
		member.findViewById(R.id.iv_avatar).performClick();
		assertEquals((int) author.uid, Feeds.started(member, EditAvatarActivity.class).getIntExtra("uid", 0));
	}

	@Test
	public void myPublishedAndFavouriteLists() {
		Store.User me = StandIns.signIn("publisher");
		Store.Content older = Feeds.item(me, "qianming", "mine topped");
		// The topped item is expected first even though it was created earlier, and only it shows
		// the ll_set_top marker.
		older.top = true;
		Feeds.item(me, "wangming", "mine newer");
		Store.Content liked = Feeds.item(Feeds.user("other"), "qianming", "theirs kept");
		// Favouriting another user's item makes it show in my favourites, while my own published
		// item must not.
		Feeds.store().fav(liked, me.uid);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		main.findViewById(R.id.radio_personal_rl).performClick();
		StandIns.settle();

		main.findViewById(R.id.ll_my_publish).performClick();
		Activity published = Robolectric.buildActivity(MyPublishActivity.class, Feeds.started(main, MyPublishActivity.class))
				.setup().get();
		StandIns.settle();
		RecyclerView list = published.findViewById(R.id.rv_sucai_list);
		assertEquals(List.of("mine topped", "mine newer"), shown(list));
		assertEquals(View.VISIBLE, Feeds.row(list, "mine topped").findViewById(R.id.ll_set_top).getVisibility());
		assertEquals(View.GONE, Feeds.row(list, "mine newer").findViewById(R.id.ll_set_top).getVisibility());

		main.findViewById(R.id.ll_my_favorite).performClick();
		Activity favourites = Robolectric.buildActivity(MyFavoriteActivity.class, Feeds.started(main, MyFavoriteActivity.class))
				.setup().get();
		StandIns.settle();
		List<String> texts = StandIns.texts(favourites.findViewById(R.id.recyclerview));
		assertTrue(texts.toString(), texts.contains("theirs kept"));
		assertFalse(texts.contains("mine newer"));
	}
}
