/*
 * When scrolling settles, checks whether the adapter's last item is on screen and, if so, calls
 * SucaiFragment.loadMore. The check runs only on the idle state, so each stop gives at most one
 * call.
 */
package com.landedor.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks SucaiFragment for the next page when scrolling stops with the last row visible.
 */
class SucaiScrollListener extends RecyclerView.OnScrollListener {
    private final SucaiFragment fragment;

    SucaiScrollListener(SucaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Without an adapter there is no item count to compare with, so nothing happens.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getAdapter() == null) {
            return;
        }
        int lastVisible = RecyclerView.NO_POSITION;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {   // GridLayoutManager too
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last visible position, and the largest is the bottom-most
            // item. For example, spans showing 7 and 9 give 9.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        // With 10 items, a lastVisible of 9 matches and loads more; NO_POSITION (-1) matches only
        // an empty adapter's count of 0.
        if (lastVisible + 1 == recyclerView.getAdapter().getItemCount()) {
            fragment.loadMore();
        }
    }
}
