package com.landedor.ui.fragment;

import android.content.Context;
import android.view.ViewGroup;

import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;

import java.util.List;

/**
 * One page of SucaiFragment's list (favourites or published items). A null listFlag asks for the
 * first page, which replaces the list; any other flag appends the page after that item.
 */
class SucaiLoadCallback extends JsonResponseListener<SucaiFlagInfoList> {
    private final SucaiFragment fragment;
    private final String listFlag;

    SucaiLoadCallback(SucaiFragment fragment, Context context, boolean isRefresh, ViewGroup container, String listFlag) {
        // The loading view shows only for a first page.
        super(context, isRefresh, container);
        this.fragment = fragment;
        this.listFlag = listFlag;
        if (isRefresh) {
            fragment.loading = true;
        }
    }

    @Override
    public void handleData(SucaiFlagInfoList data) {
        List<SucaiFlagInfo> page = null;
        if (data != null) {
            // The favourites reply fills myfavlist, the published-items reply fills postlist.
            page = data.getMyfavlist() != null ? data.getMyfavlist() : data.getPostlist();
        }
        List<SucaiFlagInfo> items = fragment.adapter.getItems();
        boolean pageHasItems = page != null && page.size() > 0;
        if (listFlag == null) {
            items.clear();
        }
        if (page != null) {
            // Items already shown are not added twice when pages overlap.
            page.removeAll(items);
            items.addAll(page);
        }
        // An empty page means the list is complete.
        fragment.adapter.setLoadingMore(pageHasItems);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.loading = false;
        fragment.loadingMore = false;
        fragment.adapter.setLoading(false);
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshLayout.setRefreshing(false);
    }
}
