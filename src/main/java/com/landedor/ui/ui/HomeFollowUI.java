/*
 * Shows a list of live entries with an empty-state footer. On attach, refresh registers a
 * broadcast receiver for ACTION_LIVE_INFO, fills the adapter from the database cache for relation
 * 2, shows or hides the footer, and starts a poller keyed by this class's simple name. Later lists
 * reach the adapter through the receiver, while the PollListener callbacks are left empty.
 * Detaching stops the poller and unregisters the receiver, so refresh and unregisterReceiver must
 * stay paired.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.content.IntentFilter;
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

public class HomeFollowUI extends FrameLayout implements PollingManager.PollListener {
	private Context context;
	public ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout ;
	private List<LiveHomeListInfoModel> liveList;
	private LiveHomeAdapter adapter;
	private LiveInfoSQLiteDataBroadcastReceiver receiver;
	private HomeFrameFootView footView;
	private Handler handler = new Handler();
	
	public HomeFollowUI(Context context) {
		super(context);
		this.context = context;
		View.inflate(context, R.layout.ui_home_red_layout, this);
		initViews();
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
	
	
	private void requestLiveList() {
		// Keyed by this class's simple name so that stop() in unregisterReceiver reaches the same
		// PollingManager instance; the 2 here matches the relation used for the cached list in
		// refresh.
		PollingManager.getInstance(HomeFollowUI.class.getSimpleName()).startPolling(context, 2, this, 0, "all");
	}
	
	private void initViews() {
		swipeRefreshLayout  = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		listView = (ListView) findViewById(R.id.home_guanzhu_listview);
		footView = new HomeFrameFootView(context, 1);
		footView.setTextVal(getResources().getString(R.string.home_follow_nolist_textval));
		adapter = new LiveHomeAdapter(context);
		listView.setAdapter(adapter);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		footView.setLayoutParams(params);
		// The footer is added to the list's grandparent so it sits centred over the list instead
		// of scrolling with it; the cast requires that ancestor to be a FrameLayout in
		// ui_home_red_layout.
		FrameLayout viewParent = (FrameLayout) listView.getParent().getParent();
		viewParent.addView(footView);
		swipeRefreshLayout.setColorSchemeResources(R.color.action_bar_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only restarts polling, and the spinner is cleared at once
                // without waiting for new data.
                requestLiveList();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
	}

	
	private void registerReceiver(){
		// The null check keeps repeated refresh() calls, one on each attach, from registering a
		// second receiver.
		if(receiver == null){
			receiver = new LiveInfoSQLiteDataBroadcastReceiver(){

				@Override
				public void deliverLiveList(List<LiveHomeListInfoModel> list) {
					// Applies the same empty-state rule as refresh(): the footer shows for a null
					// or empty list and hides otherwise.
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
	
	/**
	 * Public so a parent can release this view without detaching it; a second call only stops the
	 * poller again, because receiver is set to null after unregistering.
	 */
	public void unregisterReceiver(){
		PollingManager.getInstance(HomeFollowUI.class.getSimpleName()).stop();
		if(receiver != null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	
	/**
	 * Registers the receiver first, then shows cached data at once so the list is not blank while
	 * polling starts.
	 */
	public void refresh(){
		registerReceiver();
		liveList = DbCacheUtils.getLiveListByRelation(context, 2);
		adapter.setLiveList(liveList);
		if(liveList != null && liveList.size() > 0){
			footView.setVisibility(View.GONE);
		}else{
			footView.setVisibility(View.VISIBLE);
		}
		requestLiveList();
	}

	/**
	 * Left empty; list updates reach this view through the receiver instead.
	 */
	@Override
	public void onStatus(int status) {
		
	}

	@Override
	public void onData(LiveHomeListModle data) {
		
	}
}
