package com.landedor.ui.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.model.SucaiFlagInfo;

import java.util.List;

/**
 * Follow feed scrolling: the title bar leaves while scrolling down and comes back while scrolling
 * up, and stopping at the last row asks for the older items after it.
 */
class FollowScrollListener extends RecyclerView.OnScrollListener {
    private final HomeMainFollowUI ui;
    private boolean titleBarShown = true;

    FollowScrollListener(HomeMainFollowUI ui) {
        this.ui = ui;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0 && titleBarShown) {
            titleBarShown = false;
            ui.animateTitleBar(false);
        } else if (dy < 0 && !titleBarShown) {
            titleBarShown = true;
            ui.animateTitleBar(true);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !ui.canLoadMore || !ui.hasMore) {
            return;
        }
        List<SucaiFlagInfo> items = ui.adapter.getItems();
        if (items.size() > 0 && ui.layoutManager.findLastVisibleItemPosition() + 1 == ui.adapter.getItemCount()) {
            // One page request at a time; FollowListCallback allows the next one.
            ui.canLoadMore = false;
            ui.loadDirection = "down";
            ui.lastFlag = items.get(items.size() - 1).getListflag();
            ui.loadFollowList(false);
        }
    }
}
