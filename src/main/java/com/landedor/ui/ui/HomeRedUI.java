/*
 * Shows a list of live entries with an empty-state footer that includes an image. On attach,
 * refresh registers a receiver for ACTION_LIVE_INFO, loads the cached list from getLiveListBySort
 * into the adapter, shows or hides the footer, and starts a poller keyed by this class's simple
 * name. Later lists from the receiver replace the adapter contents, and the PollListener callbacks
 * are left empty. Detaching stops that poller and unregisters the receiver.
 */
package com.landedor.ui.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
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

import java.util.ArrayList;
import java.util.List;

public class HomeRedUI extends FrameLayout implements PollingManager.PollListener {
	private Context context;
	private SwipeRefreshLayout swipeRefreshLayout ;
	public ListView listView;
	private LiveHomeAdapter adapter;
	private LiveInfoSQLiteDataBroadcastReceiver receiver;
	/**
	 * Starts as an empty list but is replaced as a whole by refresh and by the receiver; the null
	 * checks below allow either source to hand back null.
	 */
	private List<LiveHomeListInfoModel> liveList = new ArrayList<LiveHomeListInfoModel>();
	private HomeFrameFootView footView;
	
	public HomeRedUI(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void registerReceiver(){
		// Registers at most once per attach; unregisterReceiver sets the field to null so the next
		// attach registers again.
		if(receiver == null){
			receiver = new LiveInfoSQLiteDataBroadcastReceiver(){

				@Override
				public void deliverLiveList(List<LiveHomeListInfoModel> list) {
					liveList = list;
					adapter.setLiveList(liveList);
					if(liveList != null && liveList.size() > 0){
						footView.setVisibility(View.GONE);
					}else{
						footView.setVisibility(View.VISIBLE);
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(LiveBroadcastActions.ACTION_LIVE_INFO);
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterReceiver();
	}
	
	private void initView() {
		View.inflate(context, R.layout.ui_home_red_layout, this);
		initListView();
	}

	private void requestLiveList() {
		// Uses the same poller key as stop() in unregisterReceiver, so both reach one instance;
		// the arguments differ from the follow screen's, here 1 and 1 against 2 and 0.
		PollingManager.getInstance(HomeRedUI.class.getSimpleName()).startPolling(context, 1, this, 1, "all");
	}

	@TargetApi(23)
	private void initListView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		listView = (ListView) findViewById(R.id.home_guanzhu_listview);
		adapter = new LiveHomeAdapter(context);
		footView = new HomeFrameFootView(context, 0);
		footView.setImageVisi(View.VISIBLE);
		footView.setTextVal(getResources().getString(R.string.home_red_nolist_textval));
		listView.setAdapter(adapter);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		footView.setLayoutParams(params);
		// The footer goes into the list's grandparent so it sits centred over the list; the cast
		// requires that ancestor to be a FrameLayout.
		FrameLayout viewParent = (FrameLayout) listView.getParent().getParent();
		viewParent.addView(footView);
		swipeRefreshLayout.setColorSchemeResources(R.color.action_bar_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts polling and hides the spinner at once, without waiting
                // for data.
                requestLiveList();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
	}
	
	/**
	 * Public so HomeLiveLayout.pauseChildren can release this view even when it is not attached; a
	 * second call only stops the poller again.
	 */
	public void unregisterReceiver(){
		PollingManager.getInstance(HomeRedUI.class.getSimpleName()).stop();
		if(receiver != null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	
	public void refresh(){
		registerReceiver();
		// Cached data is shown right away, before the poller is started below.
		liveList = DbCacheUtils.getLiveListBySort(context);
		adapter.setLiveList(liveList);
		if(liveList != null && liveList.size() > 0){
			footView.setVisibility(View.GONE);
		}else{
			footView.setVisibility(View.VISIBLE);
		}
		requestLiveList();
	}

	/**
	 * Left empty; new lists arrive through the receiver instead.
	 */
	@Override
	public void onData(LiveHomeListModle param) {
		
	}

	@Override
	public void onStatus(int code) {
		
	}

}
