/*
 * Lists the user's favourited material in a single column and opens a per-type list from a row of
 * category labels. onCreate binds the title back button and the labels, builds the list, then
 * loads the first page with an empty flag. loadFavorites is shared by the first load,
 * pull-to-refresh and paging. An empty flag replaces the adapter's items, and a listflag taken
 * from the adapter's last item appends the next page. Each category label maps its view id to a
 * category string and starts MyFavoriteByTypeActivity with that string and the label's text.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

import org.json.JSONException;

/**
 * 我收藏的素材
 */
public class MyFavoriteActivity extends BaseFragmentActivity {

	private SucaiFlagAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	/**
	 * When scrolling stops, it checks whether the last item is visible. With 20 items and a last
	 * visible position of 19, the value 20 equals the count, so the next page is requested from
	 * the last item's listflag.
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
				// A list with no children has nothing to page from, so no request is made.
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
			// Reloads from the start; loadFavorites replaces the list when the flag is empty.
			loadFavorites("");
		}
	};
	private TitleClickListener backListener = new TitleClickListener() {
		@Override
		public void onBackClick(View v) {
			finish();
		}
	};
	private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// An id outside the cases leaves the category empty, and that empty string is still
			// sent as FAVORITE_FLAG.
			String category = "";
			// Every bound view is a TextView, and its shown text becomes the next screen's title.
			String title = ((TextView) view).getText().toString();
			switch (view.getId()) {
				case R.id.tv_tiezi:
					category = "xqspost";
					break;
				case R.id.tv_bizhi:
					category = "bizhi";
					break;
				case R.id.tv_shipin:
					category = "smallvideo";
					break;
				case R.id.tv_yuyin:
					category = "voice";
					break;
				case R.id.tv_qianming:
					category = "qianming";
					break;
				case R.id.tv_wangming:
					category = "wangming";
					break;
				case R.id.tv_touxiang:
					category = "touxiang";
					break;
				case R.id.tv_biaoqing:
					category = "biaoqing";
					break;
				default:
					break;
			}
			Intent intent = new Intent(MyFavoriteActivity.this, MyFavoriteByTypeActivity.class);
			// MyFavoriteByTypeActivity lists the favourites of FAVORITE_FLAG's type under INTENT_TITLE.
			intent.putExtra("FAVORITE_FLAG", category);
			intent.putExtra("INTENT_TITLE", title);
			startActivity(intent);
		}
	};
	/**
	 * Handed to the adapter, but its onKeyValue does nothing, so adapter key/value events are
	 * ignored here.
	 */
	private KeyValueCallback<SucaiFlagInfo> callback = new KeyValueCallback<SucaiFlagInfo>() {
		@Override
		public void onKeyValue(String type, SucaiFlagInfo item) {
		}
	};

	private void loadFavorites(String flag) {
		// A null type argument asks for favourites of all types, unlike MyFavoriteByTypeActivity,
		// which passes its type.
		ApiClient.getInstance().getMyFavList(this, flag, null, new JsonResponseListener<SucaiFlagInfoList>(this) {
			@Override
			public void dismissLoading() {
				// Stops the pull-to-refresh spinner once the request finishes.
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void handleData(SucaiFlagInfoList result) throws JSONException {
				// A non-empty flag is a page cursor, so the results are appended; an empty flag is
				// a first load or refresh, so they replace the list.
				if (flag != null && !TextUtils.isEmpty(flag)) {
					adapter.addItems(result.getMyfavlist());
				} else {
					adapter.replaceItems(result.getMyfavlist());
				}
			}
		});
	}

	private void setupStatusBar() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SucaiFlagAdapter(callback);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(scrollListener);
		refreshLayout.setOnRefreshListener(refreshListener);
	}

	private void bindClicks() {
		((NormalTitleLayout) findViewById(R.id.title)).setListener(backListener);
		findViewById(R.id.tv_yuyin).setOnClickListener(categoryClickListener);
		findViewById(R.id.tv_tiezi).setOnClickListener(categoryClickListener);
		findViewById(R.id.tv_bizhi).setOnClickListener(categoryClickListener);
		findViewById(R.id.tv_shipin).setOnClickListener(categoryClickListener);
		findViewById(R.id.tv_qianming).setOnClickListener(categoryClickListener);
		findViewById(R.id.tv_wangming).setOnClickListener(categoryClickListener);
		findViewById(R.id.tv_touxiang).setOnClickListener(categoryClickListener);
		findViewById(R.id.tv_biaoqing).setOnClickListener(categoryClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);

		bindClicks();
		// Runs before loadFavorites because the response handlers use the adapter and
		// refreshLayout, which are created here.
		setupStatusBar();
		loadFavorites("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before setup. Any voice playback started
		// from the list is stopped and its player freed.
		if (adapter != null) {
			adapter.release();
		}
	}
}
