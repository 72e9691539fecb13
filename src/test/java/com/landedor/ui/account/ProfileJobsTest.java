/*
 * Drives the Me tab, member pages and the profile editors under Robolectric against the server
 * from StandIns, then checks both what the screens show and what the server's Store users and
 * contents hold. Each test signs in a fresh user whose name carries a store.nextId() suffix,
 * arranges Store records directly, opens screens through the Screens helpers and
 * StandIns.settle(), and asserts on the collected view texts. Results are not routed between
 * separately built activities. Tests therefore take the started intent with nextIntent, build the
 * child with open, and hand its result code and intent back through receiveResult, in that order.
 */
package com.landedor.ui.account;

import static com.landedor.ui.account.Screens.click;
import static com.landedor.ui.account.Screens.next;
import static com.landedor.ui.account.Screens.nextIntent;
import static com.landedor.ui.account.Screens.open;
import static com.landedor.ui.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.ClipImageActivity;
import com.landedor.ui.activity.EditAvatarActivity;
import com.landedor.ui.activity.EditGenderActivity;
import com.landedor.ui.activity.EditInfoActivity;
import com.landedor.ui.activity.EditNameActivity;
import com.landedor.ui.activity.EditSignActivity;
import com.landedor.ui.activity.FollowAndFansActivity;
import com.landedor.ui.activity.HeadImgActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MessageListActivity;
import com.landedor.ui.activity.MyCoinActivity;
import com.landedor.ui.activity.MyFavoriteActivity;
import com.landedor.ui.activity.MyFavoriteByTypeActivity;
import com.landedor.ui.activity.MyPresentActivity;
import com.landedor.ui.activity.MyPublishActivity;
import com.landedor.ui.activity.PrivateMessageActivity;
import com.landedor.ui.activity.SettingActivity;
import com.landedor.ui.activity.VipCenterActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import appserver.Store;
import appserver.Wallet;

/** The Me tab, a member's page, editing the profile, my published items and favourites. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * The store is shared across tests, so each test makes its own users and content and tells
	 * them apart by nextId() suffixes rather than relying on an empty store.
	 */
	private final Store store = StandIns.server().store;

	/** The signed-in user's Me tab. */
	private static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's pending work runs before the personal tab button is clicked, so the
		// tab is shown only after the screen has settled.
		StandIns.settle();
		click(main, R.id.radio_personal_rl);
		return main;
	}

	private static List<String> texts(Activity activity) {
		// Collects texts from the whole decor view, so tests check what is shown by content rather
		// than by view id.
		return StandIns.texts(activity.getWindow().getDecorView());
	}

	@Test
	public void meSummaryShowsWhatTheServerHolds() {
		Store.User me = StandIns.signIn("我的页" + store.nextId());
		me.sign = "今天也要开心";
		me.coinnum = 12;
		// The fan follows me and nothing else is added, so the header must read 0 follows and 1
		// fan, and the coin count of 12 set above shows as plain text.
		Store.User fan = store.newUser(Screens.newPhone(), "secret1", "粉丝" + store.nextId());
		fan.follows.add(me.uid);
		MainActivity main = meTab();
		List<String> texts = texts(main);
		assertTrue(texts.contains(me.nickname));
		assertTrue(texts.contains("ID: " + me.uid));
		assertTrue(texts.contains("今天也要开心"));
		assertTrue(texts.contains("关注0"));
		assertTrue(texts.contains("粉丝1"));
		assertTrue(texts.contains("12"));
	}

	@Test
	public void changeAvatar() throws Exception {
		// Must run before any avatar screen opens, so that the file provider learns its roots from
		// this test's storage.
		Screens.storage();
		Store.User me = StandIns.signIn("换头像" + store.nextId());
		MainActivity main = meTab();
		click(main, R.id.ll_avatar);
		Intent avatarIntent = nextIntent(main, EditAvatarActivity.class);
		EditAvatarActivity avatar = open(avatarIntent, EditAvatarActivity.class);
		assertEquals(View.VISIBLE, avatar.findViewById(R.id.tv_change_avatar).getVisibility());
		click(avatar, R.id.tv_change_avatar);
		// Picking from the gallery in the chooser dialog starts a gallery intent. Its result is
		// faked with a PNG file URI, which leads the avatar screen to start the crop screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_img).performClick();
		Intent gallery = shadowOf(avatar).getNextStartedActivity();
		shadowOf(avatar).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture())));
		Intent crop = nextIntent(avatar, ClipImageActivity.class);
		ClipImageActivity clip = open(crop, ClipImageActivity.class);
		click(clip, R.id.okBtn);
		// The crop screen finishes only after its own work, so the test waits on isFinishing
		// rather than relying on one settle.
		Screens.await(clip::isFinishing);
		// The crop result is handed back by hand. After that the avatar screen uploads and
		// finishes, and the upload is checked under /gxavatar/ plus the uid.
		shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		Screens.await(avatar::isFinishing);
		assertNotNull(Screens.object("/gxavatar/" + me.uid));
		Intent result = shadowOf(avatar).getResultIntent();
		// The avatar time the server recorded travels back in the avatarTime extra. Once forwarded
		// to the main screen, it reaches the current user held by MyApplication.
		assertEquals(me.avatartime, result.getStringExtra("avatarTime"));
		shadowOf(main).receiveResult(avatarIntent, shadowOf(avatar).getResultCode(), result);
		StandIns.settle();
		assertEquals(me.avatartime, MyApplication.getInstance().getCurrentUser().getAvatartime());
	}

	@Test
	public void editNameSignGenderAndBirthday() {
		Store.User me = StandIns.signIn("改资料" + store.nextId());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		StandIns.settle();
		click(settings, R.id.tv_edit_info);
		EditInfoActivity info = next(settings, EditInfoActivity.class);
		TextView name = info.findViewById(R.id.tv_name);
		assertEquals(me.nickname, name.getText().toString());

		// Each editor below follows the same steps: open from the info screen, type or pick,
		// complete, then forward the result. Both the info row and the server's user must change.
		click(info, R.id.ll_name);
		Intent nameIntent = nextIntent(info, EditNameActivity.class);
		EditNameActivity editName = open(nameIntent, EditNameActivity.class);
		String newName = "新名字" + store.nextId();
		type(editName, R.id.et_name, newName);
		click(editName, R.id.bt_complete);
		shadowOf(info).receiveResult(nameIntent, shadowOf(editName).getResultCode(), shadowOf(editName).getResultIntent());
		assertEquals(newName, name.getText().toString());
		assertEquals(newName, me.nickname);

		click(info, R.id.ll_sign);
		Intent signIntent = nextIntent(info, EditSignActivity.class);
		EditSignActivity editSign = open(signIntent, EditSignActivity.class);
		type(editSign, R.id.et_sign, "写点什么");
		click(editSign, R.id.bt_complete);
		shadowOf(info).receiveResult(signIntent, shadowOf(editSign).getResultCode(), shadowOf(editSign).getResultIntent());
		assertEquals("写点什么", ((TextView) info.findViewById(R.id.tv_sign)).getText().toString());
		assertEquals("写点什么", me.sign);

		click(info, R.id.ll_gender);
		Intent genderIntent = nextIntent(info, EditGenderActivity.class);
		EditGenderActivity editGender = open(genderIntent, EditGenderActivity.class);
		click(editGender, R.id.ll_female);
		shadowOf(info).receiveResult(genderIntent, shadowOf(editGender).getResultCode(), shadowOf(editGender).getResultIntent());
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());
		// Picking female stores gender 0 on the server while the row shows its label.
		assertEquals(0, me.gender);

		click(info, R.id.ll_birth);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup root = (ViewGroup) picker.getContentView();
		// The popup's first child is the confirm button and its second holds the year, month and
		// day wheels, whose values are zero-based. Year 1995 - 1950 = 45, month 2 and day 7
		// therefore give 1995-03-08.
		ViewGroup wheels = (ViewGroup) root.getChildAt(1);
		((NumberPicker) wheels.getChildAt(0)).setValue(1995 - 1950);
		((NumberPicker) wheels.getChildAt(1)).setValue(2);
		((NumberPicker) wheels.getChildAt(2)).setValue(7);
		// Confirming sends the birthday, and the settle lets that request finish before the row
		// and the server are checked.
		root.getChildAt(0).performClick();
		StandIns.settle();
		assertEquals("1995-03-08", ((TextView) info.findViewById(R.id.tv_birth)).getText().toString());
		assertEquals("1995-03-08", me.birth);

		// shown again from the server on reload
		EditInfoActivity reload = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
		// A freshly built EditInfoActivity carries nothing over from the editors above, so these
		// texts show that all four changes were saved on the server.
		StandIns.settle();
		List<String> texts = texts(reload);
		assertTrue(texts.contains(newName));
		assertTrue(texts.contains("写点什么"));
		assertTrue(texts.contains("女"));
		assertTrue(texts.contains("1995-03-08"));
	}

	@Test
	public void myPublishedItems() {
		Store.User me = StandIns.signIn("我发布的" + store.nextId());
		// One post by me and one by another user, both of type qianming. Only mine may appear
		// among my published items.
		Store.Content mine = store.addContent(me.uid, "qianming");
		mine.content = "我发布的签名" + mine.id;
		Store.Content other = store.addContent(store.newUser(Screens.newPhone(), "secret1", "别人" + store.nextId()).uid, "qianming");
		other.content = "别人的签名" + other.id;
		MainActivity main = meTab();
		click(main, R.id.ll_my_publish);
		MyPublishActivity publish = next(main, MyPublishActivity.class);
		List<String> texts = texts(publish);
		assertTrue(texts.toString(), texts.contains(mine.content));
		assertFalse(texts.contains(other.content));
	}

	@Test
	public void myFavouritesByTypeWithSearchHistory() {
		Store.User me = StandIns.signIn("我收藏的" + store.nextId());
		// Ten signature favourites plus the other author's one make eleven of type qianming, one
		// more than a first page of ten. The wangming favourite is another type and must stay out
		// of this list.
		for (int i = 0; i < 10; i++) {
			store.addContent(me.uid, "qianming").favs.add(me.uid);
		}
		Store.Content name = store.addContent(me.uid, "wangming");
		name.content = "收藏的网名" + name.id;
		name.favs.add(me.uid);
		Store.Content fav = store.addContent(store.newUser(Screens.newPhone(), "secret1", "作者" + store.nextId()).uid, "qianming");
		fav.content = "收藏的签名" + fav.id;
		fav.favs.add(me.uid);
		// what the item search keeps as its history
		RuntimeEnvironment.getApplication().getSharedPreferences("mcc", 0).edit()
				.putString("search_sucai_history", "[\"晚安\",\"早安\"]").apply();
		MainActivity main = meTab();
		click(main, R.id.ll_my_favorite);
		MyFavoriteActivity favourites = next(main, MyFavoriteActivity.class);
		assertTrue(texts(favourites).contains(fav.content));
		click(favourites, R.id.tv_qianming);
		MyFavoriteByTypeActivity byType = next(favourites, MyFavoriteByTypeActivity.class);
		List<String> texts = texts(byType);
		assertTrue(texts.toString(), texts.contains("我收藏的签名"));
		assertTrue(texts.contains(fav.content));
		assertFalse(texts.contains(name.content));
		// Both entries come from the history written to the mcc preferences before the screens
		// opened.
		assertTrue(texts.contains("晚安"));
		assertTrue(texts.contains("早安"));
		// the end of the list brings the next page; a pull reloads the first
		RecyclerView list = byType.findViewById(R.id.recyclerview);
		// Scrolling to the tenth item reaches the end of the first page, so the screen asks for
		// the next one. The two-second wait lets that load return and the count rise from 10 to
		// 11.
		list.smoothScrollToPosition(9);
		StandIns.wait(Duration.ofSeconds(2));
		assertEquals(11, list.getAdapter().getItemCount());
		SwipeRefreshLayout pull = byType.findViewById(R.id.swiperefreshlayout);
		pull.setRefreshing(true);
		// setRefreshing(true) alone does not call the listener, so the private mListener is read
		// by reflection and called as a pull would call it. The refresh reloads only the first
		// page, bringing the count back to 10 and ending the spinner.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
		StandIns.settle();
		assertFalse(pull.isRefreshing());
		assertEquals(10, list.getAdapter().getItemCount());
	}

	@Test
	public void meShortcuts() {
		StandIns.signIn("快捷" + store.nextId());
		MainActivity main = meTab();
		// ids and screens are paired by index, so both arrays must keep the same length and order.
		// The follow and fans entries both open FollowAndFansActivity.
		int[] ids = {R.id.tv_follow, R.id.tv_fans, R.id.ll_my_private, R.id.ll_my_present, R.id.ll_my_diamond,
				R.id.ll_vip_centre, R.id.ll_my_auth, R.id.ll_setting};
		Class<?>[] screens = {FollowAndFansActivity.class, FollowAndFansActivity.class, MessageListActivity.class,
				MyPresentActivity.class, MyCoinActivity.class, VipCenterActivity.class, WebViewActivity.class,
				SettingActivity.class};
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			// click settles first, so the next started intent is the one for this shortcut. Taking
			// it also removes it before the next click.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		// The new-setting marker must end hidden after the shortcuts have been clicked.
		assertEquals(View.GONE, main.findViewById(R.id.v_new_setting).getVisibility());
	}

	@Test
	public void anotherMembersPageWithPostsGiftsFollowAndMessage() {
		Store.User me = StandIns.signIn("访客" + store.nextId());
		Store.User member = store.newUser(Screens.newPhone(), "secret1", "主人" + store.nextId());
		Store.Content post = store.addContent(member.uid, "qianming");
		post.content = "主人的签名" + post.id;
		// Three hearts from me to the member give the gifts tab something to list.
		Wallet.present(store, me.uid, member.uid, "heart", 3);
		MemberInfoActivity page = Screens.memberPage(member.uid);
		List<String> texts = texts(page);
		assertTrue(texts.contains(member.nickname));
		assertTrue(texts.toString(), texts.contains(post.content));
		// The first tap follows at once. The second asks for confirmation and unfollows only after
		// tv_confirm is tapped.
		click(page, R.id.btn_follow);
		assertTrue(me.follows.contains(member.uid));
		click(page, R.id.btn_follow);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		StandIns.settle();
		assertFalse(me.follows.contains(member.uid));
		click(page, R.id.rl_label_right);
		texts = texts(page);
		assertTrue(texts.toString(), texts.contains("爱心"));
		click(page, R.id.btn_msg);
		Intent message = shadowOf(page).getNextStartedActivity();
		assertEquals(PrivateMessageActivity.class.getName(), message.getComponent().getClassName());
		// The chat screen gets the peer uid as a string extra, not as a number.
		assertEquals(String.valueOf(member.uid), message.getStringExtra("peer"));
	}

	@Test
	public void pickHeadImageByTag() {
		HeadImgActivity head = Robolectric.buildActivity(HeadImgActivity.class).setup().get();
		StandIns.settle();
		RecyclerView tags = head.findViewById(R.id.tag_recyclerview);
		// At start the first tag's label carries the count 0. Tapping the second row's tag_item
		// moves the select icon from the first row to the second.
		assertTrue(texts(head).contains("精选0"));
		View second = tags.getChildAt(1);
		second.findViewById(R.id.tag_item).performClick();
		StandIns.settle();
		assertEquals(View.VISIBLE, tags.getChildAt(1).findViewById(R.id.select_icon).getVisibility());
		assertEquals(View.GONE, tags.getChildAt(0).findViewById(R.id.select_icon).getVisibility());
	}

	@Test
	public void profileEditsFollowTheRules() {
		Store.User me = StandIns.signIn("规则" + store.nextId());
		Store.User other = store.newUser(Screens.newPhone(), "secret1", "别人的名字" + store.nextId());
		// The name editor gets the current nickname in the name extra, as the info screen passes
		// it.
		EditNameActivity editName = Robolectric.buildActivity(EditNameActivity.class,
				new Intent().putExtra("name", me.nickname)).setup().get();
		String name = me.nickname;
		type(editName, R.id.et_name, "");
		click(editName, R.id.bt_complete);
		// an empty name is not sent
		TextView error = editName.findViewById(R.id.tv_erroe);
		assertEquals(View.GONE, error.getVisibility());
		assertFalse(editName.isFinishing());
		assertEquals(name, me.nickname);
		// A nickname held by another user is refused with the taken-name message. The screen stays
		// open and the server's nickname is unchanged.
		type(editName, R.id.et_name, other.nickname);
		click(editName, R.id.bt_complete);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("该昵称已被使用", error.getText().toString());
		assertFalse(editName.isFinishing());
		assertEquals(name, me.nickname);
		// choosing the gender one has closes the screen and changes nothing
		EditGenderActivity editGender = Robolectric.buildActivity(EditGenderActivity.class,
				new Intent().putExtra("gender", 1)).setup().get();
		// The server's gender is set to match the gender extra of 1, so tapping male picks the
		// current value and the screen closes with RESULT_CANCELED.
		me.gender = 1;
		click(editGender, R.id.ll_male);
		assertTrue(editGender.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editGender).getResultCode());
	}
}
