/*
 * Relays the SwipeRefreshLayout gesture to SucaiFragment, keeping the fragment and context given
 * at construction so that onRefresh needs no lookup.
 */
package com.landedor.ui.fragment;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh in SucaiFragment reloads the first page.
 */
class SucaiRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final SucaiFragment fragment;
    /**
     * Kept because loadData takes a Context on each call.
     */
    private final Context context;

    SucaiRefreshListener(SucaiFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onRefresh() {
        fragment.loadData(context, null, true);
    }
}
