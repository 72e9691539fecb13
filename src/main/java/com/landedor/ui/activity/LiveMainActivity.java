/*
 * Hosts the home live layout inside the main content frame and drives it from the lifecycle:
 * stopping pauses its children, a later start refreshes them, and destroying also stops location.
 * A location listener saves the reported city to the "mcc" preferences under "location".
 */
package com.landedor.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.ui.HomeLiveLayout;

public class LiveMainActivity extends BaseActivity {

	private FrameLayout contentContainer;

	private HomeLiveLayout homeLayout;

	/**
	 * True only from onCreate until the first pause or stop. So the onStart right after creation
	 * skips the refresh, and every later onStart refreshes.
	 */
	private boolean isActive = false;

	private LocationClient locationClient = null;

	public void initScreenWidth() {
		contentContainer = (FrameLayout) findViewById(R.id.main_content);
		homeLayout = new HomeLiveLayout(this);
		contentContainer.addView(homeLayout);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_main);
		isActive = true;
		initScreenWidth();
		setupStatusBar();
		MyApplication.getInstance().fetchSysInfo(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
		homeLayout.pauseChildren();
		homeLayout.stopLocation();
		if (null != locationClient) {
			locationClient.unRegisterLocationListener(locationListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!isActive) {
			homeLayout.refreshChildren();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
		homeLayout.pauseChildren();
	}

	private void setupStatusBar() {
	}

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Results of the server-error type are ignored; a usable fix stops further updates and
			// saves its city.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				locationClient.stop();
				String city = location.getCity();// 获取城市
				saveCity(city);
			}
		}
	};

	private void saveCity(String city) {
		SharedPreferences sp = currentActivity.getSharedPreferences("mcc", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("location", city);
		// apply writes the preference asynchronously, without blocking this callback.
		editor.apply();
	}

}
