/*
 * Writes a follow-feed response straight into HomeMainFollowUI's shared fields: the adapter's item
 * list, pendingCount, hasMore, isToTop and the empty-state image. The pull flag given at
 * construction decides between prepending and appending. onFinish then ends the refresh spinner,
 * re-enables load-more, and redraws the whole list.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.view.View;

import com.landedor.ui.R;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.FollowFeedEntity;
import com.landedor.ui.model.SucaiFlagInfo;

import java.util.List;

/**
 * One page of the follow feed. A pull puts the newer items on top and says how many came; a
 * load-more appends the older ones, and an empty page ends paging.
 */
class FollowListCallback extends JsonResponseListener<FollowFeedEntity> {
    private final HomeMainFollowUI ui;
    private final Context context;
    private final boolean pull;

    FollowListCallback(HomeMainFollowUI ui, Context context, boolean pull) {
        super(context);
        this.ui = ui;
        this.context = context;
        this.pull = pull;
    }

    @Override
    public void handleData(FollowFeedEntity data) {
        List<SucaiFlagInfo> items = ui.adapter.getItems();
        List<SucaiFlagInfo> page = data != null ? data.getFeedlist() : null;
        // The server asks to drop what is shown, e.g. after the followed users changed.
        if (data != null && data.getDeletelocallist() != 0) {
            items.clear();
        }
        // This is measured before duplicates are removed. For example, a page of 5 items that are
        // all already shown gives a count of 0 but still keeps hasMore true.
        boolean pageHasItems = page != null && page.size() > 0;
        if (page != null) {
            // removeAll matches by the items' equals and edits the response's own list in place.
            page.removeAll(items);
        }
        int count = page != null ? page.size() : 0;
        if (pull) {
            if (count > 0) {
                items.addAll(0, page);
            }
            // pendingCount is the number of items left after duplicates are dropped, and it can be
            // 0.
            ui.pendingCount = count;
            showUpdateStatus(count);
            // isToTop is consumed once, so later pulls leave the scroll position alone.
            if (ui.isToTop) {
                ui.isToTop = false;
                ui.recyclerView.scrollToPosition(0);
            }
        } else {
            if (count > 0) {
                items.addAll(page);
            }
            // An empty page stops FollowScrollListener from asking for more; a page made only of
            // duplicates does not.
            ui.hasMore = pageHasItems;
        }
        ui.noFollowImage.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showUpdateStatus(int count) {
        ui.updateStatusText.setText(count > 0 ? context.getString(R.string.follow_update_count, count)
                : context.getString(R.string.follow_no_update));
        ui.updateStatusText.setVisibility(View.VISIBLE);
        // The status text hides itself again 2000 ms after it is shown.
        ui.updateStatusText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ui.updateStatusText.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        ui.swipeRefresh.setRefreshing(false);
        // Load-more is turned back on here because FollowScrollListener turns it off before each
        // request.
        ui.canLoadMore = true;
        ui.adapter.setLoading(false);
        // The whole list is redrawn because items may have been added at either end, or all
        // cleared.
        ui.adapter.notifyDataSetChanged();
    }
}
