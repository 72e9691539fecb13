/*
 * Pages are fetched by ApiClient.getIndexList with a listflag cursor. The first load and a
 * pull-to-refresh pass null and replace the items. Scrolling to the end passes the last item's
 * listflag and appends the next page. For users who are not VIP, each load first asks an ad SDK
 * for ads, chosen by the "flowlist_ad" preference. The loading field stops overlapping page loads;
 * it is cleared, with the refresh spinner, in the listener's dismissLoading.
 */
package com.landedor.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.landedor.ui.R;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.MediaEvent;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.AdIds;
import com.landedor.ui.util.AdSdkManager;
import com.landedor.ui.util.NativeAdListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import shouji.gexing.framework.utils.ScreenUtils;

/**
 * Shows one tag's sucai list page by page from ApiClient, with feed ads added for non-VIP users.
 * It is registered with EventBus from onAttach to onDetach so MediaEvent flower updates reach the
 * shown items.
 */
public class SucaiListFragment2 extends Fragment {

	private String sucaiTag;
	private String sucaiType;

	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private FeedAdapter adapter;

	private SwipeRefreshLayout refreshLayout;

	/**
	 * For the qianming and wangming types, the first end-of-list stop after each load is ignored.
	 * loadMore flips this to false and returns, the next stop loads a page, and that load sets it
	 * back to true.
	 */
	private boolean firstPage = true;

	private View rootView;

	/**
	 * True from the start of a next-page load until dismissLoading runs; loadMore returns early
	 * while it is set.
	 */
	private boolean loading = false;


	/**
	 * Passed to the adapter after every page and cleared for VIP users; the ad callbacks below
	 * insert their own results directly.
	 */
	private List<NativeExpressADView> expressAdViews = new ArrayList<>();
	private NativeExpressAD.NativeExpressADListener expressAdListener = new NativeAdListener() {
		@Override
		public void onADLoaded(List<NativeExpressADView> lstAD) {
			if (lstAD != null) {
				adapter.insertNativeAds(lstAD, true);
			}
		}
	};


	private TTAdNative adNative;
	private AdSlot adSlot = null;
	private List<TTFeedAd> feedAds = new ArrayList<>();

	public SucaiListFragment2() {
	}


	private void setupList() {
		final Context context = getContext();
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new FeedAdapter(getContext());
		recyclerView.setAdapter(adapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				int lastVisibleItem = 0;
				int firstVisibleItem = 0;
				if (layoutManager instanceof LinearLayoutManager) {
					lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
					firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

				} else if (layoutManager instanceof GridLayoutManager) {
					lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
					firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
				} else if (layoutManager instanceof StaggeredGridLayoutManager) {
					// Staggered layouts report one position per span, so the last visible item is
					// the largest of them and the first the smallest.
					StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
					int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
					lastVisibleItem = findMax(lastPositions);
					int[] firstPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
					firstVisibleItem = findMin(firstPositions);
				}

				// Loads more only when the last item is visible and the list is scrolled off its
				// top. For example, with 20 items, last 19 and first 12 triggers a load. Five
				// items that all fit (first 0, last 4) never do.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 加载更多功能的代码
					if (lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount() && firstVisibleItem != 0) {
						loadMore();
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		refreshLayout.setColorSchemeResources(R.color.action_bar_bg);

		ScreenUtils.getInstance(getContext()).dpToPx(40.0F);
		ScreenUtils.getInstance(getContext()).dpToPx(64.0F);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from the first page, so the response replaces the current
				// items.
				loadSucaiList(context, null, false);
			}
		});

		loadSucaiList(context, null, true);
	}

	private void loadMore(){
		if(("qianming".equals(sucaiType)||"wangming".equals(sucaiType))&&firstPage){
			firstPage = false;
			return;
		}
		if (loading) {
			return;
		}

		// An empty list gives no cursor, so nothing loads until a refresh fills it.
		List<SucaiFlagInfo> sucaiFlagInfos = adapter.getItems();
		if (sucaiFlagInfos.size() > 0) {
			loading = true;
			adapter.setLoading(true);
			adapter.notifyDataSetChanged();
			// The last loaded item's listflag is the cursor for the next page; the adapter's
			// loading state is turned off again in handleData.
			SucaiFlagInfo sucaiFlagInfo = sucaiFlagInfos.get(sucaiFlagInfos.size() - 1);
			loadSucaiList(getContext(), sucaiFlagInfo.getListflag(), false);
			firstPage = true;
		}
	}

	private void loadExpressAd() {

		// Requests two full-width, auto-height express ads; they arrive in expressAdListener,
		// which inserts them at once.
		ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
		NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(),
				adSize, AdIds.getQqAppId(), AdIds.getAdAppId(0), expressAdListener);
		nativeExpressAD.loadAD(2);
	}

	private void loadFeedAd() {
		// The slot is built once and reused: three ads per request with 640x320 images. Load
		// errors are ignored, so a failure just leaves the list without ads.
		if (adSlot == null) {
			adSlot = new AdSlot.Builder()
					.setCodeId("YOUR_CODE_ID")
					.setSupportDeepLink(true)
					.setImageAcceptedSize(640, 320)
					.setAdCount(3)
					.build();

		}

		adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onFeedAdLoad(List<TTFeedAd> ads) {
				if (ads != null) {
					adapter.insertFeedAds(ads, true);
				}
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registration here and unregistration in onDetach must stay paired, since EventBus
		// rejects registering the same subscriber twice.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			sucaiTag = getArguments().getString("sucai_tag");
			sucaiType = getArguments().getString("sucai_type");
		}

		// actionbar
		int actionBarHeight = getResources().getDimensionPixelSize(
				R.dimen.action_bar_height);
		int tabHeight = getResources().getDimensionPixelSize(
				R.dimen.sucai_list_tab_height);

		adNative = AdSdkManager.getAdManager(getContext().getApplicationContext()).createAdNative(getContext().getApplicationContext());

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_sucai_list,
				container, false);

		bindViews(rootView);

		setupList();

		return rootView;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);

		// Clearing items and detaching the adapter and child views drops the references to list
		// rows and ad views when the fragment leaves its activity.
		if (adapter != null) {
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
		}

		recyclerView.setAdapter(null);
		recyclerView.removeAllViews();
		refreshLayout.removeAllViews();
		if (rootView instanceof ViewGroup) {
			((ViewGroup) rootView).removeAllViews();
		}
	}

	/**
	 * EventBus delivers MediaEvent to this method by its onEvent name; the event's path is matched
	 * as the sucai id, its width becomes isflower and its height the flower count.
	 */
	public void onEvent(MediaEvent event){
		updateSucaiFlower(event.path, event.width, event.height);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.stopVoice();
	}

	private int findMin(int[] lastPositions) {
		int min = Integer.MAX_VALUE;
		for (int value : lastPositions) {
			min = Math.min(min, value);
		}
		return min;
	}

	/**
	 * 查找RecyclerView数组中的最大值
	 * 
	 */
	private int findMax(int[] lastPositions) {
		int max = Integer.MIN_VALUE;
		for (int value : lastPositions) {
			max = Math.max(max, value);
		}
		return max;
	}

	private void bindViews(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sucai_list);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_sucai_list);
	}

	private void loadSucaiList(Context context, String listflag, boolean showloading) {
		SharedPreferences sharedPref = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);

		TutuUsers user = MyApplication.getInstance().getCurrentUser();
		// For users who are not VIP, every load, refresh or next page triggers an ad request; VIP
		// users get the pending ad lists emptied, so none are merged.
		boolean isVipUser = user != null && user.isVipUser();
		if (!isVipUser) {
			// Any stored value other than "tt", the default, selects the express ad SDK.
			String type = sharedPref.getString("flowlist_ad", "tt");
			if ("tt".equals(type)) {
				loadFeedAd();
			} else {
				loadExpressAd();
			}
		} else {
			feedAds.clear();
			expressAdViews.clear();
		}


		ApiClient.getInstance().getIndexList(context, sucaiTag, listflag, new JsonResponseListener<SucaiFlagInfoList>(context) {
			@Override
			public void handleData(SucaiFlagInfoList data) throws JSONException {
				// A null cursor means the first page, so the old items are dropped; otherwise the
				// loading state is turned off and the page is appended.
				if (listflag == null) {
					adapter.getItems().clear();
				} else {
					adapter.setLoading(false);
				}

				List<SucaiFlagInfo> lstSucai = data.getIndexlist();
				if(lstSucai != null){
					// Items already in the list, compared by equals, are removed first so
					// overlapping pages don't show duplicates.
					lstSucai.removeAll(adapter.getItems());
					adapter.getItems().addAll(lstSucai);
				}

				String type = context.getSharedPreferences("mcc", Context.MODE_PRIVATE).getString("flowlist_ad", "tt");
				if ("tt".equals(type)) {
					adapter.insertFeedAds(feedAds, false);
				} else {
					adapter.insertNativeAds(expressAdViews, false);
				}
			}

			@Override
			public void dismissLoading() {
				super.dismissLoading();
				adapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
				loading = false;
			}
		});
	}

	/**
	 * 更新素材鲜花数量和是否有花
	 * 
	 * @param sucaiid
	 * @param isflower
	 * @param flower
	 */
	private void updateSucaiFlower(String sucaiid, int isflower, int flower) {
		List<SucaiFlagInfo> listFlag = adapter.getItems();
		// Only the first item with a matching id is updated before the loop stops.
		for (SucaiFlagInfo sucaiflag : listFlag) {
			if (sucaiflag.getContentinfo().getSucaiid().equals(sucaiid)) {
				sucaiflag.getContentinfo().setIsflower(isflower);
				sucaiflag.getContentinfo().setFlower(flower);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
