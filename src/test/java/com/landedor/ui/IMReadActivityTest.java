/*
 * Resolves IMReadActivity by class name through the package manager, which fails unless the
 * manifest declares it, and then builds the screen. It reads the intent behind the tab host's
 * current tab, checks that it targets DLBookshelfProxyActivity, builds that bookshelf to check its
 * first text, and finally clicks cancel and expects the reading screen to be finishing.
 */
package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.ixlara.book.dynamicload.DLBookshelfProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old version's reading screen from its manifest entry: the reader plug-in's bookshelf is hosted in
 * its tab, and the cancel button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IMReadActivityTest {

	@Test
	public void hostsTheBookshelfAndCancelCloses() {
		// Called before the screen is built; the returned server is not kept.
		StandIns.server();
		Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.landedor.ui.IMReadActivity");
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
		IMReadActivity read = Robolectric.buildActivity(IMReadActivity.class, open).setup().get();

		TabHost tabs = read.findViewById(R.id.tab_host);
		// The shadow of the tab host gives the current tab spec, and that spec's shadow gives the
		// content intent, so the bookshelf's intent is read without starting it.
		Intent shelf = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(DLBookshelfProxyActivity.class.getName(), shelf.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(DLBookshelfProxyActivity.class, shelf).setup().get();
		assertTrue(StandIns.texts(shown.getWindow().getDecorView()).get(0).contains("没有书"));

		read.findViewById(R.id.im_bt_cancel).performClick();
		assertTrue(read.isFinishing());
	}
}
