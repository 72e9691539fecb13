/*
 * Builds the app's home screen as a GridLayout of tiles, picking one of two tile arrangements from
 * an online config value, and sends each tile click to its section screen, with the user and zone
 * tiles gated by the login state that MainService reports. During onCreate it also schedules a
 * daily evening broadcast and registers a periodic task. It then either requests a gold reward or
 * runs an update check; the reward path itself runs the update check when the request fails, when
 * the server returns a non-success code, or after the reward popup closes. A recommended-topic
 * carousel is fed through refresh(): every topic image is loaded first, and only then are the
 * radio indicators, the swipe listener and a Timer created, with timer ticks reaching the UI
 * thread through hander. The fields position, zhuantis, timer and timer1 are shared by the touch
 * listener, the radio-button clicks and hander.
 */
package com.landedor.ui.single;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.landedor.app.GexingClient;
import com.landedor.app.ImageLoadTime;
import com.landedor.config.Urls;
import com.landedor.kj.ui.single.HomeActivity;
import com.landedor.kj.ui.single.KJIntroduceActivity;
import com.landedor.kj.ui.single.KJNewsCenterHomeActivity;
import com.landedor.logic.MainService;
import com.landedor.model.Task;
import com.landedor.model.Zhuanti;
import com.landedor.receiver.NightModeReceiver;
import com.landedor.ui.IMReadActivity;
import com.landedor.ui.LogoActivity;
import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.channel.TouxiangActivity;
import com.landedor.ui.tags.BizhiTagsActivity;
import com.landedor.ui.tags.MeituTagsActivity;
import com.landedor.ui.tags.PifuTagsActivity;
import com.landedor.ui.tags.QQGroupTagsActivity;
import com.landedor.ui.tags.QianmingTagsActivity;
import com.landedor.ui.tags.RijiTagsActivity;
import com.landedor.ui.tags.TouxiangTagsActivity;
import com.landedor.ui.tags.WangmingTagsActivity;
import com.landedor.ui.tags.ZipaiTagsActivity;
import com.landedor.view.CrashHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import gexing.ui.framework.foundation.task.FTask;
import gexing.ui.framework.interfacedata.FInterfaceManager;
import gexing.ui.framework.threadpool.FThreadPoolManagement;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.BoundInstallApk;
import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.SpUtils;

public class MainActivity extends BaseActivity implements ViewSwitcher.ViewFactory {

	/**
	 * Carousel width and height in pixels, set by zhuantiLayoutInit from the screen width and the
	 * default image's aspect ratio. btLayoutInit and makeView read them, so both stay 0 until that
	 * method has run.
	 */
	private int adjustWidth, adjustHight;
	private LinearLayout btLl, zhuantiLl;
	private RelativeLayout zhuantiRl;
	private ImageView avatarIv, userAvatar;
	private ImageButton avatarIb;
	private Button avatarBt, btnTopNum;

	// 推荐精选
	private ImageView director;
	private ImageSwitcher imageSwitcher;
	private RadioGroup rg;
	/**
	 * Shared loader singleton, used for the avatar tile, the carousel preload and each carousel
	 * image swap.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Topic list delivered by a type-200 task; the timer, the swipe listener, the radio buttons
	 * and hander all index into it, so it must be set before any of them runs.
	 */
	private ArrayList<Zhuanti> zhuantis;

	/**
	 * Index of the topic on screen. -1 means none is shown yet, so the first timer tick moves it
	 * to 0; every later change wraps it into 0..size-1.
	 */
	private int position = -1;

	/** 已加载完成的图片数量 */
	private int imageSize;

	private ImageView todayImage;

	/** 加载失败时显示的默认图片 */
	private Drawable drawable;
	/**
	 * Auto-advance timer. It is cancelled on touch or on a radio click and replaced by a new
	 * instance, because a cancelled java.util.Timer cannot take new tasks.
	 */
	private Timer timer;
	/**
	 * One-shot timer that restarts auto-advance 3 s after a radio click; a newer click cancels the
	 * pending one first.
	 */
	protected Timer timer1;
	/**
	 * Resets the target view before each load, caches on disk, applies no scaling and decodes as
	 * RGB_565 to halve bitmap memory compared with ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).setTimer(ImageLoadTime.getInstance()).build();

	private RelativeLayout im_rl;

	/**
	 * Layout switch read from online config in onCreate; the initial "1" is overwritten there.
	 */
	private String show_imread = "1";

	private TextView tv_qq;

	/**
	 * Root grid that both init*MainUI methods fill with tiles at explicit row and column specs.
	 */
	private GridLayout container;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewByID(R.layout.main_new);

		container = (GridLayout) findViewById(R.id.main_container);

		// 根据在线参数决定主界面布局
		MobclickAgent.updateOnlineConfig(this);
		// An empty value or "1" selects the initAMMainUI arrangement. Any other value selects
		// initMainUI and also centers the grid inside its FrameLayout parent.
		show_imread = MobclickAgent.getConfigParams(this, "show_imread");
		if (!show_imread.equals("") && !show_imread.equals("1")) {
			initMainUI();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
			params.gravity = Gravity.CENTER;
			container.setLayoutParams(params);
		} else {
			initAMMainUI();
		}

		// Publishes this activity's actID from BaseActivity to MainService.
		MainService.mainActID = actID;

		// Registers the 20:00 alarm on the first load in the process; on later creations it may
		// show the night-mode prompt instead.
		initAlarmNightMode();
		CyclicTask_MESSAGE_NUM();
		/**
		 * 检测是否启用金币功能
		 */
		if (!MobclickAgent.getConfigParams(this, "can_get_gold").equals("true")) {
			// Only the exact config value "true" takes the gold path. Otherwise the update check
			// runs here directly.
			checkUpdate();
		} else {
			getGold();
		}
		// 绑定安装
		boundInstall();
	}

	/**
	 * 绑定安装
	 * 
	 */
	private void boundInstall() {
		// The whole prompt flow is in one try block, so any exception ends it with no prompt
		// shown. That includes Integer.parseInt failing on a missing or non-numeric config value.
		try {
			// If BoundInstallApk.detectApk reports the package as present, nothing else runs.
			boolean ismonstrant = BoundInstallApk.detectApk(this, "com.quarerix.mobile");
			if (ismonstrant) {
				return;
			} else {
				MobclickAgent.updateOnlineConfig(this);
				String umboundbeween = MobclickAgent.getConfigParams(this, "boundbeween");
				String umboundnum = MobclickAgent.getConfigParams(this, "boundnum");
				String cancel_bt = MobclickAgent.getConfigParams(this, "cancel_bt");
				// Last prompt time in milliseconds and prompt count, both kept in the pref_app
				// preferences; 0 means never recorded.
				long lastbound = SpUtils.getFromLocal(this, "pref_app", "lastBoundTime", (long) 0);
				int boundnum = SpUtils.getFromLocal(this, "pref_app", "boundNum", (int) 0);
				// The first run only stores the current time. Because lastbound is still 0 in this
				// call, the gate below returns, so a prompt can only appear on a later launch.
				if (lastbound == 0) {
					// 首次没有安装时的时间
					SpUtils.saveToLocal(this, "pref_app", "lastBoundTime", System.currentTimeMillis());
				}
				// 间隔天数未到或提示次数已满时不提示
				if (lastbound <= 0 || boundnum >= Integer.parseInt(umboundnum) || System.currentTimeMillis() - lastbound <= Integer.parseInt(umboundbeween) * 24L * 60 * 60 * 1000) {
					// Returns while the time is unrecorded, while boundNum has reached boundnum,
					// or while the interval has not passed. Example: boundbeween "3" gives 3 * 24L
					// * 60 * 60 * 1000 = 259200000 ms, so a prompt needs more than three days
					// since lastBoundTime. The 24L keeps the product in long arithmetic.
					return;
				}
				// Time and count are saved before the prompt is built, so the interval and the cap
				// still apply if the install call throws.
				SpUtils.saveToLocal(this, "pref_app", "lastBoundTime", System.currentTimeMillis());
				SpUtils.saveToLocal(this, "pref_app", "boundNum", boundnum + 1);
				String boundMessage = MobclickAgent.getConfigParams(this, "boundmessage");
				String buttonMessage = MobclickAgent.getConfigParams(this, "buttontext");
				// Null or empty config texts fall back to the built-in message and button label.
				if (boundMessage == null || boundMessage.equals("")) {
					boundMessage = "示例网的学霸们暑假都在疯狂安装, 你不想去看看？";
				}
				if (buttonMessage == null || buttonMessage.equals("")) {
					buttonMessage = "去看看也无妨";
				}
				// Passes the package name, the apk file name, the cancel_bt config value, false
				// and both texts to BoundInstallApk.InstallApk.
				BoundInstallApk.InstallApk(this, "com.quarerix.mobile", "Tutu_2.2.6_gexing.apk", cancel_bt, false, boundMessage, buttonMessage);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests this activity started through the shared client, such as getGold's, so
		// their handlers don't run after destruction. false means requests already running are not
		// interrupted.
		FInterfaceManager.getInstance().client.cancelRequests(this, false);
	}

	private void checkUpdate() {
		// Auto popup is turned off so the listener decides what to show: only status 0 opens the
		// update dialog, and every other status is ignored.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
					break;
				default:
					break;
				}
			}
		});
		// Starts the check; the result arrives later in the listener above.
		UmengUpdateAgent.update(MainActivity.this);
	}

	/**
	 * 初始化夜间模式的提醒
	 */
	private void initAlarmNightMode() {
		// MainService.firstLoad is shared across the process. The alarm is therefore registered
		// once and the flag is cleared below; later creations only check whether to prompt for
		// night mode.
		if (MainService.firstLoad) {
			Date date = new Date(System.currentTimeMillis());
			AlarmManager alarmMgr;
			PendingIntent pendIntent;
			Intent intent;
			alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			intent = new Intent(getApplicationContext(), NightModeReceiver.class);
			int requestCode = 0;
			// Request code 0 with FLAG_UPDATE_CURRENT resolves to the same PendingIntent on each
			// call, so registering again replaces the alarm instead of adding one.
			pendIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Builds today at 20:00:00 local time from the deprecated Date fields. If that time
			// has already passed, AlarmManager delivers the first broadcast right away; later ones
			// repeat roughly daily because the repeat is inexact.
			long timeInMillis = new Date(date.getYear(), date.getMonth(), date.getDate(), 20, 0, 0).getTime();
			alarmMgr.setInexactRepeating(AlarmManager.RTC, timeInMillis, AlarmManager.INTERVAL_DAY, pendIntent);

			MainService.firstLoad = false;
		} else {
			if (isAlertNightMode()) {
				alertNightMode();
			}
		}
	}

	private boolean isAlertNightMode() {
		// Starts false and becomes true only when every condition holds: the local hour is 20 or
		// later, MainService.isNightMode is false, night_notice in the config preferences is true,
		// and night_notice_date differs from getTime(). At 21:00 with the date already stored as
		// getTime()'s value, it returns false.
		boolean b = false;
		if (new Date(System.currentTimeMillis()).getHours() >= 20) {
			if (!MainService.isNightMode) {
				SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
				if (sp.getBoolean("night_notice", false)) {
					String date = getTime();
					String today = sp.getString("night_notice_date", "");
					if (!today.equals(date)) {
						b = true;
					}
				}
			}
		}
		return b;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A user with a positive id gets their avatar, or a default image on black if the avatar
		// is empty. No user, or an id of 0 or below, makes the tile transparent.
		if (null != MainService.user && MainService.user.getId() > 0) {
			String avatar = MainService.user.getAvatar();
			if (null != avatar && !"".equals(avatar)) {
				// Replaces every "60." in the avatar URL with "200.", so a path ending
				// avatar_60.jpg becomes avatar_200.jpg. userAvatar was created in onCreate's
				// layout method, which always runs before onStart.
				avatar = avatar.replace("60.", "200.");
				imageLoader.displayImage(avatar, userAvatar, options);
			} else {
				userAvatar.setImageResource(R.drawable.main_avatar_default);
				userAvatar.setBackgroundColor(getResources().getColor(R.color.black));
			}
		} else {
			userAvatar.setImageResource(R.color.transparent);
			userAvatar.setBackgroundResource(R.color.transparent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null MainService.layoutContext sends the user to LogoActivity and finishes this
		// activity. The feedback notification call below still runs in that case.
		if (null == MainService.layoutContext) {
			Intent it = new Intent();
			it.setClass(this.getApplicationContext(), LogoActivity.class);
			this.startActivity(it);
			this.finish();
		}
		// 增加新回复提醒
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
	}

	protected void initTask() {
	}

	/**
	 * Binds this activity as click listener on the button-grid views by id. Those views are looked
	 * up in the activity content, so the layouts holding them must already be attached.
	 */
	protected void initClickListener() {
		findButtonById(R.id.bt_line_top_bt_meitu).setOnClickListener(this);
		findButtonById(R.id.bt_line_top_bt_zipai).setOnClickListener(this);
		findButtonById(R.id.bt_line_top_bt_riji).setOnClickListener(this);
		findButtonById(R.id.bt_line_mid_bt_bizhi).setOnClickListener(this);
		findButtonById(R.id.bt_line_mid_bt_qianming).setOnClickListener(this);
		findButtonById(R.id.bt_line_mid_bt_wangming).setOnClickListener(this);
		findButtonById(R.id.bt_line_bottom_bt_zhuanti).setOnClickListener(this);
		findButtonById(R.id.bt_line_bottom_bt_touxiang).setOnClickListener(this);
		findButtonById(R.id.bt_line_bottom_bt_avatar).setOnClickListener(this);
		findImageButtonById(R.id.bt_line_bottom_ib_avatar).setOnClickListener(this);
		findImageViewById(R.id.bt_line_bottom_iv_avatar).setOnClickListener(this);

		findLinearLayoutById(R.id.main_new_ll_zhuanti).setOnClickListener(this);
	}

	protected void handlerException() {
		// Initializes the CrashHandler singleton with this activity.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}

	/**
	 * 添加按钮布局
	 */
	@SuppressWarnings("deprecation")
	protected void btLayoutInit() {
		btLl = findLinearLayoutById(R.id.main_new_ll_bt);

		// Row heights derive from adjustWidth, so zhuantiLayoutInit must run first. Example:
		// adjustWidth 670 and density 2 give (670 - 8) / 3 = 220 px for the top row and (670 + 4)
		// / 3 = 224 px for each lower row.
		LinearLayout line1 = (LinearLayout) inflate(R.layout.bt_line_top);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(adjustWidth, (int) ((adjustWidth - 4 * MainService.density) / 3));
		btLl.addView(line1, lp);

		LinearLayout line2 = (LinearLayout) inflate(R.layout.bt_line_mid);
		ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(adjustWidth, (int) ((adjustWidth + 2 * MainService.density) / 3));
		btLl.addView(line2, lp1);

		LinearLayout line3 = (LinearLayout) inflate(R.layout.bt_line_bottom);
		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(adjustWidth, (int) ((adjustWidth + 2 * MainService.density) / 3));
		btLl.addView(line3, lp2);
	}

	/**
	 * 得到资源文件的Drawable
	 * 
	 * @param drawableID
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable_1(int drawableID) {
		// Thin wrapper over the deprecated Resources.getDrawable; the badge code uses it for its
		// backgrounds.
		return getResources().getDrawable(drawableID);
	}

	/**
	 * 添加专题下载的布局
	 */
	@SuppressWarnings("deprecation")
	protected void zhuantiLayoutInit() {
		zhuantiLl = findLinearLayoutById(R.id.main_new_ll_zhuanti);

		zhuantiRl = (RelativeLayout) inflate(R.layout.zhuanti_rl_chat);
		// The count badge lives inside the inflated chat layout, so it is looked up there rather
		// than in the activity content.
		btnTopNum = findButtonById(R.id.home_top_kj_chat_num, zhuantiRl);

		// Also kept in the drawable field as the carousel's fallback image for failed or null
		// loads.
		drawable = getDrawable_1(R.drawable.zhuanti_tuijian_default);

		int drawbleWidth = drawable.getIntrinsicWidth();
		int drawbleHeight = drawable.getIntrinsicHeight();

		adjustWidth = MainService.screenWidth - 50;
		// Keeps the default image's aspect ratio with integer math. A 720 px screen gives width
		// 670, and a 600x300 drawable then gives height 670 * 300 / 600 = 335.
		adjustHight = adjustWidth * drawbleHeight / drawbleWidth;

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(adjustWidth, adjustHight);
		zhuantiLl.addView(zhuantiRl, lp);
	}

	/**
	 * 解析布局文件
	 * 
	 * @param layoutResID
	 *            布局文件ID
	 * @return View
	 */
	@Override
	protected View inflate(int layoutResID) {
		View v;
		// Uses MainService.layoutContext when it is set, otherwise this activity, and inflates
		// with no parent, so callers must supply layout params when adding the view.
		if (null != MainService.layoutContext) {
			v = LayoutInflater.from(MainService.layoutContext).inflate(layoutResID, null);
		} else {
			v = LayoutInflater.from(this).inflate(layoutResID, null);
		}

		return v;
	}

	@SuppressWarnings("deprecation")
	public void getZhuantiAct(Zhuanti zhuanti) {
		Intent intent = null;
		// Opens KJNewsCenterHomeActivity through startActivityForNew.
		intent = new Intent(this, KJNewsCenterHomeActivity.class);

		startActivityForNew(intent);
	}

	/**
	 * 启动分类页面
	 * 
	 * @param actClass
	 * @param type
	 * @param typeName
	 */
	@SuppressWarnings("deprecation")
	private void startItemAct(Class<?> actClass, String type, String typeName) {
		// Passes the category and its display name as the type and typeName extras, then plays the
		// forward transition after starting.
		Intent intent = new Intent(this, actClass);
		intent.putExtra("type", type);
		intent.putExtra("typeName", typeName);
		startActivity(intent);
		animationForNew();
	}

	@Override
	public void refresh(Task task) {
		// Dispatches a finished task by type: 52 carries version JSON, 200 carries the topic list,
		// and other types are ignored.
		switch (task.getTaskType()) {
		case 52: // 检查版本
			getVersion(task);
			break;
		case 200: // 推荐专题
			getZhuanti(task);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查版本
	 * 
	 * @param task
	 */
	protected void getVersion(Task task) {
		try {
			JSONObject jo = new JSONObject((String) task.getData());
			// Any version string other than "2.8.3" counts as an update. A missing version key
			// throws JSONException, which goes to exception().
			if (!"2.8.3".equals(jo.getString("version"))) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle("检测到新版本是否更新");
				ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(MainActivity.this, NewVersionActivity.class));
						animationForNew();
					}
				});

				ab.setNegativeButton("取消", null);

				// Returning true for KEYCODE_BACK consumes the key, so back does not close the
				// dialog; the buttons do.
				ab.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (KeyEvent.KEYCODE_BACK == keyCode) {
							return true;
						}

						return false;
					}
				});

				ab.create().show();
			}
		} catch (JSONException e) {
			exception(e);
		}
	}

	/**
	 * 是否有新的消息
	 * 
	 * @param task
	 */
	protected void hasNewMessageCount(Task task) {
		try {
			// Expects the integer keys notice, fans and leaveword. They are stored in MainService
			// before the badge is drawn, so getNewTotal reads the new values.
			JSONObject jo = new JSONObject((String) task.getData());
			MainService.newNotice = jo.getInt("notice");
			MainService.newFans = jo.getInt("fans");
			MainService.newMessage = jo.getInt("leaveword");

			int newTotal = MainService.getNewTotal();
			if (newTotal > 0) {
				avatarBt.setBackgroundDrawable(getDrawable_1(R.drawable.number_bg));
				// Totals above 99 show "n" so the text fits the badge: 120 shows "n" and 7 shows
				// "7".
				if (newTotal > 99) {
					avatarBt.setText("n");
				} else {
					avatarBt.setText(newTotal + "");
				}
			} else {
				avatarBt.setBackgroundDrawable(getDrawable_1(R.drawable.number_bg_none));
				avatarBt.setText("");
			}
		} catch (Exception e) {
			// Any parse or view error is passed to exception().
			exception(e);
		}
	}

	/**
	 * 是否有新的消息
	 */
	protected void hasNewMessageCount() {
		// Badges are filled only when a user exists and the cached total is positive. Otherwise
		// the avatar badge is emptied and the top badge reads "Go>".
		if (MainService.user != null && MainService.newsNumItem != null && MainService.newsNumItem.getTotal() > 0) {
			int noticeNum = MainService.newsNumItem.getNotice();
			if (noticeNum > 0) {
				avatarBt.setBackgroundDrawable(getDrawable_1(R.drawable.home_number_bg));
				if (noticeNum > 99) {
					avatarBt.setText("n");
				} else {
					avatarBt.setText(noticeNum + "");
				}
			} else {
				avatarBt.setBackgroundDrawable(getDrawable_1(R.drawable.number_bg_none));
				avatarBt.setText("");
			}

			// The top badge counts everything except notices. Example: a total of 15 with 3
			// notices shows "3" on the avatar and "12" on top; a total of 3 with 3 notices leaves
			// 0, so the top shows "Go>".
			int total = MainService.newsNumItem.getTotal();
			if (noticeNum > 0) {
				total -= noticeNum;
			}
			if (total > 0) {
				btnTopNum.setBackgroundDrawable(getDrawable_1(R.drawable.home_top_number_bg));
				// More than 99 shows "99+".
				if (total > 99) {
					btnTopNum.setText("99+");
				} else {
					btnTopNum.setText(total + "");
				}
			} else {
				btnTopNum.setBackgroundDrawable(getDrawable_1(R.drawable.home_top_number_bg));
				btnTopNum.setText("Go>");
			}
		} else {
			avatarBt.setBackgroundDrawable(getDrawable_1(R.drawable.number_bg_none));
			avatarBt.setText("");

			btnTopNum.setBackgroundDrawable(getDrawable_1(R.drawable.home_top_number_bg));
			btnTopNum.setText("Go>");
		}
	}

	/**
	 * 获取推荐专题
	 * 
	 * @param task
	 */
	protected void getZhuanti(Task task) {
		// Task data must be an ArrayList of Zhuanti; the cast is unchecked.
		zhuantis = (ArrayList<Zhuanti>) task.getData();
		// 加载图片
		for (int i = 0; i < zhuantis.size(); i++) {
			Zhuanti zhuanti = zhuantis.get(i);
			imageLoader.loadImage(zhuanti.getMain_image(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Only successful completions count. The counter is reset so that a later
					// topic list counts from zero.
					imageSize++;
					if (imageSize == zhuantis.size()) {
						imageSize = 0;

						// Order matters: the radio buttons must exist before a timer tick looks
						// one up by tag, so the timer starts last.
						initRadioButton();
						initImageSwitcher();

						initAutoTimer();
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});

		}
	}

	private void initAutoTimer() {
		// First tick after 1 s, then every 3 s. A tick only posts message 1 to hander, because
		// TimerTask runs on a background thread and views may only be changed on the UI thread.
		timer = new Timer();
		timer.schedule(new MyTimerTask(), 1000, 3 * 1000);
	}

	/**
	 * 初始化ImageSwitcher
	 */
	private void initImageSwitcher() {
		imageSwitcher.setOnTouchListener(new View.OnTouchListener() {

			private float startX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				// Stopping auto-advance while a finger is down keeps a tick from changing the
				// image during the gesture.
				case MotionEvent.ACTION_DOWN:
					if (timer != null) {
						timer.cancel();
					}
					startX = event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					// Horizontal distance from down to up, in raw screen pixels.
					float dis = event.getRawX() - startX;

					// More than 30 px counts as a swipe. Leftward (negative) goes to the next
					// topic and rightward to the previous, wrapping at both ends: with 4 topics,
					// swiping left at 3 gives 4, which wraps to 0, and swiping right at 0 gives
					// -1, which wraps to 3.
					if (Math.abs(dis) > 30) {
						if (dis < 0) {
							position++;
						} else {
							position--;
						}
						if (position == zhuantis.size()) {
							position = 0;
						} else if (position < 0) {
							position = zhuantis.size() - 1;
						}
						setImageByPosition();

						RadioButton rb = (RadioButton) rg.findViewWithTag(position);
						rb.setChecked(true);
					} else {
						// A move of 30 px or less counts as a tap and opens the topic screen.
						getZhuantiAct(zhuantis.get(position));
					}

					// A new Timer is needed because the old one was cancelled on ACTION_DOWN. Its
					// 2 s first delay gives a pause before the next automatic step.
					timer = new Timer();
					timer.schedule(new MyTimerTask(), 2 * 1000, 3 * 1000);
					break;

				}
				// Consuming every event, ACTION_DOWN included, keeps the matching ACTION_UP coming
				// to this listener.
				return true;
			}
		});
	}

	/**
	 * 根据position加载切换图片
	 */
	protected void setImageByPosition() {
		// Loads the image at position and swaps it into the switcher. A failed load or a null
		// bitmap shows the default drawable instead.
		Zhuanti zhuanti = zhuantis.get(position);
		imageLoader.loadImage(zhuanti.getMain_image(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Drawable drawable = MainActivity.this.drawable;
				imageSwitcher.setImageDrawable(drawable);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				Drawable drawable;
				if (bitmap == null) {
					drawable = MainActivity.this.drawable;
				} else {
					drawable = new BitmapDrawable(getResources(), bitmap);
				}

				imageSwitcher.setImageDrawable(drawable);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * 初始化RadioButton
	 */
	private void initRadioButton() {
		// Removes earlier buttons so that a new topic list does not add a second set of
		// indicators.
		rg.removeAllViews();

		// Each button is 20x25 dp, converted with MainService.density; buttons after the first get
		// a 2 dp left margin.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams((int) (20 * MainService.density), (int) (25 * MainService.density));
		for (int i = 0; i < zhuantis.size(); i++) {
			final RadioButton rb = (RadioButton) inflate(R.layout.zhuanti_rb);

			rb.setText("" + (i + 1));
			if (i != 0) {
				lp.setMargins((int) (2 * MainService.density), 0, 0, 0);
			}

			rg.addView(rb, lp);
			// The tag is the index as an Integer. hander and the swipe listener find the button
			// with findViewWithTag(position), which matches by equals.
			rb.setTag(i);

			rb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click stops auto-advance and schedules timer1 to restart it after 3 s. The
					// restarted timer first ticks 2 s later, so the chosen topic stays on screen
					// for about 5 s.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					if (timer1 != null) {
						timer1.cancel();
					}

					timer1 = new Timer();
					timer1.schedule(new TimerTask() {

						@Override
						public void run() {
							if (timer != null) {
								timer.cancel();
							}
							if (timer1 != null) {
								timer1.cancel();
							}

							timer = new Timer();
							timer.schedule(new MyTimerTask(), 2 * 1000, 3 * 1000);
						}
					}, 3 * 1000);

					// Jumps straight to the clicked index; the RadioGroup already shows this
					// button as checked.
					position = (Integer) rb.getTag();
					setImageByPosition();
				}
			});
		}
	}

	/**
	 * 创建ImageSwitcher
	 */
	@Override
	public View makeView() {
		// Factory for the ImageSwitcher's child views. Each child is stretched with FIT_XY to
		// adjustWidth x adjustHight, so those must be set before the switcher asks for views.
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(adjustWidth, adjustHight));
		return imageView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back is consumed and passed to MainService.alertExit instead of finishing the activity;
		// other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainService.alertExit(this);

			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK goes on. The request code given by the zone or user tile picks the next
		// screen: code 0 opens the news center and code 1 opens HomeActivity.
		if (resultCode == RESULT_OK) {
			Intent it = new Intent();
			switch (requestCode) {
			case REQUEST_CODE_CHAT:
				it.setClass(MainActivity.this, KJNewsCenterHomeActivity.class);
				startActivityForNew(it);
				break;
			case REQUEST_CODE_HOME:
				it.setClass(MainActivity.this, HomeActivity.class);
				startActivityForNew(it);
				break;
			}
		}
	}

	/**
	 * Request codes that onClick passes to startActivityForResult and that onActivityResult
	 * matches.
	 */
	private static final int REQUEST_CODE_CHAT = 0;
	private static final int REQUEST_CODE_HOME = 1;

	/**
	 * Created on the main thread, so the messages it receives from timer threads are handled
	 * there. Message 1 advances the carousel by one and checks the matching radio button.
	 */
	Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// From -1 the first tick shows topic 0; at the last index the next step wraps to
				// 0.
				position++;
				if (position == zhuantis.size()) {
					position = 0;
				}
				setImageByPosition();

				RadioButton rb = (RadioButton) rg.findViewWithTag(position);
				rb.setChecked(true);
				break;

			default:
				break;
			}
		};
	};

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts message 1 and leaves the view work to
			// hander.
			hander.sendEmptyMessage(1);
		}
	}

	public void CyclicTask_MESSAGE_NUM() {
		FTask task = new FTask() {

			@Override
			public void task() {
				hander.sendEmptyMessage(2);
			}
		};
		// Registers an FTask, whose task posts message 2 to hander, with the thread-pool manager
		// using the values 2000 and 1000.
		FThreadPoolManagement.getInstance().RegistrationTimerTask(task, 2000, 1000);
	}

	public void showPopWindow(int gold) {
		Rect frame = new Rect();
		MainActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		View contentView = getLayoutInflater().inflate(R.layout.get_gold, null);
		TextView text = (TextView) contentView.findViewById(R.id.gold_text);
		// The label is HTML, so the gold word shows in color #FFD306, followed by "+" and the
		// amount.
		text.setText(Html.fromHtml("<font color=\"#FFD306\">金币</font> +" + gold));
		// The popup is sized to the full width and height of the content view.
		final PopupWindow mPopupWindow = new PopupWindow(contentView, MainActivity.this.findViewById(android.R.id.content).getWidth(), MainActivity.this.findViewById(android.R.id.content).getHeight());

		// Closes the popup after 3000 ms unless the activity is finishing. The isShowing check
		// skips a popup the user has already closed.
		contentView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (MainActivity.this == null || MainActivity.this.isFinishing()) {
					return;
				} else if (null != mPopupWindow) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}
		}, 3000);
		// Every dismissal, automatic or by the user, starts a fresh update check with the
		// Wi-Fi-only restriction turned off.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 重新更新获取新版本一次
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(MainActivity.this);

			}
		});
		mPopupWindow.setAnimationStyle(R.style.AnimationZoom);
		// Focusable and outside-touchable, together with the non-null background set below, let
		// back presses and outside taps close the popup.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 更新popupWindow的状态
		mPopupWindow.update();

		// 在底部显示popupwindow
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(MainActivity.this.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
	}

	private void getGold() {
		// The query parameters select the gift action. The debug line only logs a URL built from
		// them; the request itself goes to Urls.Z_GEXING_COM with this activity as its context,
		// which lets onDestroy cancel it.
		RequestParams params = new RequestParams();
		params.put("abaca_module", "user");
		params.put("abaca_action", "api_receive_gift");
		params.put("type", "set");
		params.put("app", "zone");
		params.put("client", "mobile");
		DebugUtils.debug("get_gold:\n" + AsyncHttpClient.getUrlWithQueryString("http://zone.app.example/index.php", params));
		FInterfaceManager.getInstance().client.get(this, Urls.Z_GEXING_COM, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// "E0000000" is the success code; any other code runs checkUpdate instead.
					if (json.getString("code").equals("E0000000")) {
						int gold = json.getJSONObject("data").getInt("coin");
						// A positive coin count shows the popup if the activity is still active.
						// Zero coins show nothing and do not run the update check.
						if (gold > 0 && !MainActivity.this.isFinishing()) {
							showPopWindow(gold);
						}
					} else {
						checkUpdate();
					}
				} catch (JSONException e) {
					// Malformed JSON or missing fields are printed and dropped.
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				DebugUtils.debug("get_gold faild:\n" + content);
				// On a network or server failure, the update check runs instead of the reward.
				checkUpdate();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	@SuppressLint("NewApi")
	private void initMainUI() {
		Display display = getWindowManager().getDefaultDisplay();
		// cell_width is one sixth of the screen width after four margins. Example: width 720 and
		// margin 10 give (720 - 40) / 6 = 113. The title then spans 113 * 6 + 20 = 698 px, and
		// each 2x2 tile in the left two columns is 113 * 2 - 10 = 216 px wide.
		int margin = (int) getResources().getDimension(R.dimen.main_metro_margin_size);
		int cell_width;

		// SDK 12 and above read the size through getSize; older releases use the deprecated
		// getWidth.
		if (Build.VERSION.SDK_INT >= 12) {
			Point size = new Point();
			display.getSize(size);
			cell_width = (size.x - margin * 4) / 6;
		} else {
			cell_width = (display.getWidth() - margin * 4) / 6;
		}

		RelativeLayout title = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_0_title, null);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.height = cell_width;
		params.width = cell_width * 6 + margin * 2;
		// The title sits in row 0 across all six columns; the tiles below are 2x2 blocks at
		// columns 0, 2 and 4 and rows 1, 3, 5 and 7.
		params.columnSpec = GridLayout.spec(0, 6);
		params.rowSpec = GridLayout.spec(0, 1);
		params.topMargin = margin;
		params.rightMargin = margin;
		params.bottomMargin = margin;
		params.leftMargin = margin;
		title.setOnClickListener(this);
		// The index sets child order only; screen position comes from the row and column specs.
		container.addView(title, 0, params);

		RelativeLayout today = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_1_today, null);
		todayImage = new ImageView(this);
		todayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		today.addView(todayImage, imageParams);
		GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
		params1.height = cell_width * 2;
		params1.width = cell_width * 2 - margin;
		params1.columnSpec = GridLayout.spec(0, 2);
		params1.rowSpec = GridLayout.spec(1, 2);
		params1.topMargin = margin;
		params1.rightMargin = margin;
		params1.bottomMargin = margin;
		params1.leftMargin = margin;
		today.setOnClickListener(this);
		container.addView(today, 1, params1);
		// Fetches JSON and shows the first bigTag entry's image in the today tile. Without a
		// bigTag key the tile stays empty, and parse errors, including an empty array, are
		// printed.
		GexingClient.getInstance().get("http://mobile.app.example/v1.1/index.touxiang.php", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("bigTag")) {
						String imageUrl = json.getJSONArray("bigTag").getJSONObject(0).getString("image");
						ImageLoader.getInstance().displayImage(imageUrl, todayImage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		});

		RelativeLayout fenzu = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_11_qqgroup, null);
		GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
		params2.height = cell_width * 2;
		params2.width = cell_width * 2 - margin;
		params2.columnSpec = GridLayout.spec(0, 2);
		params2.rowSpec = GridLayout.spec(3, 2);
		params2.topMargin = margin;
		params2.rightMargin = margin;
		params2.bottomMargin = margin;
		params2.leftMargin = margin;
		fenzu.setOnClickListener(this);
		container.addView(fenzu, 2, params2);

		RelativeLayout meitu = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_3_meitu, null);
		GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
		params3.height = cell_width * 2;
		params3.width = cell_width * 2 - margin;
		params3.columnSpec = GridLayout.spec(0, 2);
		params3.rowSpec = GridLayout.spec(5, 2);
		params3.topMargin = margin;
		params3.rightMargin = margin;
		params3.bottomMargin = margin;
		params3.leftMargin = margin;
		meitu.setOnClickListener(this);
		container.addView(meitu, 3, params3);

		RelativeLayout riji = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_8_riji, null);
		GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
		params4.height = cell_width * 2;
		params4.width = cell_width * 2 - margin;
		params4.columnSpec = GridLayout.spec(0, 2);
		params4.rowSpec = GridLayout.spec(7, 2);
		params4.topMargin = margin;
		params4.rightMargin = margin;
		params4.bottomMargin = margin;
		params4.leftMargin = margin;
		riji.setOnClickListener(this);
		container.addView(riji, 4, params4);

		RelativeLayout touxiang = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_5_touxiang, null);
		GridLayout.LayoutParams params5 = new GridLayout.LayoutParams();
		params5.height = cell_width * 2;
		params5.width = cell_width * 2 - margin;
		params5.columnSpec = GridLayout.spec(2, 2);
		params5.rowSpec = GridLayout.spec(1, 2);
		params5.topMargin = margin;
		params5.rightMargin = margin;
		params5.bottomMargin = margin;
		params5.leftMargin = margin;
		touxiang.setOnClickListener(this);
		container.addView(touxiang, 5, params5);

		RelativeLayout wangming = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_7_wangming, null);
		GridLayout.LayoutParams params6 = new GridLayout.LayoutParams();
		params6.height = cell_width * 2;
		params6.width = cell_width * 2 - margin;
		params6.columnSpec = GridLayout.spec(2, 2);
		params6.rowSpec = GridLayout.spec(3, 2);
		params6.topMargin = margin;
		params6.rightMargin = margin;
		params6.bottomMargin = margin;
		params6.leftMargin = margin;
		wangming.setOnClickListener(this);
		container.addView(wangming, 6, params6);

		RelativeLayout bizhi = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_9_bizhi, null);
		GridLayout.LayoutParams params7 = new GridLayout.LayoutParams();
		params7.height = cell_width * 2;
		params7.width = cell_width * 2 - margin;
		params7.columnSpec = GridLayout.spec(2, 2);
		params7.rowSpec = GridLayout.spec(5, 2);
		params7.rightMargin = margin;
		params7.bottomMargin = margin;
		params7.topMargin = margin;
		params7.leftMargin = margin;
		bizhi.setOnClickListener(this);
		container.addView(bizhi, 7, params7);

		RelativeLayout zone = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_4_zone, null);
		GridLayout.LayoutParams params8 = new GridLayout.LayoutParams();
		params8.height = cell_width * 2;
		params8.width = cell_width * 2 - margin;
		params8.columnSpec = GridLayout.spec(2, 2);
		params8.rowSpec = GridLayout.spec(7, 2);
		params8.topMargin = margin;
		params8.rightMargin = margin;
		params8.bottomMargin = margin;
		params8.leftMargin = margin;
		zone.setOnClickListener(this);
		container.addView(zone, 8, params8);

		RelativeLayout qianming = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_2_qianming, null);
		GridLayout.LayoutParams params9 = new GridLayout.LayoutParams();
		params9.height = cell_width * 2;
		// Right-column tiles are a full 2 * cell_width wide, not reduced by a margin like the
		// tiles in the other two columns.
		params9.width = cell_width * 2;
		params9.columnSpec = GridLayout.spec(4, 2);
		params9.rowSpec = GridLayout.spec(1, 2);
		params9.topMargin = margin;
		params9.rightMargin = margin;
		params9.bottomMargin = margin;
		params9.leftMargin = margin;
		qianming.setOnClickListener(this);
		container.addView(qianming, 9, params9);

		RelativeLayout pifu = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_11_pifu, null);
		GridLayout.LayoutParams params10 = new GridLayout.LayoutParams();
		params10.height = cell_width * 2;
		params10.width = cell_width * 2;
		params10.columnSpec = GridLayout.spec(4, 2);
		params10.rowSpec = GridLayout.spec(3, 2);
		params10.topMargin = margin;
		params10.rightMargin = margin;
		params10.bottomMargin = margin;
		params10.leftMargin = margin;
		pifu.setOnClickListener(this);
		container.addView(pifu, 10, params10);

		RelativeLayout zipai = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_6_zipai, null);
		GridLayout.LayoutParams params11 = new GridLayout.LayoutParams();
		params11.height = cell_width * 2;
		params11.width = cell_width * 2;
		params11.columnSpec = GridLayout.spec(4, 2);
		params11.rowSpec = GridLayout.spec(5, 2);
		params11.topMargin = margin;
		params11.rightMargin = margin;
		params11.bottomMargin = margin;
		params11.leftMargin = margin;
		zipai.setOnClickListener(this);
		container.addView(zipai, 11, params11);

		RelativeLayout user = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_10_user, null);
		// Kept in userAvatar so that onStart can fill in or clear the avatar on each start.
		userAvatar = new ImageView(this);
		userAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
		userAvatar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		userAvatar.setImageResource(getResources().getColor(android.R.color.transparent));
		RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		user.addView(userAvatar, userParams);
		GridLayout.LayoutParams params12 = new GridLayout.LayoutParams();
		params12.height = cell_width * 2;
		params12.width = cell_width * 2;
		params12.columnSpec = GridLayout.spec(4, 2);
		params12.rowSpec = GridLayout.spec(7, 2);
		params12.topMargin = margin;
		params12.rightMargin = margin;
		params12.bottomMargin = margin;
		params12.leftMargin = margin;
		user.setOnClickListener(this);
		container.addView(user, 12, params12);
	}

	@SuppressLint("NewApi")
	private void initAMMainUI() {
		// Sizes cells the same way as initMainUI. This arrangement adds a read tile and a one-row,
		// full-width tile at row 9, for 14 children at indexes 0 to 13.
		Display display = getWindowManager().getDefaultDisplay();
		int margin = (int) getResources().getDimension(R.dimen.main_metro_margin_size);
		int cell_width;

		if (Build.VERSION.SDK_INT >= 12) {
			Point size = new Point();
			display.getSize(size);
			cell_width = (size.x - margin * 4) / 6;
		} else {
			cell_width = (display.getWidth() - margin * 4) / 6;
		}

		RelativeLayout title = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_0_title, null);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.height = cell_width;
		params.width = cell_width * 6 + margin * 2;
		params.columnSpec = GridLayout.spec(0, 6);
		params.rowSpec = GridLayout.spec(0, 1);
		params.topMargin = margin;
		params.rightMargin = margin;
		params.bottomMargin = margin;
		params.leftMargin = margin;
		title.setOnClickListener(this);
		container.addView(title, 0, params);

		// 今日精选
		RelativeLayout today = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_1_today, null);
		todayImage = new ImageView(this);
		todayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		today.addView(todayImage, imageParams);
		GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
		params1.height = cell_width * 2;
		params1.width = cell_width * 2 - margin;
		params1.columnSpec = GridLayout.spec(0, 2);
		params1.rowSpec = GridLayout.spec(1, 2);
		params1.topMargin = margin;
		params1.rightMargin = margin;
		params1.bottomMargin = margin;
		params1.leftMargin = margin;
		today.setOnClickListener(this);
		container.addView(today, 1, params1);

		// Same today-tile image request as in initMainUI.
		GexingClient.getInstance().get("http://mobile.app.example/v1.1/index.touxiang.php", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("bigTag")) {
						String imageUrl = json.getJSONArray("bigTag").getJSONObject(0).getString("image");
						ImageLoader.getInstance().displayImage(imageUrl, todayImage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		});
		
		//个性qq群
		RelativeLayout fenzu = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_11_qqgroup, null);
		GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
		params2.height = cell_width * 2;
		params2.width = cell_width * 2 - margin;
		params2.columnSpec = GridLayout.spec(0, 2);
		params2.rowSpec = GridLayout.spec(3, 2);
		params2.topMargin = margin;
		params2.rightMargin = margin;
		params2.bottomMargin = margin;
		params2.leftMargin = margin;
		fenzu.setOnClickListener(this);
		container.addView(fenzu, 2, params2);
		
		//个性皮肤
		RelativeLayout pifu = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_11_pifu, null);
		GridLayout.LayoutParams params10 = new GridLayout.LayoutParams();
		params10.height = cell_width * 2;
		params10.width = cell_width * 2 - margin;
		params10.columnSpec = GridLayout.spec(0, 2);
		params10.rowSpec = GridLayout.spec(5, 2);
		params10.topMargin = margin;
		params10.rightMargin = margin;
		params10.bottomMargin = margin;
		params10.leftMargin = margin;
		pifu.setOnClickListener(this);
		container.addView(pifu, 3, params10);
		
		
		RelativeLayout zipai = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_6_zipai, null);
		GridLayout.LayoutParams params11 = new GridLayout.LayoutParams();
		params11.height = cell_width * 2;
		params11.width = cell_width * 2 - margin;
		params11.columnSpec = GridLayout.spec(0, 2);
		params11.rowSpec = GridLayout.spec(7, 2);
		params11.topMargin = margin;
		params11.rightMargin = margin;
		params11.bottomMargin = margin;
		params11.leftMargin = margin;
		zipai.setOnClickListener(this);
		container.addView(zipai, 4, params11);
		
		
		//小说
		RelativeLayout zone = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_4_zone_xiaoshuo, null);
		GridLayout.LayoutParams params8 = new GridLayout.LayoutParams();
		// One cell high and cell_width * 6 wide, without the two extra margins the title gets; it
		// spans all six columns in row 9, below the 2x2 tiles.
		params8.height = cell_width * 1;
		params8.width = cell_width * 6;
		params8.columnSpec = GridLayout.spec(0, 6);
		params8.rowSpec = GridLayout.spec(9, 1);
		params8.topMargin = margin;
		params8.rightMargin = margin;
		params8.bottomMargin = margin;
		params8.leftMargin = margin;
		zone.setOnClickListener(this);
		// Index 5 only sets child order; the row 9 spec places this tile below all the others on
		// screen.
		container.addView(zone, 5, params8);

		//个性头像
		RelativeLayout touxiang = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_5_touxiang, null);
		GridLayout.LayoutParams params5 = new GridLayout.LayoutParams();
		params5.height = cell_width * 2;
		params5.width = cell_width * 2 - margin;
		params5.columnSpec = GridLayout.spec(2, 2);
		params5.rowSpec = GridLayout.spec(1, 2);
		params5.topMargin = margin;
		params5.rightMargin = margin;
		params5.bottomMargin = margin;
		params5.leftMargin = margin;
		touxiang.setOnClickListener(this);
		container.addView(touxiang, 6, params5);
		
		//阅读
		RelativeLayout read = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_13_read, null);
		GridLayout.LayoutParams params7 = new GridLayout.LayoutParams();
		params7.height = cell_width * 2;
		params7.width = cell_width * 2 - margin;
		params7.columnSpec = GridLayout.spec(2, 2);
		params7.rowSpec = GridLayout.spec(3, 2);
		params7.topMargin = margin;
		params7.rightMargin = margin;
		params7.bottomMargin = margin;
		params7.leftMargin = margin;
		read.setOnClickListener(this);
		container.addView(read, 7, params7);

		//发现
		RelativeLayout meitu = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_3_meitu, null);
		GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
		params3.height = cell_width * 2;
		params3.width = cell_width * 2 - margin;
		params3.columnSpec = GridLayout.spec(2, 2);
		params3.rowSpec = GridLayout.spec(5, 2);
		params3.topMargin = margin;
		params3.rightMargin = margin;
		params3.bottomMargin = margin;
		params3.leftMargin = margin;
		meitu.setOnClickListener(this);
		container.addView(meitu, 8, params3);

		//日记
		RelativeLayout riji = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_8_riji, null);
		GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
		params4.height = cell_width * 2;
		params4.width = cell_width * 2 - margin;
		params4.columnSpec = GridLayout.spec(2, 2);
		params4.rowSpec = GridLayout.spec(7, 2);
		params4.rightMargin = margin;
		params4.bottomMargin = margin;
		params4.topMargin = margin;
		params4.leftMargin = margin;
		riji.setOnClickListener(this);
		container.addView(riji, 9, params4);
		
		// 个性签名
		RelativeLayout qianming = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_2_qianming, null);
		GridLayout.LayoutParams params9 = new GridLayout.LayoutParams();
		params9.height = cell_width * 2;
		params9.width = cell_width * 2 - margin;
		params9.columnSpec = GridLayout.spec(4, 2);
		params9.rowSpec = GridLayout.spec(1, 2);
		params9.topMargin = margin;
		params9.rightMargin = margin;
		params9.bottomMargin = margin;
		params9.leftMargin = margin;
		qianming.setOnClickListener(this);
		container.addView(qianming, 10, params9);
		
		//个性网名
		RelativeLayout wangming = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_7_wangming, null);
		GridLayout.LayoutParams params6 = new GridLayout.LayoutParams();
		params6.height = cell_width * 2;
		params6.width = cell_width * 2;
		params6.columnSpec = GridLayout.spec(4, 2);
		params6.rowSpec = GridLayout.spec(3, 2);
		params6.topMargin = margin;
		params6.rightMargin = margin;
		params6.bottomMargin = margin;
		params6.leftMargin = margin;
		wangming.setOnClickListener(this);
		container.addView(wangming, 11, params6);
		
		//壁纸
		RelativeLayout bizhi = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_9_bizhi, null);
		GridLayout.LayoutParams params12 = new GridLayout.LayoutParams();
		params12.height = cell_width * 2;
		params12.width = cell_width * 2;
		params12.columnSpec = GridLayout.spec(4, 2);
		params12.rowSpec = GridLayout.spec(5, 2);
		params12.topMargin = margin;
		params12.rightMargin = margin;
		params12.bottomMargin = margin;
		params12.leftMargin = margin;
		bizhi.setOnClickListener(this);
		container.addView(bizhi, 12, params12);
		
		RelativeLayout user = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_metro_10_user, null);
		userAvatar = new ImageView(this);
		userAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
		userAvatar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		userAvatar.setImageResource(getResources().getColor(android.R.color.transparent));
		RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		user.addView(userAvatar, userParams);

		GridLayout.LayoutParams params13 = new GridLayout.LayoutParams();
		params13.height = cell_width * 2;
		params13.width = cell_width * 2;
		params13.columnSpec = GridLayout.spec(4, 2);
		params13.rowSpec = GridLayout.spec(7, 2);
		params13.topMargin = margin;
		params13.rightMargin = margin;
		params13.bottomMargin = margin;
		params13.leftMargin = margin;
		user.setOnClickListener(this);
		container.addView(user, 13, params13);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// Each case matches the id of a tile's root RelativeLayout. Most cases open a tags screen
		// with a type extra through startActivityForNew.
		switch (view.getId()) {

		case R.id.main_metro_rl_zipai:
			intent = new Intent(this, ZipaiTagsActivity.class);
			intent.putExtra("type", "zipai");
			startActivityForNew(intent);
			break;

		case R.id.main_metro_rl_meitu:
			intent = new Intent(MainActivity.this, MeituTagsActivity.class);
			intent.putExtra("type", "shaitu");
			startActivityForNew(intent);
			break;

		case R.id.main_metro_rl_user:
			// hasUser(2) decides the target: 0 opens HomeActivity, 2 opens LoginActivity with
			// fromType 2, and 1 opens LoginActivity without it. REQUEST_CODE_HOME lets
			// onActivityResult open HomeActivity after an OK result.
			int type = MainService.hasUser(2);
			if (type == 0) {
				intent = new Intent(this, HomeActivity.class);
			} else if (type == 2) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("fromType", 2);
			} else if (type == 1) {
				intent = new Intent(this, LoginActivity.class);
			}
			startActivityForResult(intent, REQUEST_CODE_HOME);
			animationForNew();
			break;

		case R.id.main_metro_rl_riji:
			intent = new Intent(MainActivity.this, RijiTagsActivity.class);
			intent.putExtra("type", "riji");
			startActivityForNew(intent);

			break;

		case R.id.main_metro_rl_wangming:
			intent = new Intent(this, WangmingTagsActivity.class);
			intent.putExtra("type", "wangming");
			startActivityForNew(intent);
			break;

		case R.id.main_metro_rl_zone:
			// Same gate with hasUser(1): 0 opens the news center, 1 the introduce screen, and 2
			// the login screen with fromType 1. REQUEST_CODE_CHAT passes an OK result on to the
			// news center.
			type = MainService.hasUser(1);
			Intent it = null;
			if (type == 0) {
				it = new Intent(this, KJNewsCenterHomeActivity.class);
			} else if (type == 1) {
				it = new Intent(this, KJIntroduceActivity.class);
			} else if (type == 2) {
				it = new Intent(this, LoginActivity.class);
				it.putExtra("fromType", 1);
			}
			startActivityForResult(it, REQUEST_CODE_CHAT);
			animationForNew();
			break;

		case R.id.main_metro_rl_today:
			// Opens the avatar list in its dayhot mode, with type, display name and title extras.
			intent = new Intent(this, TouxiangActivity.class);
			intent.putExtra("method", "dayhot");
			intent.putExtra("type", "touxiang");
			intent.putExtra("typeName", "个性头像");
			intent.putExtra("title", "今日精选");
			startActivityForNew(intent);
			break;
		case R.id.main_metro_rl_pifu:
			intent = new Intent(this, PifuTagsActivity.class);
			intent.putExtra("type", "qqpifu");
			startActivityForNew(intent);
			break;
		case R.id.main_metro_rl_qqgroup:
			intent = new Intent(this, QQGroupTagsActivity.class);
			intent.putExtra("type", "fenzu");
			startActivityForNew(intent);
			break;
		case R.id.main_metro_rl_bizhi:
			intent = new Intent(MainActivity.this, BizhiTagsActivity.class);
			intent.putExtra("type", "bizhi");
			startActivityForNew(intent);
			break;
		case R.id.main_metro_rl_qianming:
			intent = new Intent(this, QianmingTagsActivity.class);
			intent.putExtra("type", "qianming");
			startActivityForNew(intent);
			break;
		case R.id.main_metro_rl_touxiang:
			intent = new Intent(this, TouxiangTagsActivity.class);
			intent.putExtra("type", "touxiang");
			startActivityForNew(intent);
			break;
		case R.id.main_metro_rl_read:
			// Logs an analytics event before opening the reader.
			MobclickAgent.onEvent(this, "am_read_click_num");
			Intent inten = new Intent(this, IMReadActivity.class);
			startActivityForNew(inten);
			break;
		}
	}

	/**
	 * Reads the official_qq online config value on a background thread. On the UI thread, it shows
	 * the value in tv_qq only when the view exists and the value is non-empty.
	 */
	class checkOfficalQQTask extends AsyncTask<Void, Void, String> {
		private Context mContext;

		public checkOfficalQQTask(Context context) {
			mContext = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			String qq = MobclickAgent.getConfigParams(mContext, "official_qq");
			return qq;
		}

		@Override
		protected void onPostExecute(String qq) {
			super.onPostExecute(qq);
			if (tv_qq != null) {
				if (qq != null && !qq.equals("")) {
					tv_qq.setText("官方Q群：" + qq);
				}
			}
		}
	}
}
