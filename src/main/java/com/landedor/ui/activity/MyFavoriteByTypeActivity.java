/*
 * Lists the user's favourites of one type, given by the FAVORITE_FLAG extra, under a title built
 * from the INTENT_TITLE extra. onCreate sets up the title, list, refresh and search history views,
 * then loads the first page. loadFavorites sends the type on every request. An empty flag replaces
 * the adapter's items, and a last item's listflag appends the next page. Paging works as in
 * MyFavoriteActivity: when scrolling stops with the last item visible, the next page is requested.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.SucaiFlagAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseFragmentActivity;
import com.landedor.ui.listener.KeyValueCallback;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;
import com.landedor.ui.view.NormalTitleLayout;
import com.landedor.ui.view.SearchEdittextHistoryLayout;

import org.json.JSONException;

public class MyFavoriteByTypeActivity extends BaseFragmentActivity {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private SucaiFlagAdapter adapter;
	/**
	 * When idle, the last visible position plus one is compared with the item count. For example,
	 * 10 items with position 9 visible gives 10, which requests the page after the last item.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int position = layoutManager.findLastVisibleItemPosition();
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int childCount = linearLayoutManager.getChildCount();
				// An empty list has no last item to page from, so nothing is requested.
				if (childCount > 0) {
					position++;
					if (position == adapter.getItemCount()) {
						loadFavorites(adapter.getLastItem().getListflag());
					}
				}
			}
		}
	};
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The empty flag asks for the first page, which replaces the list.
			loadFavorites("");
		}
	};
	private TitleClickListener backListener = new TitleClickListener() {
		@Override
		public void onBackClick(View v) {
			finish();
		}
	};
	private SearchEdittextHistoryLayout searchHistory;
	private KeyValueCallback<SucaiFlagInfo> callback = new KeyValueCallback<SucaiFlagInfo>() {
		@Override
		public void onKeyValue(String type, SucaiFlagInfo item) {
		}
	};

	private void loadFavorites(String flag) {
		// The type is read from the Intent on each call, so every page stays within the same
		// category.
		ApiClient.getInstance().getMyFavList(this, flag, getIntent().getStringExtra("FAVORITE_FLAG"), new JsonResponseListener<SucaiFlagInfoList>(this) {
			@Override
			public void dismissLoading() {
				super.dismissLoading();
				// Stops the refresh spinner after the shared loading state has been dismissed.
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void handleData(SucaiFlagInfoList result) throws JSONException {
				// A non-empty flag means a follow-up page, which is appended.
				if (TextUtils.isEmpty(flag)) {
					adapter.replaceItems(result.getMyfavlist());
				} else {
					adapter.addItems(result.getMyfavlist());
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite_by_type);

		NormalTitleLayout title = (NormalTitleLayout) findViewById(R.id.title);
		title.setListener(backListener);
		String source = getIntent().getStringExtra("INTENT_TITLE");
		// The label text from the previous screen is appended to a fixed prefix; a missing extra
		// concatenates as "null".
		title.setTitleText("我收藏的" + source);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SucaiFlagAdapter(callback);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(scrollListener);
		refreshLayout.setOnRefreshListener(refreshListener);
		searchHistory = (SearchEdittextHistoryLayout) findViewById(R.id.history_layout);
		// Loads the stored search history saved under this key into the history layout.
		searchHistory.loadHistory("search_sucai_history");

		// 获取数据
		loadFavorites("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any voice playback started from the list is stopped and its player freed.
		adapter.release();
	}
}
