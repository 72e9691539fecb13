/*
 * Shows recommended DIY templates in a three-column grid under a header, with buttons that open
 * the hot, newest and own-DIY lists. The first page loads on each onResume and replaces the
 * adapter's items. Scrolling near the end calls setupStatusBar, which requests the page after
 * lastListFlag and appends it. lastListFlag holds the list flag of the last item received, and
 * isLoading stops the scroll listener from sending another page request while one is pending.
 * onStop empties the adapter, so the next onResume starts from a fresh first page.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class DIYImageActivity extends BaseActivity {
    @Override
    public void onBack(View v) {
        finish();
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DiyItemAdapter adapter;
    /**
     * Cursor sent with the next-page request; it is 0 until a page arrives, then the list flag of
     * the last item received.
     */
    private int lastListFlag;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diyimage);
        ((TextView) this.findViewById(R.id.tv_title)).setText(this.getString(R.string.home_diy));
        ((TextView) this.findViewById(R.id.tv_more)).setText(this.getString(R.string.my_diy));
        this.findViewById(R.id.rl_more).setVisibility(View.VISIBLE);
        // Builds the grid and adapter only; items come from loadFirstPage in onResume.
        initScreenWidth();
    }

    public void onHotClick(View v) {
        // DIYListActivity reads the "title" extra to pick the list type and its heading.
        startActivity(new Intent(this, DIYListActivity.class).putExtra("title", "hotlist"));
    }

    public void onMore(View v) {
        startActivity(new Intent(this, MyDIYActivity.class));
    }

    public void onNewestClick(View v) {
        startActivity(new Intent(this, DIYListActivity.class).putExtra("title", "newlist"));
    }

    private void initScreenWidth() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        setupListeners(layoutManager);
        View headerView = LayoutInflater.from(this).inflate(R.layout.diy_header, null);
        adapter = new DiyItemAdapter(this);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    private void setupStatusBar() {
        // Requests up to 45 "recommendlist" items after lastListFlag. A non-empty page moves
        // lastListFlag to its last item and is appended; an empty page leaves both unchanged.
        ApiClient.getInstance().getDiyList(this, "" + lastListFlag, "recommendlist", "", 45, new JsonResponseListener<DIYItemExt>(this) {
            @Override
            public void handleData(DIYItemExt data) throws JSONException {
                // isLoading is cleared when any response or failure arrives, and while it is
                // set the scroll listener requests nothing.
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
                isLoading = false;
                super.handleFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    private void loadFirstPage() {
        // An empty cursor asks for the first page, which replaces all items. This request does not
        // touch isLoading, and an empty result keeps whatever the adapter already shows.
        ApiClient.getInstance().getDiyList(DIYImageActivity.this, "", "recommendlist", "", 45, new JsonResponseListener<DIYItemExt>(this) {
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

    @Override
    protected void onResume() {
        super.onResume();
        loadFirstPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, returning to the screen shows an empty grid until the request from onResume
        // returns.
        adapter.setItems(new ArrayList<DIYItem>());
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
                // Load-more fires only when no page request is pending and the last visible
                // position is within two of the end. With 30 items (positions 0 to 29), 27+3=30
                // does not trigger, but 28+3=31 does.
                if (!isLoading) {
                    // 判断是否滚动到底部
                    if (lastPosition + 3 > itemCount) {
                        // Set before the request, so further scroll events that come before the
                        // response send nothing.
                        isLoading = true;
                        // 加载更多功能的代码
                        setupStatusBar();
                    }
                }
            }
        });
    }
}
