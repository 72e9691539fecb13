/*
 * Shows the home-page list for one tag: pages of index items fetched with getIndexList, feed ads
 * from one of two ad SDKs chosen by the "flowlist_ad" preference, and scroll reports that let a
 * header react. onCreate reads the tag and type and works out the header heights, and onCreateView
 * adds top padding for that header and starts the first load. Each loadData call first requests
 * ads unless the current user is a VIP user, then requests the list. Ad callbacks insert ads into
 * the adapter as they arrive. The fragment is registered on EventBus from onAttach to onDetach,
 * and a MediaEvent updates the flower fields of the matching item.
 */
package com.landedor.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.landedor.ui.R;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.MediaEvent;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.listener.ScrollCallback;
import com.landedor.ui.util.NativeAdListener;
import com.landedor.ui.util.AdSdkManager;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.util.AdIds;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;
import com.landedor.ui.model.TutuUsers;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import shouji.gexing.framework.utils.ScreenUtils;

/**
 * 首页按标签展示的素材列表
 */
public class IndexListFragment extends Fragment {

    /**
     * Sent with every index request.
     */
    private String sucaiTag;
    /**
     * Read only by loadMore, where two types skip their first load-more trigger.
     */
    private String sucaiType;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Held as the base type; the scroll listener handles list, grid and staggered managers, and
     * setupList assigns a LinearLayoutManager.
     */
    private RecyclerView.LayoutManager layoutManager;
    private FeedAdapter adapter;

    private View rootView;
    private TTAdNative adNative;   //今日头条创建广告位管理对象
    private boolean canLoadMore = true;  //是否可以加载更多，签名、网名首次不加载更多

    private ScrollCallback scrollCallback = null;   //顶部Header滚动回调

    private int totalScrollY = 0;       // 记录当前Tab的列表，滑动的总的距离
    private int headerHeight = 0;       // ActionBar与Tab的总高度
    private int actionBarHeight = 0;    // ActionBar的高度
    private int scrollDelta = 0;        // 带正负符号的间隔滑动距离，标识向上或向下滑动

    private boolean loadingMore = false;   //加载更多中

    public IndexListFragment() {
    }

    /**
     * May stay null; onScrolled checks before calling it.
     */
    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sucaiTag = getArguments().getString("sucai_tag");
            sucaiType = getArguments().getString("sucai_type");
        }

        // Local values shadow the fields; the stored headerHeight is tab plus action bar only and
        // never includes the status bar.
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.sucai_list_tab_height);
        headerHeight = tabHeight + actionBarHeight;
        this.actionBarHeight = actionBarHeight;

        // Built from the application context.
        adNative = AdSdkManager.getAdManager(getContext().getApplicationContext()).createAdNative(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(getContext());
        recyclerView.setAdapter(adapter);

        //增加顶部空白间隙
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height) + getResources().getDimensionPixelSize(R.dimen.sucai_list_tab_height);
        // On API 21 and later the local headerHeight also includes the status bar, so the padding
        // and refresh offsets below are larger than the field used for scroll decisions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerHeight += DisplayUtils.getStatusBarHeight(getContext());
            recyclerView.setPadding(0, headerHeight, 0, 0);
        } else {
            recyclerView.setPadding(0, headerHeight, 0, 0);
        }

        // 上拉加载更多, 下拉刷新在onRefresh方法
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both stay 0 for any other layout manager, so the firstVisible != 0 test fails
                // and nothing loads.
                int lastVisibleItemPosition = 0;
                int firstVisibleItemPosition = 0;

                if (layoutManager instanceof LinearLayoutManager) {      //列表布局
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {  //网格布局
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {   //瀑布流布局
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    // Staggered grids report one position per span, so the largest last position
                    // and the smallest first position stand for the whole list.
                    int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                    lastVisibleItemPosition = maxPosition(into);

                    int[] first = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findFirstVisibleItemPositions(first);
                    firstVisibleItemPosition = minPosition(first);
                }

                // Same end-of-list test as the list page: scrolling has stopped, the last item is
                // visible, and the list is not at position 0.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && ((lastVisibleItemPosition + 1) == recyclerView.getAdapter()
                        .getItemCount()) && (firstVisibleItemPosition != 0)) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Called before totalScrollY is updated, so it sees the distance before this
                // scroll step.
                boolean hideTitlebar = updateScrollDelta(totalScrollY, dy);
                if (scrollCallback != null) {   //通知顶部Header
                    scrollCallback.onHeaderScroll(hideTitlebar);
                }

                totalScrollY += dy;  //总的滚动距离
            }
        });

        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);
        // Spinner start is headerHeight minus 40dp and its end is headerHeight plus 24dp; with a
        // 200px header at density 2, 200-80=120 and 200+128-80=248.
        int headerOffset = ScreenUtils.getInstance(getContext()).dpToPx(40.0F);
        int headerExtraOffset = ScreenUtils.getInstance(getContext()).dpToPx(64.0F);
        refreshLayout.setProgressViewOffset(false, headerHeight - headerOffset, headerHeight + headerExtraOffset - headerOffset);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(context, null, false);
            }
        });

        // First page, with a null flag.
        loadData(context, null, true);
    }

    /**
     * Requests two full-width, auto-height native express ads; results reach adListener.
     */
    private void loadQqAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), adSize, AdIds.getQqAppId(), AdIds.getAdAppId(0), adListener);
        nativeExpressAD.loadAD(2);
    }

    /**
     * Builds the AdSlot on first use and reuses it, asking for three feed ads at 640x320; onError
     * is empty, so a failed load just adds no ads.
     */
    private void loadTouTiaoAd() {   //今日头条广告
        if (adSlot == null) {
            adSlot = new AdSlot.Builder().setCodeId("YOUR_TT_CODE_ID").setSupportDeepLink(true).setImageAcceptedSize(640, 320).setAdCount
                    (3).build();
        }

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list != null) {
                    adapter.insertFeedAds(list, true);
                }
            }
        });
    }

    /**
     * Returns Integer.MAX_VALUE for an empty array; for {3, 5} it returns 3.
     */
    private int minPosition(int[] arr) {
        int min = Integer.MAX_VALUE;
        for (int i : arr) {
            min = Math.min(min, i);
        }
        return min;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array; for {3, 5} it returns 5.
     */
    private int maxPosition(int[] arr) {
        int max = Integer.MIN_VALUE;
        for (int i : arr) {
            max = Math.max(max, i);
        }
        return max;
    }

    /**
     * 更新带方向的滑动距离，结果用于通知顶部Header
     *
     * @param totalScrollY 总的滑动距离
     * @param dy           本次滑动距离
     */
    private boolean updateScrollDelta(int totalScrollY, int dy) {
        int delta = dy;

        //限制单次滑动距离不超过ActionBar的高度
        if (delta > actionBarHeight) {
            delta = actionBarHeight;
        } else if (delta < -actionBarHeight) {
            delta = -actionBarHeight;
        }

        //同一方向累加，方向改变时重新计数
        if (Math.signum(delta) * Math.signum(scrollDelta) < 0) {
            // 滑动方向不同
            scrollDelta = delta;
        } else {
            scrollDelta += delta;
        }

        // At the very top, e.g. totalScrollY 0, this is true no matter the direction.
        return totalScrollY < headerHeight || scrollDelta <= -actionBarHeight;
    }

    /**
     * For "qianming" and "wangming", canLoadMore makes the triggers alternate: the first trigger
     * only clears the flag, the next one loads and sets it again, so the third skips. If the list
     * is empty when the load would run, the flag stays cleared and the next trigger tries again.
     */
    private void loadMore() {
        if (("qianming".equals(sucaiType) || "wangming".equals(sucaiType)) && canLoadMore) {  //签名、网名首次不加载更多
            canLoadMore = false;
        } else {
            if (!loadingMore) {
                List<SucaiFlagInfo> sucaiInfoList = adapter.getItems();
                if (sucaiInfoList.size() > 0) {
                    loadingMore = true;

                    adapter.setLoading(true);
                    adapter.notifyDataSetChanged();

                    SucaiFlagInfo sucaiFlagInfo = sucaiInfoList.get(sucaiInfoList.size() - 1);
                    loadData(getContext(), sucaiFlagInfo.getListflag(), false);
                    canLoadMore = true;
                }
            }
        }
    }

    private void loadData(final Context context, final String lastFlag, boolean showProgress) {
        // The ad SDK is picked by the "flowlist_ad" value, with "tt" as the default, so the
        // feed-ad path runs unless another value is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);

        // VIP users get no ad requests, and the held ad lists are emptied.
        TutuUsers tutuUsers = MyApplication.getInstance().getCurrentUser();
        boolean isAdVip = tutuUsers != null && tutuUsers.isVipUser();
        if (!isAdVip) {
            boolean isTt = "tt".equals(sharedPreferences.getString("flowlist_ad", "tt"));
            if (isTt) {
                loadTouTiaoAd();
            } else {
                loadQqAd();
            }
        } else {
            ttFeedAds.clear();
            nativeAdViews.clear();
        }

        //获取标签下的列表
        JsonResponseListener<SucaiFlagInfoList> responseCallback = new JsonResponseListener<SucaiFlagInfoList>(context) {

            @Override
            public void onSuccess(SucaiFlagInfoList data) throws JSONException {
                // Clearing waits for the response so old items stay visible during a refresh.
                if (lastFlag == null) {
                    adapter.getItems().clear();
                } else {
                    adapter.setLoading(false);
                }

                // New items already shown are dropped by equality before the rest are appended to
                // the end.
                List<SucaiFlagInfo> sucaiInfoList = data.getIndexlist();
                if (sucaiInfoList != null) {
                    sucaiInfoList.removeAll(adapter.getItems());
                    adapter.getItems().addAll(sucaiInfoList);
                }

                // The preference is read again here, so the insertion path follows its value when
                // the response arrives, not when the request was made.
                if ("tt".equals(context.getSharedPreferences("mcc", Context.MODE_PRIVATE).getString("flowlist_ad",
                        "tt"))) {
                    adapter.insertFeedAds(ttFeedAds, false);
                } else {
                    adapter.insertNativeAds(nativeAdViews, false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Redraws the list, stops the spinner and reopens loadMore after the request.
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);

                loadingMore = false;
            }
        };

        ApiClient.getInstance().getIndexList(context, sucaiTag, lastFlag, responseCallback);
    }

    /**
     * Cleared for VIP users and handed to the adapter after every page when the non-"tt" path is
     * chosen.
     */
    private List<NativeExpressADView> nativeAdViews = new ArrayList<>();
    /**
     * Inserts each batch of loaded native ads at once; a null batch is ignored.
     */
    private NativeExpressAD.NativeExpressADListener adListener = new NativeAdListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> ads) {
            if (ads != null) {
                adapter.insertNativeAds(ads, true);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so onEvent only runs while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // onDetach can run before onCreateView, when adapter and the views are still null.
        if (adapter != null) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
            refreshLayout.removeAllViews();
        }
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

    /**
     * Built lazily by loadTouTiaoAd and kept for later requests.
     */
    private AdSlot adSlot = null;
    /**
     * Cleared for VIP users and passed to insertFeedAds after every page on the "tt" path.
     */
    private List<TTFeedAd> ttFeedAds = new ArrayList<>();

    /**
     * Scans the items in order, updates only the first item whose content id matches, and redraws;
     * with no match nothing changes.
     */
    private void updateFlower(String sucaiId, int isFlower, int flower) {
        for (SucaiFlagInfo sucaiFlagInfo : adapter.getItems()) {
            String contentSucaiId = sucaiFlagInfo.getContentinfo().getSucaiid();
            if (contentSucaiId.equals(sucaiId)) {
                sucaiFlagInfo.getContentinfo().setIsflower(isFlower);
                sucaiFlagInfo.getContentinfo().setFlower(flower);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Passes the event's path, width and height as the item id, the flower flag and the flower
     * count.
     */
    public void onEvent(MediaEvent flowerEvent) {
        updateFlower(flowerEvent.path, flowerEvent.width, flowerEvent.height);
    }
}
