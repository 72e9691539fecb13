package com.landedor.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.LiveMainActivity;
import com.landedor.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.Store;

/**
 * The live jobs (area A15), each once through the app's screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

	/** The texts of every row of the live list on show (its adapter's views, on screen or not). */
	static List<String> rows(Activity activity) {
		List<String> out = new ArrayList<>();
		FrameLayout content = activity.findViewById(R.id.home_content_framelayout);
		ListView list = content.getChildAt(0).findViewById(R.id.home_guanzhu_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(StandIns.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	@After
	public void noLocation() {
		LocationClient.setGivenLocation(null);
	}

	/** Job 1: Square -> live home; the Hot, Follow and Same-city tabs list what the server has live. */
	@Test
	public void browseLives() {
		Store.User near = LiveFixtures.user("同城主播");
		Store.User followed = LiveFixtures.user("关注的主播");
		LiveFixtures.publish(near, "西湖边唱歌", "绍兴");
		LiveFixtures.publish(followed, "深夜电台", "漠河");
		Store.User me = StandIns.signIn("看直播的人");
		me.follows.add(followed.uid);
		BDLocation here = new BDLocation();
		here.setCity("绍兴");
		LocationClient.setGivenLocation(here);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		main.findViewById(R.id.radio_square_rl).performClick();
		StandIns.settle();
		main.findViewById(R.id.iv_live).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveMainActivity.class.getName(), next.getComponent().getClassName());
		LiveMainActivity home = Robolectric.buildActivity(LiveMainActivity.class, next).setup().get();
		StandIns.settle();
		List<String> hot = rows(home);
		assertTrue(hot.toString(), hot.contains("同城主播") && hot.contains("西湖边唱歌") && hot.contains("深夜电台"));

		home.findViewById(R.id.home_guanzhu_title).performClick();
		StandIns.settle();
		List<String> follow = rows(home);
		assertTrue(follow.toString(), follow.contains("关注的主播"));
		assertFalse(follow.toString(), follow.contains("同城主播"));

		home.findViewById(R.id.home_same_city_title).performClick();
		StandIns.settle();
		List<String> city = rows(home);
		assertTrue(city.toString(), city.contains("同城主播") && city.contains("绍兴"));
		assertFalse(city.toString(), city.contains("关注的主播"));
	}
}
