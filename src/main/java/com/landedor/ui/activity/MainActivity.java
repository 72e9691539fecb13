/*
 * Hosts the home screen. It has a bottom bar of four tabs (home, square, message, personal), a
 * publish button, and one content FrameLayout whose single child is swapped to show the chosen
 * tab's layout. Tab clicks go through onClick, which uses each icon's selected state to skip the
 * tab already shown, and through updateTabSelection, which marks one icon/text pair and sets the
 * status bar color. Message, personal and publish send logged-out users to LoginActivity instead.
 * The message badge is recomputed from the application's tips counts on resume and on the
 * "new_c2c_message" broadcast, and is forced visible by a RefreshEvent from EventBus. A static
 * instance lets other screens tell whether this page is running.
 */
package com.landedor.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.GameInitCallback;
import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseFragmentActivity;
import com.landedor.ui.dialog.PermissionDialog;
import com.landedor.ui.dialog.UserAgreementDialog;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.LoginEvent;
import com.landedor.ui.event.RefreshEvent;
import com.landedor.ui.model.InitSysInfo;
import com.landedor.ui.util.AdSdkManager;
import com.landedor.ui.util.UpdateChecker;
import com.landedor.ui.ui.HomeMessageLayout;
import com.landedor.ui.ui.HomeSquareLayout;
import com.landedor.ui.ui.HomeTabLayout;
import com.landedor.ui.ui.Home_SZ;
import com.landedor.ui.ui.PublishButtonUINew;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.PrefsUtils;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Set to true by checkVersion when the application holds version info; nothing in this class
	 * sets it back to false.
	 */
	public boolean hasNewVersion = false;// 是否存在新版本

	// 布局控件
	private FrameLayout mainFrameLayout;//全屏的区域
	/**
	 * Non-null only while the publish overlay is on screen. onBackPressed, onPause and the
	 * publish_layout click each clear it and re-enable publishIcon.
	 */
	private PublishButtonUINew publishButton;//发布弹层
	
	private HomeTabLayout homeTabLayout;// tab
	private HomeMessageLayout messageLayout;// 消息
	private HomeSquareLayout squareLayout;// 广场
	private Home_SZ personalLayout;// 个人中心

	private View messageBadge;// 消息标志点
	private View badge;// 个人中心标志点

	// 底部的tab按钮
	private ImageView homeIcon, personalIcon, squareIcon, messageIcon, publishIcon;
	private TextView homeText, personalText, squareText, messageText;
	private RelativeLayout homeTab, personalTab, squareTab, messageTab;

	public static int pendingTabIndex;
	public static int lastTabIndex;
	/**
	 * Zero means no first back press is pending; onPause resets it, so after leaving and returning
	 * the user must press back twice again.
	 */
	long lastBackPressTime = 0;

	private FrameLayout contentLayout;
	/**
	 * Set in onCreate and cleared on the double-back exit or in onDestroy. Other screens check it for null to
	 * tell whether the main page is still running.
	 */
	private static MainActivity instance;// 用来给外界提供Activity的实例

	/**
	 * Registered in onStart and unregistered in onStop, so the broadcast refreshes the badge only
	 * while the page is visible.
	 */
	private BroadcastReceiver tipsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			setupStatusBar();
		}
	};
	/**
	 * Parallel arrays indexed 0 to 3 as home, square, message, personal. initTabArrays fills them
	 * and updateTabSelection relies on the same index pairing icons with texts.
	 */
	private ImageView[] tabIcons = new ImageView[4];
	private TextView[] tabTexts = new TextView[4];

	/**
	 * 当前底部选中的tab
	 * 
	 * @param imageView
	 */
	private void updateTabSelection(ImageView imageView) {
		// The square tab gets color_ffded3 and the other three share action_bar_bg.
		switch (imageView.getId()) {
		case R.id.radio_square_iv:
			setStatusBarColor3(R.color.color_ffded3);
			break;
		case R.id.radio_message_iv:
		case R.id.radio_personal_iv:
		case R.id.radio_home_iv:
			setStatusBarColor3(R.color.action_bar_bg);
			break;

		}

		// Only the pair whose icon equals the argument ends up selected and all others are
		// cleared; an icon not in the array leaves every tab unselected.
		for (int i = 0; i < tabIcons.length; i++) {
			if (tabIcons[i].equals(imageView)) {
				tabIcons[i].setSelected(true);
				tabTexts[i].setSelected(true);
			} else {
				tabIcons[i].setSelected(false);
				tabTexts[i].setSelected(false);
			}
		}
	}

	/**
	 * Must run after the tab views are looked up, or the arrays hold nulls and updateTabSelection
	 * fails; initViews calls it after those lookups.
	 */
	private void initTabArrays() {
		tabIcons[0] = homeIcon;
		tabIcons[1] = squareIcon;
		tabIcons[2] = messageIcon;
		tabIcons[3] = personalIcon;
		tabTexts[0] = homeText;
		tabTexts[1] = squareText;
		tabTexts[2] = messageText;
		tabTexts[3] = personalText;
	}

	public static MainActivity getInstance() {
		return instance;
	}

	private void initGameSdk() {
		com.cmcm.cmgame.z.a_2 config = new com.cmcm.cmgame.z.a_2();
		config.b("YOUR_APP_ID");
		config.a("https://minigame.example");
		com.cmcm.cmgame.z.a_2.e ads = new com.cmcm.cmgame.z.a_2.e();
		ads.e("YOUR_AD_ID_1");
		ads.f("YOUR_AD_ID_2");
		ads.c("YOUR_AD_ID_3");
		ads.b("YOUR_AD_ID_4");
		ads.a("YOUR_AD_ID_5");
		ads.d("YOUR_AD_ID_6");
		config.a(ads);
		config.a(0);
		// Called once from onCreate, after AdSdkManager.init; the configuration is fully built
		// before it is handed over together with the application context and a new
		// GameInitCallback.
		com.cmcm.cmgame.a_2.a(getApplication(), config,
				new GameInitCallback());
	}

	/**
	 * 绑定按钮事件
	 */
	private void initClickListeners() {
		// 选中默认的tab
		homeIcon.setSelected(true);
		// Home starts selected to match homeTabLayout, which initViews has already added to the
		// content area, so a first tap on home is ignored by onClick.
		homeText.setSelected(true);

		// 点击事件
		homeTab.setOnClickListener(this);
		publishIcon.setOnClickListener(this);
		personalTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);
		squareTab.setOnClickListener(this);
	}

	private void showPrivacyDialog() {
		// 隐私协议弹窗,取消时关闭页面
		UserAgreementDialog dialog = new UserAgreementDialog(
				this, new UserAgreementDialog.OnAgreementCancelListener() {
			@Override
			public void onCancel() {
				// Declining the agreement closes the main page.
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 隐藏某个标志点
	 * 
	 * @param v
	 */
	public void hideBadge(View v) {
		v.setVisibility(View.GONE);
	}

	/**
	 * 设置当前可见的标志点
	 */
	public void setupStatusBar() {
		// Without a current user the method returns early and the badge keeps its current
		// visibility.
		if (MyApplication.getInstance().getCurrentUser() == null)// 没有用户信息时不处理
			return;

		// Both counts default to 0, so a null tips count hides the badge. Example: flowers 0 and
		// comments 3 give 3, which shows it; 0 and 0 hide it.
		int kong = 0, kong2 = 0;

		// 获取我的总的未读信息量
		InitSysInfo.TipsCount tipsCount = MyApplication.getInstance().getTipsCount();
		if (tipsCount != null) {
			kong2 = tipsCount.getFlower();
			kong = tipsCount.getComment();
		}

		if (kong2 + kong == 0) {// 没有未读
			hideBadge(messageBadge);
		} else {
			showBadge(messageBadge);
		}
	}

	public void checkVersion() {
		Logger2.log("checkVersion=="+MyApplication.getInstance().getVersionInfo());
		// The update check runs only when the application already holds version info, and false is
		// passed to checkForUpdate.
		if (MyApplication.getInstance().getVersionInfo() != null) { // 存在新版本
			hasNewVersion = true;
			UpdateChecker checker = new UpdateChecker(this);
			checker.checkForUpdate(false);
		}
	}

	public void selectHomeTab() {
		// performClick goes through onClick, which does nothing if home is already selected, but
		// loadLabels(true) still reloads the home labels.
		homeTab.performClick();
		if (homeTabLayout != null) {
			homeTabLayout.loadLabels(true);
		}
	}

	/**
	 * Called from onCreate after setContentView. personalLayout is built here because onResume and
	 * onActivityResult use it without a null check, while the square and message layouts are built
	 * on first click.
	 */
	public void initViews() {
		mainFrameLayout = (FrameLayout)findViewById(R.id.main_framelayout);
		
		homeIcon = (ImageView) findViewById(R.id.radio_home_iv);
		homeText = (TextView) findViewById(R.id.radio_home_tv);
		homeTab = (RelativeLayout) findViewById(R.id.radio_home_rl);

		// 发布按钮
		publishIcon = (ImageView) findViewById(R.id.imageView_prepareLive);

		personalIcon = (ImageView) findViewById(R.id.radio_personal_iv);
		personalText = (TextView) findViewById(R.id.radio_personal_tv);
		personalTab = (RelativeLayout) findViewById(R.id.radio_personal_rl);

		squareIcon = (ImageView) findViewById(R.id.radio_square_iv);
		squareText = (TextView) findViewById(R.id.radio_square_tv);
		squareTab = (RelativeLayout) findViewById(R.id.radio_square_rl);

		messageIcon = (ImageView) findViewById(R.id.radio_message_iv);
		messageText = (TextView) findViewById(R.id.radio_message_tv);
		messageTab = (RelativeLayout) findViewById(R.id.radio_message_rl);

		// 内容区域
		contentLayout = (FrameLayout) findViewById(R.id.main_content);
		personalLayout = new Home_SZ(this);
		homeTabLayout = new HomeTabLayout(this);
		contentLayout.addView(homeTabLayout);

		initTabArrays();

		// tab标志点
		messageBadge = findViewById(R.id.tv_badge_message);
		badge = findViewById(R.id.tv_badge);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with a non-empty "avatarTime" extra reloads the personal info; the
		// result code is not checked.
		if (data != null && requestCode == 2) {
			String avatarTime = data.getStringExtra("avatarTime");
			if (!TextUtils.isEmpty(avatarTime)) {
				personalLayout.loadUserInfo();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An attached publish overlay consumes the back press: it is hidden with an animation and
		// nothing else happens.
		if (publishButton != null && publishButton.getParent() != null) {
			publishButton.hideWithAnimation();
			publishIcon.setEnabled(true);
			publishButton = null;
			return;
		}
		
		// Exit needs two presses within 2000 ms. Example: a press at 10000 stores the time and
		// shows a toast; a press at 11500 differs by 1500 and exits, while one at 12500 differs by
		// 2500 and starts a new wait.
		if (lastBackPressTime != 0
				&& System.currentTimeMillis() - lastBackPressTime <= 2000) {
			finish();
			// Clearing the static instance and the application flags lets other screens, such as
			// MemberInfoActivity on back, see that the main page is gone.
			instance = null;
			MyApplication.getInstance().setRunning(false);
			MyApplication.getInstance().mainStarted = false;
			super.onBackPressed();
		} else {// 给一个提示
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this, getResources().getString(R.string.back_string), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_square_rl:
			// Each tab case checks its icon's selected state so tapping the visible tab does not
			// rebuild the content.
			if (!squareIcon.isSelected()) {

				updateTabSelection(squareIcon);
				if (squareLayout == null) {
					squareLayout = new HomeSquareLayout(this);
				}
				contentLayout.removeAllViews();
				contentLayout.addView(squareLayout);
			}
			break;
		case R.id.radio_message_rl:

			// Logged-out users are sent to login and the current tab stays as it was.
			if (MyApplication.getInstance().isLoggedIn()) {
				if (!messageIcon.isSelected()) {
					if (messageLayout == null) {
						messageLayout = new HomeMessageLayout(this);
					}
					updateTabSelection(messageIcon);

					contentLayout.removeAllViews();
					contentLayout.addView(messageLayout);

					hideBadge(messageBadge);
				}
			} else {
				startForward(new Intent(MainActivity.this,
						LoginActivity.class));
			}

			break;
		case R.id.imageView_prepareLive://发布
			if (MyApplication.getInstance().isLoggedIn()) {
				// The publish icon is disabled while the overlay is attached, so repeated taps
				// cannot add a second overlay.
				publishIcon.setEnabled(false);
				publishButton = new PublishButtonUINew(this, this);
				mainFrameLayout.addView(publishButton);
			} else {
				startForward(new Intent(MainActivity.this, LoginActivity.class));
			}
			
			break;
		case R.id.radio_personal_rl:
			// 未登录的情况下,点击后只进行登录
			if (MyApplication.getInstance().isLoggedIn()) {
				if (!personalIcon.isSelected()) {

					updateTabSelection(personalIcon);
					contentLayout.removeAllViews();
					contentLayout.addView(personalLayout);
					personalLayout.loadUserInfo();

					hideBadge(badge);
				}
			} else {
				startForward(new Intent(MainActivity.this,
						LoginActivity.class));
			}
			break;
		case R.id.radio_home_rl:
			if (!homeIcon.isSelected()) {
				updateTabSelection(homeIcon);
				contentLayout.removeAllViews();
				contentLayout.addView(homeTabLayout);
			}
			break;
		// This activity is passed as the overlay's click listener, and this id comes from the
		// overlay closing itself, so only the state is reset here.
		case R.id.publish_layout:
			publishIcon.setEnabled(true);
			publishButton = null;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setStatusBarColor3(R.color.action_bar_bg);
		instance = this;
		initViews();
		initClickListeners();

		// 检查是否有新版本
		checkVersion();

		MyApplication.getInstance().setNotifyCount(0);
		AdSdkManager.init(getApplicationContext());
		initGameSdk();

		// 注册eventbus
		EventBus.getDefault().register(this);

		// The agreement dialog shows whenever the stored preference is not true; this method never
		// writes it.
		boolean isAgree = PrefsUtils.getPreference(this, "AGREEMENT_SP_KEY", false);
		if (!isAgree) {
			showPrivacyDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cleared only if it still points here, so an instance set by a later onCreate is kept.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Runs for events posted on the default EventBus between register in onCreate and unregister
	 * in onDestroy.
	 */
	public void onEvent(Event event) {
		if (event instanceof RefreshEvent) {
			if (messageBadge.getVisibility() != View.VISIBLE)
				showBadge(messageBadge);
		} else if (event instanceof LoginEvent) {
			if (homeTabLayout != null) {
				homeTabLayout.loadLabels(true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		lastBackPressTime = 0;
		//隐藏弹层
		if(publishButton!= null && publishButton.getParent()!=null){
			publishIcon.setEnabled(true);
			// Unlike onBackPressed, the overlay is removed at once without animation.
			mainFrameLayout.removeView(publishButton);
			publishButton = null;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 10000 is handled. Denied permissions are gathered into a set, so
		// repeats collapse, and the dialog appears only if at least one was denied.
		if (requestCode == 10000) {
			if (grantResults != null) {
				Set<String> failedPermissions = new HashSet<>();
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						failedPermissions.add(permissions[i]);
					}
				}
				if (!failedPermissions.isEmpty()) {
					PermissionDialog dialog = new PermissionDialog(this);
					dialog.setPermissions(failedPermissions);
					dialog.show();
				}
			}

		}
	}

	@TargetApi(15)
	@Override
	protected void onResume() {
		// The badge and personal info are refreshed on every resume; the message list only if that
		// tab has been built.
		super.onResume();
		// 刷新标志点
		setupStatusBar();

		// 刷新消息
		if (messageLayout != null) {
			messageLayout.refresh();
		}
		// 刷新个人中心
		personalLayout.loadUserInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("new_c2c_message");
		registerReceiver(tipsReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(tipsReceiver);
	}

	/**
	 * 显示某个标志点
	 * 
	 * @param v
	 */
	private void showBadge(View v) {
		v.setVisibility(View.VISIBLE);
	}
}
