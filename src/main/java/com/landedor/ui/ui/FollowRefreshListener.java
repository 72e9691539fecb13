package com.landedor.ui.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh on the follow feed asks for what is newer than the first item.
 */
class FollowRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final HomeMainFollowUI ui;

    FollowRefreshListener(HomeMainFollowUI ui) {
        this.ui = ui;
    }

    @Override
    public void onRefresh() {
        ui.loadDirection = "up";
        ui.loadFollowList(true);
    }
}
