package com.landedor.ui.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Turns the home list's scrolling into a vertical distance and lets HomeFrameLayout show or hide its
 * title bar from it.
 */
class HomeListScrollListener implements AbsListView.OnScrollListener {
    private final HomeFrameLayout layout;
    private int lastFirstVisibleItem = 0;
    private int lastTop = 0;

    HomeListScrollListener(HomeFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        // Moving past whole rows counts their height (the first row's, as an estimate), plus the
        // change of the first row's top.
        int dy = (firstVisibleItem - lastFirstVisibleItem) * first.getHeight() + (lastTop - top);
        lastFirstVisibleItem = firstVisibleItem;
        lastTop = top;
        if (dy != 0) {
            layout.setTitleBarVisible(HomeFrameLayout.accessUpdateScrollOffset(layout, firstVisibleItem, dy));
        }
    }
}
