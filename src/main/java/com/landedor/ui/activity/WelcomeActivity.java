/*
 * Shows the launch screen and decides where to go next. On first run the splash waits three
 * seconds, then a five-page swipe guide appears; later runs show either a splash ad or a
 * three-second pause before MainActivity. Control flows through handler messages 0 (first-run
 * check), 1 (load ad) and 2 (go to main), direct calls from onCreate, and the ad listener
 * callbacks. Every exit path ends in goMain, which starts MainActivity at most once per instance.
 * Runtime permissions are requested at start and asked once more after a refusal.
 */
package com.landedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.util.AdIds;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ToastUtils;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener, SplashADListener {

	private ViewPager viewPager;
	private List<ImageView> pageViews;

	private ImageView backImage;
	private TextView timeText;
	private Button skipButton;
	private ViewGroup adContainer;

	/**
	 * Guide images in display order; the array length also decides which page counts as last for
	 * the final tap.
	 */
	private int[] tipImageIds = { R.drawable.tips_1, R.drawable.tips_2, R.drawable.tips_3, R.drawable.tips_4, R.drawable.tips_5 };



	/**
	 * Private prefs file named after this class; holds the "isFirst_370" first-run flag.
	 */
	private SharedPreferences prefs = null;
	/** Set once refused permissions have been asked for again. */
	private boolean permissionsAskedAgain;

	/**
	 * Message codes: 0 rechecks the first-run flag, 1 loads the splash ad, 2 goes to main.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// If the flag was cleared meanwhile, falls through to message 1 and the splash
					// ad.
					if (prefs.getBoolean("isFirst_370", true)) {
						showGuidePages();
					}else {
						handler.sendEmptyMessage(1);
					}
					break;
				case 1:
					loadSplash();
					break;
				case 2:
					goMain();
					break;
			}
		}
	};

	/**
	 * Requests all six permissions together when any one is missing; results come back under
	 * request code 100.
	 */
	private void initScreenWidth() {
		if (hasPermission(android.Manifest.permission.CAMERA)
				|| hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				|| hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
				|| hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
				|| hasPermission(android.Manifest.permission.RECORD_AUDIO)
				|| hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO,
					android.Manifest.permission.READ_PHONE_STATE }, 100);
		}
	}

	private void loadSplash() {
		adContainer.setVisibility(View.VISIBLE);
		// 2000 is the fetch timeout passed to SplashAD; ids come from AdIds.
		loadSplashAd(this, adContainer, skipButton, AdIds.getQqAppId(), AdIds.getSdkAppId(), this, 2000);
	}

	/*********************************************
	 * initViews
	 ********************************************/

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		backImage = (ImageView) findViewById(R.id.back_img);
		timeText = (TextView) findViewById(R.id.welcome_time_tv);

		adContainer = (ViewGroup) findViewById(R.id.rl_ad_container);
		skipButton = (Button) findViewById(R.id.bt_skip_ad);

		timeText.setText(new SimpleDateFormat("").format(new Date(System.currentTimeMillis())));

		// Top padding is the dimension minus the status bar height.
		int marginTop=getResources().getDimensionPixelOffset(R.dimen.welcome_time_margin_top)-DisplayUtils.getStatusBarHeight(this);
		timeText.setPadding(0, marginTop, 0, 0);
		
		ViewGroup rl = (ViewGroup) backImage.getParent();
	}

	/********************************************
	 * 引导页显示
	 *******************************************/
	private void showGuidePages() {

		SharedPreferences.Editor editor = prefs.edit();
		// Cleared before the guide shows, so it appears only on the first launch even if the user
		// leaves early.
		editor.putBoolean("isFirst_370", false);
		editor.apply();

		backImage.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);

		pageViews = new ArrayList<ImageView>();
		ImageView imageView;
		android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < tipImageIds.length; i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundResource(tipImageIds[i]);
			pageViews.add(imageView);
		}

		viewPager.setAdapter(new GuidePagerAdapter());
		// Only the last page gets a listener, and the tap reaches main only while that page is
		// current.
		pageViews.get(pageViews.size()-1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() == tipImageIds.length-1)
				{
					handler.sendEmptyMessage(2); 
				}
			}
		});

	}

	/********************************************
	 * 主页面显示
	 *******************************************/
	private boolean navigated = false;

	private void goMain() {
		// Timeout, ad dismissal, ad failure, guide tap and the delayed runnable can all call this;
		// only the first starts MainActivity.
		if (navigated) {
			return;
		}
		navigated = true;
		// The toast appears only while write storage permission is still missing.
		if (hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				ToastUtils.showShortToastOnce(this, "", 0);
		}
		startForward(new Intent(this, MainActivity.class));
		finish();
	}

	/********************************************
	 * onCreate
	 **********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_welcome);
		Logger2.debug("come in WelcomeActivity" + System.currentTimeMillis());

		prefs = getSharedPreferences(WelcomeActivity.class.getSimpleName(), 0);

		int currYear = Calendar.getInstance().get(Calendar.YEAR);
		TextView copyrightView = (TextView) findViewById(R.id.copyright_textview);
		copyrightView.setText(String.format(getResources().getString(R.string.splash_copyright_value), 2001, currYear));

		initViews();
		initScreenWidth();
		MyApplication.getInstance().loadUserIfNeeded();
		 SharedPreferences wsp = getSharedPreferences("mcc", MODE_PRIVATE);
		 int vipStatus = wsp.getInt("vipstatus", 0);
		  // vipstatus 1 or 2 counts as VIP, which suppresses the splash ad.
		  boolean isVip = vipStatus == 1 || vipStatus == 2;
		// First run: splash view, then message 0 after 3000 ms; ad route needs need_show_splash
		// nonzero, auto login on and no VIP; otherwise main after 3000 ms.
		if (prefs.getBoolean("isFirst_370", true)) {
			findViewById(R.id.ll_splash).setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(0, 3000);
		}else if (wsp.getInt("need_show_splash", 0) != 0 && MyApplication.getInstance().isAutoLoginEnabled()
				&& !isVip)
			loadSplash();
		else {
			findViewById(R.id.ll_splash).setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goMain();
				}
			}, 3000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/********************************************
	 * 引导页适配器
	 *******************************************/

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews == null ? 0 : pageViews.get(position);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed, and onBackPressed is empty, so the launch screen cannot be
		// left by key.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onADDismissed() {
		
		goMain();
		
	}

	@Override
	public void onNoAD(AdError arg0) {
		// Logs the SDK error code and message, then proceeds to main without an ad.
		Log.e("", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", arg0.getErrorCode(), arg0.getErrorMsg()));
		goMain();
	}

	@Override
	public void onADPresent() {
		findViewById(R.id.ad_bottom).setVisibility(View.VISIBLE);
		skipButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onADClicked() {
	}

	@Override
	public void onADTick(long arg0) {
		// Remaining time rounded to whole seconds, e.g. 2600 ms gives 3; any tick proves the ad is
		// running, so the timeout is cancelled.
		skipButton.setText(String.format(getString(R.string.skip_text), Math.round(arg0 / 1000f)));
		handler.removeCallbacks(timeoutRunnable);
	}

	// 广告超过5秒没有开始倒计时，直接进入主页面
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			goMain();
		}
	};

	/**
	 * 请求开屏广告
	 * 
	 * @param activity
	 *            展示广告的activity
	 * @param adContainer
	 *            展示广告的容器
	 * @param skipContaienr
	 *            自定义的跳过按钮
	 * @param appId
	 *            应用ID
	 * @param posId
	 *            广告位ID
	 * @param adListener
	 *            广告状态监听器
	 * @param fetchDelay
	 *            拉取广告的超时时长
	 */
	private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipContaienr, String appId, String posId,
			SplashADListener adListener, int fetchDelay) {
		// Posted before creating SplashAD: if no tick arrives within 5000 ms, goMain runs anyway.
		handler.postDelayed(timeoutRunnable, 5000);
		new SplashAD(activity, adContainer, skipContaienr, appId, posId, adListener, fetchDelay);
	}

    /**
     * 返回 true 表示尚未获得该权限
     */
    private boolean hasPermission(String permission) {
        // Before Marshmallow permissions are granted at install, so none counts as missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 100: {
				if (permissions != null) {
					for (int i = 0; i < permissions.length; i++) {
						// A refusal is asked about once more, not once for each refused permission.
						if (!permissionsAskedAgain && (grantResults.length <= 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED)) {
							permissionsAskedAgain = true;
							initScreenWidth();
						}
					}
				}
			}
		}
	}

}
