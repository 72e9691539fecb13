/*
 * Hosts three list screens in one content frame and swaps which one is shown when a radio tab is
 * checked, enlarging that tab's text. Scrolling any of the lists feeds a per-list position tracker
 * into updateScrollOffset, which decides whether the title bar slides away or back. Construction
 * also starts a location request and saves the reported city to shared preferences. Detaching
 * releases the child screens through pauseChildren, while stopLocation is left for the owner to
 * call.
 */
package com.landedor.ui.ui;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landedor.ui.R;
import com.landedor.ui.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeLiveLayout extends FrameLayout implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{

	private Context context;
	private FrameLayout contentLayout;
	private HomeRedUI redLayout;
	private HomeFollowUI followLayout;
	private HomeSameCityUI sameCityLayout;
	// tab
	private RadioButton redTab;
	private RadioButton followTab;
	private RadioButton sameCityTab;
	// 滑动隐藏标题栏
	private int actionBarHeight;
	private int hideThreshold = 0; // action bar height
	private int maxOffset = 0; // action bar height
	
	/**
	 * Running sum of recent scroll deltas in one direction; updateScrollOffset resets it when the
	 * direction flips.
	 */
	private int scrollOffset = 0;
	private int scrollY;
	/**
	 * Records the last requested state so setTitleBarVisible does not restart an animation that is
	 * already heading there.
	 */
	private boolean titleBarShown = true;
	int normalTextSize;
	int selectedTextSize;
	
	public LocationClient locationClient = null;
	public BDLocationListener locationListener =new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Results with location type 167 are ignored and leave the client running; any other
			// non-null result stops the client, so one city is saved per start.
			if(location != null && location.getLocType() != 167){				
				locationClient.stop();
				String city = location.getCity();
				if (city != null) {
					saveCity(city);
				}
			}
		}
	};
	
	public HomeLiveLayout(Context context) {
		super(context);
		this.context = context;
		initView();
		// Pixel dimensions are converted to sp because TextView.setTextSize(float) reads its
		// argument as sp.
		selectedTextSize = DisplayUtils.pxToSp(context, getResources().getDimension(R.dimen.text_size_1080_54px));
		normalTextSize = DisplayUtils.pxToSp(context, getResources().getDimension(R.dimen.text_size_1080_48px));
	}
	
	private void initView() {
		View.inflate(context, R.layout.activity_home_live, this);
		actionBarHeight = context
				.getResources()
				.getDimensionPixelOffset(
						R.dimen.action_bar_height);
		// Hiding begins only after the list has scrolled past one bar height, and scroll deltas
		// are clamped to that same height.
		hideThreshold = maxOffset = actionBarHeight;
		// Order matters: the children must exist before initTabs adds the first one and wires
		// their list views, and the tabs must be found before setListener attaches to them.
		createChildViews();
		initTabs();
		setListener();
		initLocation();
		startLocation();
	}
	
	private void initLocation() {
		locationClient = new LocationClient(context.getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true); 
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
	}

	private void initTabs() {
		contentLayout = (FrameLayout) findViewById(R.id.home_content_framelayout);
		// The first child is shown directly here; the other two are only added when their tab is
		// checked.
		contentLayout.addView(redLayout);
		redTab = (RadioButton) findViewById(R.id.home_red_title);
		followTab = (RadioButton) findViewById(R.id.home_guanzhu_title);
		sameCityTab = (RadioButton) findViewById(R.id.home_same_city_title);
		AbsListView.OnScrollListener listener = getListViewScrollChangeListener();
        // Each list gets its own listener, so each keeps its own height cache and previous
        // scrollY.
        redLayout.listView.setOnScrollListener(listener);
        followLayout.listView.setOnScrollListener(getListViewScrollChangeListener());
        sameCityLayout.listView.setOnScrollListener(getListViewScrollChangeListener());
	
	}
	
	private AbsListView.OnScrollListener getListViewScrollChangeListener() {
        return new AbsListView.OnScrollListener() {
            // Heights are stored by adapter position as each row becomes the first visible one, so
            // the height above the current first row can be summed later.
            Map<Integer, Integer> childHeights = new HashMap<Integer, Integer>();
            int lastScrollY = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstChild = view.getChildAt(0);
                if (firstChild == null) {
                    return;
                }
                int firstPosition = firstVisibleItem;

                childHeights.put(firstPosition, firstChild.getHeight());

                int scrollY = 0; // calculate sum of scrolled item
                for (int i = 0; i < firstPosition; i++) {
                    Integer child = childHeights.get(i);
                    scrollY += child == null ? 0 : child; // 很关键，如果没有高度先占个0，算少一个而已，总比抛异常强
                }

                // Adds how far the first row is cut off above the padding. Example: rows 0 and 1
                // stored at 100px each, first visible row 2 with top -30 and padding 0, gives 200
                // + 30 = 230.
                scrollY -= firstChild.getTop() - view.getPaddingTop();
                // The delta is measured against the previous call on this same list, and
                // lastScrollY is updated afterwards so the next call measures from this position.
                boolean shown = updateScrollOffset(scrollY, scrollY - lastScrollY);
                setTitleBarVisible(shown);
                lastScrollY = scrollY;

            }
        };

    }
	

	private void startLocation() {
		if (locationClient != null) {
			locationClient.start();
		}
	}
	
	public void createChildViews() {
		redLayout = new HomeRedUI(context);
		followLayout = new HomeFollowUI(context);
		sameCityLayout = new HomeSameCityUI(context);
	}
	
	/**
	 * The red and follow screens stop their pollers and receivers, and the same-city screen gets
	 * releaseResources; all three are called even when they are not in the frame.
	 */
	public void pauseChildren() {
		redLayout.unregisterReceiver();
		followLayout.unregisterReceiver();
		sameCityLayout.releaseResources();
	}
	
	public void stopLocation(){
		if(locationClient != null && locationListener != null){
			locationClient.unRegisterLocationListener(locationListener);
		}
		if(locationClient != null){
			locationClient.stop();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the button that is unchecked also fires, with
		// isChecked false, and is ignored, so each switch swaps the content once.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.home_red_title:
				redTab.setTextSize(selectedTextSize);
				followTab.setTextSize(normalTextSize);
				sameCityTab.setTextSize(normalTextSize);
				// For the red and follow screens, removal runs their onDetachedFromWindow, which
				// stops polling, and adding one runs its refresh on attach.
				contentLayout.removeAllViews();
				contentLayout.addView(redLayout);
				break;
			case R.id.home_guanzhu_title:
				redTab.setTextSize(normalTextSize);
				sameCityTab.setTextSize(normalTextSize);
				followTab.setTextSize(selectedTextSize);
				contentLayout.removeAllViews();
				contentLayout.addView(followLayout);
				break;
			case R.id.home_same_city_title:
				redTab.setTextSize(normalTextSize);
				sameCityTab.setTextSize(selectedTextSize);
				followTab.setTextSize(normalTextSize);
				contentLayout.removeAllViews();
				contentLayout.addView(sameCityLayout);
				
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnhome_img) {
			// finish only applies when this view was built with an Activity context.
			if (context != null && context instanceof Activity) {
				Activity activity = (Activity) context;
				activity.finish();
			}
		}
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		pauseChildren();
	}

	public void setListener() {
		findViewById(R.id.returnhome_img).setVisibility(View.VISIBLE);
		redTab.setOnCheckedChangeListener(this);
		followTab.setOnCheckedChangeListener(this);
		sameCityTab.setOnCheckedChangeListener(this);
		findViewById(R.id.returnhome_img).setOnClickListener(this);
	}

	
	/**
	 * Clamps delta to plus or minus maxOffset, restarts scrollOffset when the direction reverses
	 * and otherwise adds to it. The method returns true (show) near the top or once upward
	 * scrolling reaches maxOffset, and false otherwise. Example with maxOffset 150: scrollOffset
	 * 40 and delta -60 gives -60 because the direction flipped; a further -100 gives -160, which
	 * is at most -150, so the bar shows.
	 */
	private boolean updateScrollOffset(int scrollY, int delta) {
        if (delta > maxOffset) {
            delta = maxOffset;
        } else if (delta < -maxOffset) {
            delta = -maxOffset;
        }

        if (Math.signum(delta) * Math.signum(scrollOffset) < 0) {
            scrollOffset = delta;
        } else { 
            scrollOffset = scrollOffset + delta;
        }

        return scrollY < hideThreshold || scrollOffset <= -maxOffset;
    }
	
	/**
	 * Only children that are currently in the content frame are refreshed, and only while this
	 * layout itself has a parent.
	 */
	public void refreshChildren() {
		if (getParent() != null) {
			if (redLayout.getParent() != null) {
				redLayout.refresh();
			}
			if (followLayout.getParent() != null) {
				followLayout.refresh();
			}
			if (sameCityLayout.getParent() != null) {
				sameCityLayout.loadSameCity();
			}
		}
	}
	
	public void setTitleBarVisible(boolean visible) {
        // Calls with an unchanged state return early, so the animation is not restarted on every
        // scroll event.
        if (titleBarShown == visible) {
            return;
        }
        titleBarShown = visible;

        final View toolbar = findViewById(R.id.home_titlebar_layout);
        if (visible) {
            ViewPropertyAnimatorCompat ani = ViewCompat.animate(toolbar);
            ani.translationY(0);
            ani.alpha(1);
            ani.setDuration(300);
            ani.setInterpolator(new DecelerateInterpolator());
            ani.start();
        } else {
            ViewPropertyAnimatorCompat ani = ViewCompat.animate(toolbar);
            // Translating by the bar's bottom edge moves it fully above this layout's top,
            // whatever the bar's own top offset is.
            ani.translationY(-toolbar.getBottom());
            ani.alpha(0);
            ani.setDuration(300);
            ani.setInterpolator(new DecelerateInterpolator());
            ani.start();
        }
    }
	
	private void saveCity(String city){
		// The city is stored under the key "location" in the "mcc" preferences file; apply()
		// writes asynchronously.
		SharedPreferences pref = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("location", city);
		editor.apply();
	}

}
