/*
 * Shows a swipe-to-refresh list of SucaiFlagInfo items that grows by scrolling to the end, with
 * the data source picked by the "intent_from_where" argument: favorites, a user's posts, or tag
 * content. onCreate reads the arguments, and onCreateView builds the list and starts the first
 * load. Pull-to-refresh, scroll-to-end, refresh() and publish events all go through loadData,
 * which replaces the adapter's items when given a null flag and otherwise appends the page after
 * that flag. The loading flag, set in loadMore and cleared in onFinish, allows only one load-more
 * request at a time.
 */
package com.landedor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.event.PublishEvent;
import com.landedor.ui.event.Event;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的收藏、我的投稿、标签列表页的素材列表
 */
public class IndexFragment extends Fragment {

    /**
     * Read only in setupList, where it decides whether items get a spacing decoration.
     */
    private String sucaiType;

    /**
     * Has no matching argument, so it must be called before onCreateView for the first tag-list
     * request to carry it; later calls only affect later loads.
     */
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    private TutuUsers user;   //附加在每一个素材上，可能为null
    private String hintNoData = null;
    /**
     * Chooses both the API call in loadData and which list field of the response is read; any
     * value other than the three handled ones sends no request at all.
     */
    private String fromWhere = null;
    /**
     * Passed only to the tag-content request.
     */
    private String contentType = null;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FeedAdapter adapter;

    /**
     * Guards loadMore only; pull-to-refresh and refresh() start requests without checking or
     * setting it.
     */
    private boolean loading = false;

    private String intentTag = null;   //标签列表页，意图Tag
    private String pageTag = null;     //标签列表页，页Tag

    private View rootView;

    public IndexFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so onEvent receives events for the whole fragment
        // lifetime.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            sucaiType = getArguments().getString("sucai_type");
            intentTag = getArguments().getString("intent_tag");
            user = (TutuUsers) getArguments().getSerializable("user");
            hintNoData = getArguments().getString("hint_no_data");
            fromWhere = getArguments().getString("intent_from_where");
            contentType = getArguments().getString("CONTENT_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because loadData hands it to the response listener as its ViewGroup.
        rootView = inflater.inflate(R.layout.fragment_sucai_list, container, false);
        initViews(rootView);
        setupList();
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sucai_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_sucai_list);
    }

    private void setupList() {
        final Context context = getContext();

        boolean isTouxiangTab = "touxiang".equals(sucaiType) || "biaoqing".equals(sucaiType);  //头像Tab或表情Tab

        //RecyclerView中Item的排列方式
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(getContext());
        recyclerView.setAdapter(adapter);

        //非头像、表情、diy类型时增加图片间距
        if (!isTouxiangTab && !"diy".equals(sucaiType)) {
            // Spacing is added for every sucaiType except the two avatar-style types and "diy".
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
            // Only the second offset is non-zero; its pixel size comes from the divider-space
            // dimension.
            spaceItemDecoration.setOffsets(0, this.getResources().getDimensionPixelSize(R.dimen.sucai_list_item_divider_space), 0, 0);
            recyclerView.addItemDecoration(spaceItemDecoration);
        }

        // 上拉加载更多, 下拉刷新在onRefresh方法
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItemIndex = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Loads more only when scrolling has stopped, the last visible position is the
                // adapter's last (e.g. 20 items and position 19), and the first fully visible item
                // is not position 0, so a list that fits on one screen never pages.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && ((lastVisibleItemIndex + 1) == recyclerView.getAdapter()
                        .getItemCount()) && (firstVisibleItemIndex != 0)) {
                    loadMore();
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);
        // The refresh is silent because the swipe spinner already shows progress.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新，传入空的lastFlag，获取最新的
                loadData(context, null, false);
            }
        });

        // First page, with the listener's progress indicator shown.
        loadData(context, null, true);
    }

    /**
     * Uses the list flag of the last item as the paging cursor; with no items yet it does nothing,
     * so paging cannot start before the first page arrives.
     */
    private void loadMore() {
        if (!loading) {
            List<SucaiFlagInfo> sucaiInfoList = adapter.getItems();
            if (sucaiInfoList.size() > 0) {
                loading = true;

                // Puts the adapter into its loading state until the response's onSuccess turns it
                // off.
                adapter.setLoading(true);
                adapter.notifyDataSetChanged();

                SucaiFlagInfo sucaiFlagInfo = sucaiInfoList.get(sucaiInfoList.size() - 1);
                loadData(getContext(), sucaiFlagInfo.getListflag(), false);
            }
        }
    }

    /**
     * A null lastFlag fetches the newest page and replaces the list, while a non-null one fetches
     * the page after that item and appends to it.
     */
    private void loadData(Context context, final String lastFlag, boolean showProgress) {
        //调用接口获取列表数据
        // lastFlag为null，获取最新的, 用于下拉刷新
        // lastFlag不为null, 用于加载更多
        JsonResponseListener<SucaiFlagInfoList> responseCallback = new JsonResponseListener<SucaiFlagInfoList>(context, showProgress, (ViewGroup) rootView) {

            @Override
            public void onSuccess(SucaiFlagInfoList data) {
                // Stays null when data is null or fromWhere matches none of the three pages; a
                // refresh then still clears the list and leaves it empty.
                List<SucaiFlagInfo> sucaiInfoList = null;
                if (data != null) {
                    if ("page_fav".equals(fromWhere)) {   //我的收藏
                        sucaiInfoList = data.getMyfavlist();
                    } else if ("page_publish".equals(fromWhere)) {  //我的投稿
                        sucaiInfoList = data.getPostlist();
                    } else if ("page_tag_list".equals(fromWhere)) {
                        sucaiInfoList = data.getTagcontentlist();
                    }

                    // Each item's content info must be non-null here, since the user is written
                    // onto every item of the page.
                    if (user != null && sucaiInfoList != null) {   //将用户信息附加在每一个素材上
                        for (SucaiFlagInfo info : sucaiInfoList) {
                            info.getContentinfo().setUserinfo(user);
                        }
                    }
                }

                // The old items are cleared only once a response arrives, so they stay on screen
                // while a refresh is in flight.
                if (lastFlag == null) {
                    adapter.getItems().clear();
                } else {
                    adapter.setLoading(false);
                }

                //移除重复的
                if (sucaiInfoList != null) {
                    // Relies on SucaiFlagInfo equality and edits the response list itself: with A
                    // and B shown and a page of A and C, only C is appended.
                    sucaiInfoList.removeAll(adapter.getItems());
                }
                if (sucaiInfoList != null) {
                    adapter.getItems().addAll(sucaiInfoList);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);

                loading = false;
            }
        };

        if ("page_fav".equals(fromWhere)) {   //我的收藏
            ApiClient.getInstance().getMyFavList(context, lastFlag, null, responseCallback);
        } else if ("page_publish".equals(fromWhere)) {   //我的投稿
            // Falls back to an empty user id when no user argument was given; the uid is turned
            // into a string by concatenation.
            String userId = "";
            if (user != null) {
                userId = user.getUid() + "";
            }
            ApiClient.getInstance().getUserPostList(context, userId, lastFlag, responseCallback);
        } else if ("page_tag_list".equals(fromWhere)) {   //标签列表页
            // intentTag comes from the arguments and pageTag from setPageTag.
            ApiClient.getInstance().getTagContentList(context, intentTag, pageTag, lastFlag, contentType, responseCallback);
        }
    }

    /**
     * Same request as pull-to-refresh, exposed for callers outside the fragment.
     */
    public void refresh() {
        loadData(getContext(), null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers every Event here because of the onEvent method name; only a PublishEvent
     * on the posts page triggers a reload.
     */
    public void onEvent(Event baseEvent) {
        if (baseEvent instanceof PublishEvent && "page_publish".equals(fromWhere)) {  //我的投稿
            refresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Empties the adapter and detaches it and all child views before the fragment is detached.
        super.onDetach();
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(null);
        recyclerView.removeAllViews();
        refreshLayout.removeAllViews();
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeAllViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the adapter to stop voice playback whenever the fragment is paused.
        adapter.stopVoice();
    }
}
