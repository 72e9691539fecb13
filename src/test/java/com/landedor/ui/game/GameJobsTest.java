package com.landedor.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.GameActivity;
import com.landedor.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import shouji.gexing.framework.utils.ToastUtils;

/** The mini-games job: Home's game entry, gated by the startup config, and the game screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	@Test
	public void homeGameEntryOpensTheGameScreenWhoseControlsWork() throws Exception {
		StandIns.signIn("玩家" + System.nanoTime() % 100000);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();

		main.findViewById(R.id.youxi_view).performClick();
		Intent game = started(main, GameActivity.class);
		assertNotNull(game);

		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, game).setup();
		GameActivity screen = controller.get();
		StandIns.wait(Duration.ofMillis(600));
		List<String> texts = StandIns.texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("小游戏") && texts.contains("显示迁移控件"));
		// the delayed setup hands the screen to the game SDK (stand-in) as its listener
		assertSame(screen, sdk("stateCallback"));
		CheckBox moveSwitch = screen.findViewById(R.id.move_view_switch);
		moveSwitch.performClick();
		assertNotNull(sdk("moveView"));
		moveSwitch.performClick();
		assertNull(sdk("moveView"));

		View back = screen.findViewById(R.id.left_imageview);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(screen.isFinishing());
		controller.destroy();
		assertNull(sdk("stateCallback"));
	}

	/** Without the startup config (signed out), or when it turns games off, the entry only says so. */
	@Test
	public void gameEntryStaysClosedWithoutTheStartupConfigOrWhenItIsOff() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		forgetRecentToasts();
		main.findViewById(R.id.youxi_view).performClick();
		assertEquals("小游戏暂未开发！", ShadowToast.getTextOfLatestToast());
		assertNull(started(main, GameActivity.class));

		StandIns.server().store.catalog.addProperty("showgameplay", 0);
		try {
			StandIns.signIn("无游戏" + System.nanoTime() % 100000);
			StandIns.wait(Duration.ofSeconds(3));
			ShadowToast.reset();
			main.findViewById(R.id.youxi_view).performClick();
			assertEquals("小游戏暂未开发！", ShadowToast.getTextOfLatestToast());
			assertNull(started(main, GameActivity.class));
		} finally {
			StandIns.server().store.catalog.addProperty("showgameplay", 1);
		}
	}

	/** What the app handed to the game SDK's facade (the stand-in keeps it in a field of that name). */
	private static Object sdk(String field) throws Exception {
		Field f = com.cmcm.cmgame.a_2.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	/** The next started activity of the given class (any one for null), or null. */
	private static Intent started(Activity from, Class<?> type) {
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (type == null || (next.getComponent() != null
					&& type.getName().equals(next.getComponent().getClassName()))) {
				return next;
			}
		}
		return null;
	}

	/**
	 * ToastUtils drops a short toast while an earlier one's key waits for its 2 s removal; Robolectric's
	 * looper reset between tests drops that removal, so a toast of an earlier test would hide this one.
	 */
	private static void forgetRecentToasts() throws Exception {
		Field f = ToastUtils.class.getDeclaredField("recentMessages");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}
}
