/*
 * Shows the hot or newest DIY templates in a three-column grid, chosen by the "title" intent
 * extra. That extra becomes listType, which picks the heading and is sent with every list request.
 * onCreate reads the extra, builds the grid and loads the first page once. Pull-to-refresh reloads
 * the first page, and scrolling near the end fetches the page after lastListFlag and appends it,
 * with isLoading holding back repeat requests while one is pending.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.DiyItemAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.DIYItem;
import com.landedor.ui.model.DIYItemExt;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 最热/最新
 */
public class DIYListActivity extends BaseActivity {
    public void onMore(View v) {
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    /**
     * Raw value of the "title" extra, passed as the list type in every request.
     */
    private String listType;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DiyItemAdapter adapter;
    private int lastListFlag;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diylist);
        // Must run first: it sets listType, which loadFirstPage and the later page requests send.
        String title = initScreenWidth();
        setupStatusBar();
        ((TextView) this.findViewById(R.id.tv_title)).setText(title);
        loadFirstPage();
    }

    /**
     * Maps listType to a heading: "hotlist" and "newlist" use string resources, and anything else,
     * including a missing extra, shows "DIY".
     */
    private String initScreenWidth() {
        listType = getIntent().getStringExtra("title");
        String title;
        if ("hotlist".equals(listType))
            title = getString(R.string.hot);
        else if ("newlist".equals(listType))
            title = getString(R.string.tag_newest);
        else title = "DIY";
        return title;
    }

    /**
     * Builds a three-column grid with its refresh and scroll listeners, plus an empty adapter that
     * loadFirstPage fills.
     */
    private void setupStatusBar() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        setupListeners(layoutManager);
        adapter = new DiyItemAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadNextPage() {
        // Asks for up to 45 items of listType after lastListFlag. A non-empty page moves
        // lastListFlag to its last item and is appended; an empty page leaves both unchanged.
        ApiClient.getInstance().getDiyList(this, "" + lastListFlag, listType, "", 45, new JsonResponseListener<DIYItemExt>(this) {
            @Override
            public void handleData(DIYItemExt data) throws JSONException {
                // isLoading is cleared on every response, so a later scroll can request again.
                isLoading = false;
                if (data != null) {
                    List<DIYItem> itemList = data.getTemplatelist();
                    if (!itemList.isEmpty()) {
                        lastListFlag = itemList.get(itemList.size() - 1).getListflag();
                        adapter.appendItems(itemList);
                    }
                }
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Also cleared on failure; otherwise load-more would stay blocked for the rest of
                // the screen's life.
                isLoading = false;
                super.handleFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    private void loadFirstPage() {
        // An empty cursor requests the first 45 items and replaces the grid. isLoading is not
        // touched, and an empty result keeps the current items.
        ApiClient.getInstance().getDiyList(DIYListActivity.this, "", listType, "", 45, new JsonResponseListener<DIYItemExt>(this) {
            @Override
            public void handleData(DIYItemExt data) throws JSONException {
                if (data != null) {
                    List<DIYItem> itemList = data.getTemplatelist();
                    if (!itemList.isEmpty()) {
                        lastListFlag = itemList.get(itemList.size() - 1).getListflag();
                        adapter.setItems(itemList);
                    }
                }
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.handleFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    private void setupListeners(final GridLayoutManager layoutManager) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
                // The spinner is hidden as soon as the request is sent, not when the response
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
                // 当前RecyclerView显示出来的最后一个的item的position
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // 当前RecyclerView的所有子项个数
                int itemCount = layoutManager.getItemCount();
                // The next page is requested only when no request is pending and the last visible
                // position is within two of the end. With 45 items (positions 0 to 44), 42+3=45
                // does not trigger, but 43+3=46 does.
                if (!isLoading) {
                    // 判断是否滚动到底部
                    if (lastPosition + 3 > itemCount) {
                        // Set before requesting, so further scroll events wait for the response.
                        isLoading = true;
                        // 加载更多功能的代码
                        loadNextPage();
                    }
                }
            }
        });
    }
}
