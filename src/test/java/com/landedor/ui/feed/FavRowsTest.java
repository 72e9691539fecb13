/*
 * Drives the favourites screen under Robolectric: an empty list, rows for three content types,
 * taps on a row that start other screens, voice play and pause inside the list, and the counters,
 * tags and pictures on a row. Each test signs a user in, favourites items for that user through
 * the store with fav, and only then builds a fresh MyFavoriteActivity with favourites(), so the
 * list loads data that is already in place. Rows are found by a text they show, so each test gives
 * its items strings that no other test uses.
 */
package com.landedor.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MyFavoriteActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.sucai.holder.NoDataViewHolder;
import com.landedor.ui.view.SucaiPictureFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import appserver.Store;

/** Jobs of the favourites rows: rows by type, opening from a row, voice in the list, the row parts. */
@RunWith(RobolectricTestRunner.class)
public class FavRowsTest {

	/**
	 * Marks c as favourited by me in the store and returns c, so one expression can create,
	 * favourite and keep an item; it has to run before favourites() builds the screen or the row
	 * will not be loaded.
	 */
	static Store.Content fav(Store.User me, Store.Content c) {
		Feeds.store().fav(c, me.uid);
		return c;
	}

	/**
	 * Builds and fully sets up a new favourites activity, then settles pending work so the adapter
	 * holds the loaded rows before any test reads the list.
	 */
	static RecyclerView favourites() {
		Activity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		StandIns.settle();
		return activity.findViewById(R.id.recyclerview);
	}

	@Test
	public void rowsRenderByType() {
		// A user with no favourites gets exactly one row at position 0, and it is the no-data
		// holder.
		StandIns.signIn("nofavs");
		RecyclerView empty = favourites();
		assertTrue(empty.findViewHolderForAdapterPosition(0) instanceof NoDataViewHolder);

		Store.User me = StandIns.signIn("favs");
		Store.User author = Feeds.user("rows");
		fav(me, Feeds.item(author, "qianming", "row sign"));
		Store.Content post = fav(me, Feeds.item(author, "xqspost", "row post body"));
		// The post row is later found by this title, and its topic is expected to show with a
		// leading "#".
		post.title = "row post title";
		post.topicname = "聊天";
		// A voice item's times value of 9 is expected to show as "9s" in its row.
		fav(me, Feeds.item(author, "voice", "row voice")).times = 9;
		RecyclerView list = favourites();
		// Three favourites give three rows; no no-data row is added once there is data.
		assertEquals(3, list.getAdapter().getItemCount());
		assertTrue(StandIns.texts(Feeds.row(list, "row sign")).contains(author.nickname));
		List<String> postRow = StandIns.texts(Feeds.row(list, "row post title"));
		assertTrue(postRow.toString(), postRow.contains("row post body") && postRow.contains("#聊天"));
		assertTrue(StandIns.texts(Feeds.row(list, "row voice")).contains("9s"));
	}

	@Test
	public void openFromRow() {
		Store.User me = StandIns.signIn("opener");
		Store.User author = Feeds.user("opened");
		Store.Content sign = fav(me, Feeds.item(author, "qianming", "open sign"));
		// The tag is expected to show as "#励志", which is the text the tag tap below looks for.
		sign.tag = "励志";
		Store.Content post = fav(me, Feeds.item(author, "xqspost", "open post"));
		post.title = "open post title";
		RecyclerView list = favourites();
		Activity activity = (Activity) list.getContext();

		// Each content type opens from a different part of the row and sends a different extra: a
		// sign opens SucaiDetailActivity with "sucai_id", a post opens XqsDetailActivity with
		// "id".
		Feeds.row(list, "open sign").findViewById(R.id.sucai_content_txt_layout).performClick();
		assertEquals(sign.id, Feeds.started(activity, SucaiDetailActivity.class).getStringExtra("sucai_id"));
		Feeds.row(list, "open post title").findViewById(R.id.sucai_content_layout).performClick();
		assertEquals(post.id, Feeds.started(activity, XqsDetailActivity.class).getStringExtra("id"));
		Feeds.textView(Feeds.row(list, "open sign"), "#励志").performClick();
		assertEquals("励志", Feeds.started(activity, TagListActivity.class).getStringExtra("intent_tag"));
		Feeds.row(list, "open sign").findViewById(R.id.sucai_userinfo_view).performClick();
		// The uid extra is read as an int, so the author's uid is cast to match.
		assertEquals((int) author.uid, Feeds.started(activity, MemberInfoActivity.class).getIntExtra("uid", 0));
	}

	@Test
	public void voicePlaysInTheList() {
		Store.User me = StandIns.signIn("listener");
		Store.Content voice = fav(me, Feeds.item(Feeds.user("singer"), "voice", "list voice"));
		// The voice URL points at the test server, and Robolectric's ShadowMediaPlayer needs media
		// info registered for that data source (5000 ms long here) before the app's player can
		// prepare it.
		voice.voiceurl = "http://" + StandIns.server().host() + "/voice/list.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.voiceurl), new ShadowMediaPlayer.MediaInfo(5000, 0));
		RecyclerView list = favourites();

		// The first tap starts playback and shows the pause icon; the second tap stops it and
		// shows the play icon again. The row is looked up again after each tap because rebinding
		// may give a different view.
		Feeds.row(list, "list voice").findViewById(R.id.rl_voice).performClick();
		StandIns.settle();
		assertEquals(R.drawable.ic_voice_pause, icon(Feeds.row(list, "list voice")));
		Feeds.row(list, "list voice").findViewById(R.id.rl_voice).performClick();
		StandIns.settle();
		assertEquals(R.drawable.ic_voice_play, icon(Feeds.row(list, "list voice")));
	}

	/**
	 * Reads, through Robolectric's shadow, the resource id the status drawable was created from,
	 * so tests compare resource ids rather than drawable objects.
	 */
	static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_voice_status)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowPartsShowAuthorCountersTagsAndPictures() {
		Store.User me = StandIns.signIn("parts");
		Store.User author = Feeds.user("partsauthor");
		Store.Content sign = fav(me, Feeds.item(author, "qianming", "parts sign"));
		// A comma-separated tag is expected to show as two separate "#" labels.
		sign.tag = "伤感,爱情";
		sign.pics.add("http://" + StandIns.server().host() + "/pic/a.jpg");
		sign.pics.add("http://" + StandIns.server().host() + "/pic/b.jpg");
		// Three flowers, one comment and the single favourite by me should show as "3", "1" and
		// "1" in the row's counters.
		Feeds.flowers(sign, 3);
		Feeds.store().addComment(sign, author.uid, "first", null);
		RecyclerView list = favourites();
		View row = Feeds.row(list, "parts sign");

		List<String> texts = StandIns.texts(row);
		assertTrue(texts.toString(), texts.contains(author.nickname) && texts.contains("#伤感") && texts.contains("#爱情"));
		assertEquals("3", ((TextView) row.findViewById(R.id.tv_flower_count)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_comment_count)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_fav_count)).getText().toString());
		// The follow control is expected to be visible for an author the viewer has not followed.
		assertEquals(View.VISIBLE, row.findViewById(R.id.home_item_tv_follow).getVisibility());
		// Two picture URLs are expected to give two child views in the picture layout.
		assertEquals(2, ((SucaiPictureFrameLayout) row.findViewById(R.id.sucai_content_pic_layout)).getChildCount());
	}
}
