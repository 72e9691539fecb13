/*
 * Builds a square feed screen with a search entry, a go-live button, a strip of live rooms and a
 * paged list of posts in one FeedAdapter. A refresh reloads the live strip and the first post page
 * together. When scrolling stops on the last item, the next page is requested, using nextFlag as a
 * cursor. Each post response replaces the banners. A first-page response also clears the items and
 * adds hot posts before the new posts, and every post response updates nextFlag from the last
 * item.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.activity.LiveMainActivity;
import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.SearchSucaiActivity;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.ShowLiveList;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.xqs.XqsTopicList;

import java.util.List;

import org.json.JSONException;

public class HomeSquareLayout extends FrameLayout implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private Context context;

    /**
     * This is the cursor for the next page. It stays null until a response holds items, so a
     * load-more before then asks for the first page again.
     */
    private String nextFlag = null;
    private LinearLayoutManager layoutManager;


    public HomeSquareLayout(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    private void getLiveList() {
        ApiClient.getInstance().getTopLiveList(context, new JsonResponseListener<ShowLiveList>(context) {
            @Override
            public void handleData(ShowLiveList data) {
                // The live items are cleared on every response. They are refilled only when the
                // response has at least 3 entries, so a list of 2 leaves the strip empty.
                adapter.getLiveItems().clear();
                if (data != null && data.showlivelist != null && data.showlivelist.size() >= 3){
                    adapter.getLiveItems().addAll(data.showlivelist);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                //点击进入搜索
                context.startActivity(new Intent(context, SearchSucaiActivity.class));
                break;
            case R.id.iv_live:
                //去直播
                if (!MyApplication.getInstance().isLoggedIn()) {
                    // A user who is not logged in is sent to login instead, and the live screen is
                    // not opened.
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                context.startActivity(new Intent(context, LiveMainActivity.class));
                break;

        }
    }

    private void findViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void loadMore() {
        loadTopics(nextFlag);
    }

    private void setupView() {
        // The order matters: inflate, then findViews, then initRecycler, because initRecycler uses
        // refreshLayout and recyclerView.
        inflate(context, R.layout.activity_home_square, this);
        findViews();
        initRecycler();
    }

    private void initRecycler() {
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.iv_live).setOnClickListener(this);
        layoutManager = new LinearLayoutManager(context);
        adapter = new FeedAdapter(context);
        // The feed shows the interest-group section and tags its banners "xqs".
        adapter.setInterestGroupShown(true);
        adapter.setBannerTag("xqs");
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);
        // A pull refresh reloads both the live strip and the first post page; the spinner is
        // cleared in dismissLoading of the post request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLiveList();
                loadTopics(null);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisabledItem = layoutManager.findLastVisibleItemPosition();
                int firstVisabledItem = layoutManager.findFirstVisibleItemPosition();
                // A page load starts only after scrolling settles with lastVisabledItem on the
                // final adapter item, firstVisabledItem not 0 and the adapter not loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //需要判断是否是加载前状态
                    if (lastVisabledItem + 1 == recyclerView.getAdapter().getItemCount()) {
                        // When the first visible item is 0 while the last is also visible, the
                        // whole list fits on screen, so no further page is requested.
                        if (firstVisabledItem == 0) {
                            //列表还不足，不用加载
                        } else if (!adapter.isLoading()) {
                            loadMore();
                        }
                    }
                }
            }

        });

        // The first load happens at construction time, not on attach.
        getLiveList();
        loadTopics(null);
    }

    /**
     * A null or empty flag means the first page; any other value is the listflag of the last item
     * already shown.
     */
    private void loadTopics(final String flag) {
        ApiClient.getInstance().getPostList(context, flag, new JsonResponseListener<XqsTopicList>(context) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
                // This clears the adapter's loading flag, redraws, and stops the refresh spinner.
                // handleData calls no notifyDataSetChanged, so this is the only adapter notify in
                // this listener.
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void handleData(XqsTopicList data) throws JSONException {
                // Banners are replaced on every page, including load-more pages, so an empty
                // banner list on page two clears them.
                adapter.getBanners().clear();
                if (data.getBannerlist() != null && data.getBannerlist().size() > 0) {
                    adapter.getBanners().addAll(data.getBannerlist());
                }

                // This edits the adapter's own item list in place.
                List<SucaiFlagInfo> sucaiFlagInfoList = adapter.getItems();
                if (TextUtils.isEmpty(flag)) {
                    sucaiFlagInfoList.clear();
                }
                // Hot posts are added only on the first page, ahead of the new posts.
                if (data.getHotposts() != null && TextUtils.isEmpty(flag)) { //只有第一页才需要显示热门帖子
                    for (SucaiInfo infoModel : data.getHotposts()) {
                        SucaiFlagInfo sucaiFlagInfo = toFlagInfo(infoModel);
                        sucaiFlagInfoList.add(sucaiFlagInfo);
                    }
                }
                if (data.getNewposts() != null && !data.getNewposts().isEmpty()) {
                    //拿listflag用于加载更多
                    List<SucaiInfo> posts = data.getNewposts();
                    for (SucaiInfo sucaiInfo : posts) {
                        SucaiFlagInfo sucaiFlagInfo = toFlagInfo(sucaiInfo);
                        sucaiFlagInfoList.add(sucaiFlagInfo);
                    }
                }
                // For example, a first page with 2 hot posts and 10 new posts sets nextFlag to the
                // sucaiid of the tenth new post. An empty result keeps the previous nextFlag.
                if (sucaiFlagInfoList.size() > 0) {
                    nextFlag = sucaiFlagInfoList.get(sucaiFlagInfoList.size() - 1).getListflag();
                }
            }

            // Wraps a post and uses its sucaiid as the listflag that paging reads back.
            private SucaiFlagInfo toFlagInfo(SucaiInfo infoModel) {
                SucaiFlagInfo sucaiFlagInfo = new SucaiFlagInfo();
                sucaiFlagInfo.setContentinfo(infoModel);
                sucaiFlagInfo.setListflag(infoModel.getSucaiid());
                return sucaiFlagInfo;
            }

        });
    }


}
