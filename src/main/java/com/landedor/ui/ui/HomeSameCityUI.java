/*
 * Shows the same-city live rooms in a pull-to-refresh list, with a centred empty-state footer when
 * there is nothing to show. Attaching to a window registers a LIVE_LIST broadcast receiver, loads
 * the cached same-city list for the location stored in the "mcc" preferences, redraws the list and
 * starts polling. Each delivered broadcast replaces sameCityList and redraws. Detaching stops the
 * poller and unregisters the receiver, so the next attach repeats the whole sequence. sameCityList
 * and displayList are the shared state read by refreshList.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.LiveHomeAdapter;
import com.landedor.ui.constants.LiveBroadcastActions;
import com.landedor.ui.model.LiveHomeListInfoModel;
import com.landedor.ui.model.LiveHomeListModle;
import com.landedor.ui.receiver.LiveInfoSQLiteDataBroadcastReceiver;
import com.landedor.ui.util.PollingManager;
import com.landedor.ui.livecache.DbCacheUtils;
import com.landedor.ui.view.HomeFrameFootView;

import java.util.List;

/**
 * 同城直播间
 *
 */
public class HomeSameCityUI extends FrameLayout implements PollingManager.PollListener {
	private Context context;
	private LiveHomeAdapter adapter;
	public ListView listView;
	private List<LiveHomeListInfoModel> sameCityList;
	private HomeFrameFootView footView;
	/**
	 * The list returned by adapter.getNewestList(); refreshList clears and refills this same
	 * object rather than assigning a new one.
	 */
	private List<LiveHomeListInfoModel> displayList ;
	private SwipeRefreshLayout refreshLayout;

	public HomeSameCityUI(Context context) {
		super(context);
		new Handler();
		this.context = context;
		// The layout must be inflated before initViews runs, because every findViewById there
		// depends on it.
		inflate(context, R.layout.ui_home_red_layout, this);

		initViews();

	}

	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

		listView = (ListView) findViewById(R.id.home_guanzhu_listview);
		footView = new HomeFrameFootView(context, 1);
		footView.setTextVal(getResources().getString(
				R.string.home_red_nolist_textval));
		adapter = new LiveHomeAdapter(context);
		listView.setAdapter(adapter);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// The footer is added to the list's grandparent FrameLayout, so it sits centred over the
		// list instead of scrolling as a list row; the cast requires that grandparent to be a
		// FrameLayout.
		footView.setLayoutParams(params);
		((FrameLayout) listView.getParent().getParent()).addView(footView);
		displayList = adapter.getNewestList();
		
		refreshLayout.setColorSchemeResources(R.color.action_bar_bg);
		// Pulling restarts polling, then hides the spinner at once instead of waiting for data to
		// arrive.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData();
				refreshLayout.setRefreshing(false);
			}
		});
	}

	private LiveInfoSQLiteDataBroadcastReceiver dataReceiver;

	private void registerDataReceiver() {
		// The null check stops a second attach from registering a second receiver;
		// releaseResources clears the field so the next attach registers again.
		if (dataReceiver == null) {
			dataReceiver = new LiveInfoSQLiteDataBroadcastReceiver() {
				@Override
				public void deliverLiveList(List<LiveHomeListInfoModel> data) {
					//先获得同城的才去更新列表
					sameCityList = data;
					refreshList();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(LiveBroadcastActions.LIVE_LIST);
			context.registerReceiver(dataReceiver, filter);
		}
	}



	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// displayList is refilled from the add-time cache on every call, while the adapter itself
		// is given sameCityList.
		displayList.clear();

		List<LiveHomeListInfoModel> sqlList = DbCacheUtils.getLiveListByAddtime(context);
		displayList.addAll(sqlList);

		adapter.setLiveList(sameCityList);
		adapter.notifyDataSetChanged();
		// The footer shows only when both lists are empty: an empty cache with a null or empty
		// sameCityList shows it, and one same-city entry hides it.
		if (displayList.size() <= 0 && (sameCityList == null || sameCityList != null && sameCityList.size() <= 0)) {
			footView.setVisibility(View.VISIBLE);
		} else {
			footView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadSameCity();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseResources();

	}

	@Override
	public void onStatus(int status) {

	}

	@Override
	public void onData(LiveHomeListModle data) {

	}

	private void requestData() {
		PollingManager.getInstance(HomeSameCityUI.class.getName()).start(
				context, 3, this, 0, "all");
	}

	public void releaseResources() {
		// Start and stop look up the poller by the same class-name key.
		PollingManager.getInstance(HomeSameCityUI.class.getName()).stop();
		if (dataReceiver != null) {
			context.unregisterReceiver(dataReceiver);
			dataReceiver = null;
		}
	}

	/**
	 * 加载同城
	 */
	public void loadSameCity() {
		// 获取同城
		registerDataReceiver();
		SharedPreferences locationInfo = context.getSharedPreferences("mcc",
				Context.MODE_PRIVATE);
		String location = locationInfo.getString("location", "");
		sameCityList = DbCacheUtils.getLiveListByLocation(context, location);
		refreshList();
		requestData();
	}
}
