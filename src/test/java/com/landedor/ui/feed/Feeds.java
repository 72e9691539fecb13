package com.landedor.ui.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.StandIns;

import java.lang.reflect.Field;
import java.time.Duration;

import appserver.Store;

/** Helpers of the feed, detail and search tests: items in the store, scrolling, started screens. */
final class Feeds {

	private Feeds() {
	}

	static Store store() {
		return StandIns.server().store;
	}

	/** A new user with a name unique to this run. */
	static Store.User user(String name) {
		Store store = store();
		return store.newUser(null, null, name + store.nextId());
	}

	static Store.Content item(Store.User author, String type, String text) {
		Store.Content c = store().addContent(author.uid, type);
		c.content = text;
		c.title = text;
		return c;
	}

	/** Flowers on the item from that many new users. */
	static void flowers(Store.Content c, int n) {
		for (int i = 0; i < n; i++) {
			store().flower(c, user("fan").uid);
		}
	}

	/** Scrolls the list to its last row and lets it come to rest, as a user's fling does. */
	static void scrollToEnd(RecyclerView list) {
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		StandIns.wait(Duration.ofSeconds(2));
	}

	/** A pull-down on the list, as the user's swipe ends: the layout's refresh listener runs. */
	static void pullToRefresh(SwipeRefreshLayout layout) {
		try {
			Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
			listener.setAccessible(true);
			layout.setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		StandIns.settle();
	}

	/** The first shown view under root whose text is the given one. */
	static TextView textView(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = textView(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of the list (its direct child) that shows the given text. */
	static View row(RecyclerView list, String text) {
		for (int pos = -1; pos < list.getAdapter().getItemCount(); pos++) {
			if (pos >= 0) {
				// not on screen: bring the rows into view one by one, as scrolling does
				list.scrollToPosition(pos);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				if (textView(list.getChildAt(i), text) != null) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row shows " + text + " in " + StandIns.texts(list));
	}

	/** The first view under root of the given class. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The next activity the given one started, of the given class (others before it are skipped). */
	static Intent started(Activity from, Class<? extends Activity> type) {
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	static void clearStarted(Activity from) {
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
	}
}
