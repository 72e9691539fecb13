package com.landedor.ui.ui;

import android.content.Context;

import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;

import java.util.List;

/**
 * One page of the home list. A null datetime (refresh) replaces the list, any other value appends
 * the page that follows it.
 */
class HomeListCallback extends JsonResponseListener<SucaiFlagInfoList> {
    private final HomeFrameLayout layout;
    private final String datetime;

    HomeListCallback(HomeFrameLayout layout, Context context, String datetime) {
        super(context);
        this.layout = layout;
        this.datetime = datetime;
    }

    @Override
    public void handleData(SucaiFlagInfoList data) {
        List<SucaiFlagInfo> page = data != null ? data.getIndexlist() : null;
        if (datetime == null) {
            layout.flagList.clear();
        }
        if (page != null) {
            // Items already shown are not added twice when pages overlap.
            page.removeAll(layout.flagList);
            layout.flagList.addAll(page);
        }
        layout.adapter.setData(layout.flagList);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        layout.listView.stopRefresh();
        layout.listView.stopLoadMore();
    }
}
