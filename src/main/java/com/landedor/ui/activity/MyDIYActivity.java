/*
 * Shows the user's own DIY images in a three-column grid and lets them pick some and hand them to
 * PublishPicDataActivity. onCreate builds the views, then loadData fetches the first page with an
 * empty flag and replaces the adapter's items. The scroll listener calls loadMore near the end of
 * the list, and loadMore sends lastFlag as the cursor and appends the results. The loading field
 * keeps a second loadMore from starting while one is in flight. onMore switches the adapter
 * between browsing and selecting, and adapter callbacks keep the button text showing the selected
 * count.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.DiyImageSelectAdapter;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.MyDIYItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MyDIYActivity extends BaseActivity implements DiyImageSelectAdapter.SelectionListener {

    /**
     * Listflag of the last item on the most recent non-empty page, sent by loadMore as the paging
     * cursor; an empty page leaves it unchanged.
     */
    private int lastFlag;
    private DiyImageSelectAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * True while the adapter is in selection mode; only onMore flips it.
     */
    private boolean editMode = false;

    private void setupStatusBar() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        // setupListeners needs refreshLayout and recyclerView assigned and the layout manager
        // attached before it registers listeners.
        recyclerView.setLayoutManager(layoutManager);
        setupListeners(layoutManager);
        // The activity is passed twice; the second argument is the SelectionListener whose
        // onSelectionChanged rewrites the tv_more text.
        adapter = new DiyImageSelectAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Uses the same request as loadData but with lastFlag as the cursor, so results follow the
        // last item already shown.
        ApiClient.getInstance().getMyDiyList(this, "" + lastFlag, 45, new JsonResponseListener<List<MyDIYItem>>(this) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
                // Clearing the flag here lets onScrolled trigger the next page, whether or not the
                // page had data.
                loading = false;
            }

            @Override
            public void handleData(List<MyDIYItem> data) throws JSONException {
                // An empty page adds nothing and keeps lastFlag, so the next trigger asks for the
                // same cursor again.
                if (data == null || data.isEmpty()) return;
                lastFlag = data.get(data.size() - 1).getListflag();
                adapter.addItems(data);
            }

            @Override
            public void handleFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.handleFailure(i, headers, s, throwable);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The empty flag asks for the list from its start; setItems replaces whatever was shown,
        // and an empty response keeps the old items and lastFlag.
        ApiClient.getInstance().getMyDiyList(this, "", 45, new JsonResponseListener<List<MyDIYItem>>(this) {
            @Override
            public void handleData(List<MyDIYItem> data) throws JSONException {
                if (data != null && !data.isEmpty()) {
                    lastFlag = data.get(data.size() - 1).getListflag();
                    adapter.setItems(data);
                }
            }

            @Override
            public void handleFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.handleFailure(i, headers, s, throwable);
            }
        });
    }

    public void initScreenWidth() {//跳转到发布页面
        // Each selected URL becomes one EditPicDataImgInfo that uses the URL for both its first
        // and third arguments.
        List<String> imageUrls = adapter.getSelectedUrls();
        List<EditPicDataImgInfo> imgList = new ArrayList<EditPicDataImgInfo>();
        for (String imageUrl : imageUrls) {
            EditPicDataImgInfo info = new EditPicDataImgInfo(imageUrl, 2, imageUrl);
            imgList.add(info);
        }

        Intent intent = new Intent(this, PublishPicDataActivity.class);
        // The list travels as a Gson JSON string because the Intent extra holds a String.
        String json = new Gson().toJson(imgList);
        intent.putExtra("imgList", json);
        intent.putExtra("isTouxiang", false);
        intent.putExtra("isDiy", true);
        startActivity(intent);
        // The selection is cleared before finish so the adapter holds no selected URLs after the
        // hand-off.
        adapter.setSelectedUrls(null);
        finish();
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_diylist);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        String title = getString(R.string.my_diy);
        titleView.setText(title);

        TextView moreView = (TextView) findViewById(R.id.tv_more);
        moreView.setText(getString(R.string.select));
        findViewById(R.id.rl_more).setVisibility(View.VISIBLE);

        setupStatusBar();

        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * From browse mode, a tap enables selection and shows a count of 0. In selection mode with at
     * least one pick, it publishes and returns with editMode unchanged. In selection mode with
     * nothing picked, it turns selection off and restores the select label.
     */
    public void onMore(View view) {
        if (editMode) {
            if (adapter.getSelectedUrls().size() > 0) {
                initScreenWidth();
                return;
            } else {
                adapter.setSelectable(false);
            }
        } else {
            adapter.setSelectable(true);
        }
        editMode = !editMode;
        if (editMode) {
            showSelectedCount(0);
        } else {
            TextView moreView = (TextView) findViewById(R.id.tv_more);
            moreView.setText(getString(R.string.select));
        }
    }

    private void showSelectedCount(int selectedCount) {
        TextView moreView = (TextView) findViewById(R.id.tv_more);
        // complete_hint is a format string that takes the count, for example 2 after two picks.
        String hint = String.format(getString(R.string.complete_hint), selectedCount);
        moreView.setText(hint);
    }

    private void setupListeners(final GridLayoutManager layoutManager) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // The spinner is hidden as soon as the request is started, not when the response
                // arrives.
                refreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name, this holds the last visible position. With 45 items, a value
                // of 43 gives 46 > 45 and loads more, while 42 gives 45 and does not. Loading
                // starts once one of the final two positions is on screen.
                int firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (!loading) {
                    // 接近列表末尾时加载更多
                    if (firstVisibleItem + 3 > totalItemCount) {
                        loading = true;
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * Guards loadMore against repeated triggers while scrolling; set in onScrolled and cleared in
     * loadMore's dismissLoading.
     */
    private boolean loading = false;

    @Override
    public void onSelectionChanged(int count) {
        showSelectedCount(count);
    }
}
