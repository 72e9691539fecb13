/*
 * Runs the launch screen: it records version changes in the "config" preferences, creates a
 * home-screen shortcut once, then moves on. Several triggers race to leave: a one-second timer,
 * taps on the logo or enter button, and the splash ad's load-failure and dismiss callbacks, and
 * gotoMainAct lets only the first through. versionCheck must run before versionCodeCheck, because
 * it turns an old stored version name into the code that versionCodeCheck compares. That result
 * decides whether the saved login is dropped and whether the update tips or main screen opens.
 */
package com.landedor.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigwinner.api.BigwinnerAFSManager;
import com.bigwinner.api.listener.BigwinnerASplashAdListener;
import com.landedor.config.Configs;
import com.landedor.logic.MainService;
import com.landedor.manager.CookieManager;
import com.landedor.model.Cookie;
import com.landedor.model.Task;
import com.landedor.receiver.NightModeReceiver;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.single.UpdateTipsActivity;
import com.landedor.utils.StringUtils;
import com.landedor.utils.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import gexing.ui.framework.download.FDataDownload;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends BaseActivity {
	private Button enterBt;
	private Timer timer;
	
	private static final String VERSION = "version";
	private static final String VERSION_CODE = "version_code";
	private static final String FIRST_INSTALL = "firstInstall";
	
	/**
	 * Set by versionCodeCheck when an upgrade comes from a code outside 15 to 30; gotoMainAct then
	 * clears the saved user and cookies.
	 */
	private boolean isNeedReLogin = false;
	/**
	 * Guards gotoMainAct so the screen switch happens once, whatever triggers it.
	 */
	private boolean hasGoneMain = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);//友盟更新配置参数
		this.setContentViewByID(R.layout.logo);
		
		LinearLayout tuiguang_ll = this.findLinearLayoutById(R.id.logo_tuiguang_ll);
		String value = MobclickAgent.getConfigParams(this, "tuiguang_isvisible");
		// Only the exact config string "true" shows the footer.
		if(value.equals("true")) {
			tuiguang_ll.setVisibility(View.VISIBLE);
		}else {
			tuiguang_ll.setVisibility(View.GONE);
		}
		
		versionCheck();
		versionCodeCheck();
		createShortcut();
		
		
		enterBt = this.findButtonById(R.id.logo_bt_enter);
		enterBt.setClickable(true);;
		enterBt.setOnClickListener(this);
		
		
		timer = new Timer();
		// After 1000 ms the task cancels its own timer and calls gotoMainAct on the timer thread.
		timer.schedule(new TimerTask(){
			public void run() {
				timer.cancel();
				gotoMainAct();
			}	
		}, 1000);
		
		RelativeLayout logoRl =  this.findRelativeLayoutById(R.id.logo_iv_logo);
	    // Tapping the logo skips the wait.
	    logoRl.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				timer.cancel();
				gotoMainAct();
			}
		});
	    
		MobclickAgent.updateOnlineConfig(this);//友盟
		String value1 = MobclickAgent.getConfigParams(this, "is_baidu_ad");
		// The splash ad loads only when this config value is not "true"; its failure and dismiss
		// callbacks both call gotoMainAct, which ignores any call after the first.
		if(!value1.equals("true")) {//不使用百度广告时加载开屏广告
			   BigwinnerAFSManager.getInstance().init(this, "YOUR_BIGWINNER_APP_ID");
			   BigwinnerAFSManager.getInstance().loadAdSplashStyle(this, 289, new BigwinnerASplashAdListener() {
				
				@Override
				public void onSplashPresent() {
					
				}
			
				@Override
				public void onSplashLoadFailed() {//如果加载失败,则不显示广告,直接进入程序
					gotoMainAct();
				}
				
				@Override
				public void onSplashDismiss() {//消失后,进入程序
					gotoMainAct();
				}
			}, 5000, true);
		}
	}
	
	/** 根据保存的主题设置布局上下文 */
	private void setContext() {
		// A theme package's context is used for layouts only when that package's version name
		// equals "2.8.3". Theme 0 or -1, another version, or any exception falls back to the
		// application context.
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		String packageName = sp.getString("packagename", "");
		int theme = sp.getInt("theme", -1);
		try {
			if (theme != 0 && theme != -1) {
				Context context = createPackageContext(packageName, CONTEXT_IGNORE_SECURITY);
				if ("2.8.3".equals(getVerName(packageName, context))) {
					MobclickAgent.onEvent(getBaseContext(), "curtheme", packageName);
					MainService.layoutContext = context;
				} else {
					MobclickAgent.onEvent(getBaseContext(), "curtheme", "default");
					MainService.layoutContext = getApplicationContext();
				}
			} else {
				MobclickAgent.onEvent(getBaseContext(), "curtheme", "default");
				MainService.layoutContext = getApplicationContext();
			}
		} catch (Exception e) {
			exception(e);
			MobclickAgent.onEvent(getBaseContext(), "curtheme", "default");
			MainService.layoutContext = getApplicationContext();
			// Resetting theme here means night mode is set only when theme 1 was read without
			// failure.
			theme = 0;
		}
		if (theme == 1) {
			MainService.isNightMode = true;
		}
	}
	
	/** 第一次打开程序时获取系统参数 */
	private void savePhoneArg() {
		//获取分辨率
		DisplayMetrics metric = new DisplayMetrics();
		// Fills MainService's static device fields: screen size and density, device ID, cache and
		// file directories, and build information.
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		//获取设备唯一ID
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		MainService.deviceID = tm.getDeviceId();
		//获取分辨率
		 MainService.screenWidth = metric.widthPixels;
		 MainService.screenHight = metric.heightPixels;
		//获取密度
		MainService.density = metric.density;
		//获取应用存储路径
		MainService.cacheDir = this.getCacheDir().getAbsolutePath();
		MainService.fileDir = this.getFilesDir().getAbsolutePath();
		
		MainService.manufacturer = Build.MANUFACTURER;
		MainService.model = Build.MODEL;
		MainService.release = Build.VERSION.RELEASE;
		MainService.sdk_version = Build.VERSION.SDK_INT; 
		
		//获取 是否安装flash
		List<PackageInfo> appPackage = this.getPackageManager().getInstalledPackages(0);
		// hasFlash is only ever set to true here, when some installed package has the checked
		// name; it is never reset to false.
		for(int i=0;i<appPackage.size();i++){
		 	PackageInfo packageInfo=appPackage.get(i);
			//如果为true则说明系统中已经安装过该应用程序
			if(packageInfo.packageName.equals("com.adobe.flashplayer")){
				MainService.hasFlash=true;
			}
		}

	}

	/**  未保存cookie,则保存 */
	private void getCookie() {
			// Restores the saved cookie or installs a new one, so CookieManager holds a non-null
			// cookie afterwards.
			Cookie cookie = (Cookie) MainService.restoreObj(Configs.COOKIE);
			if (cookie !=null) {
				CookieManager.getInstance().setCookie(cookie);
			} else {
				CookieManager.getInstance().setCookie(new Cookie());
			}
	}
	/** 启动server  serviceState=true启动后不在初始化server*/
	private void startService() {
		
		// The service is started only when serviceState says it is not already running.
		if (!MainService.serviceState) {
			Intent intent_start_service = new Intent(this, MainService.class);
			startService(intent_start_service);
		}
		

	}
	
	/** 夜间模式检测 */
	private void initAlarmNightMode() {
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		// Returns when night notices are off or when the stored night_notice_date equals what
		// getTime returns now.
		if(!sp.getBoolean("night_notice", true) || sp.getString("night_notice_date", "").equals(getTime()))
			return;
		long current = System.currentTimeMillis();
        Date nowDate=new Date(current);
        
        // At 20:00 or later the prompt shows at once unless night mode is already on. Earlier, an
        // RTC alarm broadcasts to NightModeReceiver at 20:00:00 today; at 14:30, for example, it
        // fires that evening. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
        // a new call replaces the earlier alarm.
        if(nowDate.getHours()>=20){
        	if(MainService.isNightMode)
        		return;
        	alertNightMode();
        }else{
        AlarmManager alarmMgr=(AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent=new Intent(getApplicationContext(),NightModeReceiver.class);
        PendingIntent pendIntent=PendingIntent.getBroadcast(getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Date setDate=new Date(nowDate.getYear(),nowDate.getMonth(),nowDate.getDate(),20,00,00);
       long times=setDate.getTime();
        alarmMgr.set(AlarmManager.RTC,times, pendIntent); 
        }
	}
	
	/** 版本检测 */
	private void versionCheck() {
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		String version = sp.getString(VERSION, "");
		
		// A blank stored version means a first install: firstLoad is set, a type-53 Task is
		// created, the version is stored, the theme package name is cleared and night notices are
		// reset to on with a zero count. Returning here skips setVersionCode.
		if (!StringUtils.isNotBlank(version)) {// 首次安装
			MainService.firstLoad = true;
			new Task(actID, 53,UrlUtils.firstInstall());

			//获得sp操作对象，并初始化sp文件（重新设置当前版本）   	
			sp.edit().putString(VERSION, "2.8.3").commit();
			SharedPreferences sp2 = getSharedPreferences("config",MODE_PRIVATE);
			sp2.edit().putString("packagename", "").putBoolean("night_notice", true).putInt("night_notice_times", 0).commit();
			return;
		}
		else if (!version.equals("2.8.3")) {// 更新
			MainService.firstLoad = true;
			new Task(actID, 54,UrlUtils.updateVersion());
			sp.edit().putString(VERSION, "2.8.3").commit();
			SharedPreferences sp2 = getSharedPreferences("config",MODE_PRIVATE);
			sp2.edit().putString("packagename", "").putBoolean("night_notice", true).putInt("night_notice_times", 0).commit();
		
		  }

		// version still holds the old name read above, so the previous release is mapped, not
		// "2.8.3".
		setVersionCode(version);
	}
	/** 版本检测 */
	private void versionCodeCheck() {
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		int version_code = sp.getInt(VERSION_CODE, -1);
		debug("preVersionCode:" + version_code);
		// -1 means no code was stored; 30 is written and the login is kept.
		if (version_code == -1) {// 首次安装
			//获得sp操作对象，并初始化sp文件（重新设置当前版本）   	
			sp.edit().putInt(VERSION_CODE,30).commit();
			return;
		}
		else if (version_code != 30) {// 更新
			// Codes 15 through 30 keep the login; lower or higher codes force a new one. Example:
			// a stored "2.1" became 12 in setVersionCode, so isNeedReLogin is set, while a code of
			// 20 keeps the login. Either way 30 is stored.
			if(version_code>=15&&version_code<=30){
				
			}else{
				isNeedReLogin = true;
			}
			sp.edit().putInt(VERSION_CODE, 30).commit();
		}
	}

	/** 创建快捷方式 */
	private void createShortcut() {
		// getPreferences uses this activity's own file, not "config", so the shortcutcreated flag
		// is stored apart from the version data.
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		if (sp.getBoolean("shortcutcreated", false))
			return;

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		Intent shortcutIntent = getApplicationContext().getPackageManager()
				.getLaunchIntentForPackage(getApplicationContext().getPackageName());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// If the label lookup throws, title stays null and the shortcut is sent without a name.
		String title = null;
		try {
			final PackageManager pm = getApplicationContext().getPackageManager();
			title = pm
					.getApplicationLabel(
							pm.getApplicationInfo(getApplicationContext()
									.getPackageName(), PackageManager.GET_META_DATA))
					.toString();
		} catch (Exception e) {
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra("duplicate", false);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.logo);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);

		sendBroadcast(shortcut);

		// The flag stops the broadcast on later launches.
		sp.edit().putBoolean("shortcutcreated", true).commit();
	}
	
	/**
	 * Task results aimed at this screen are ignored.
	 */
	@Override
	public void refresh(Task task) {
	}

	/** 进入应用 */
	private void gotoMainAct() {
		// The timer thread, click handlers and ad callbacks can all call this method, so the lock
		// makes the check-and-set of hasGoneMain atomic and the next screen starts only once.
		synchronized (this) {
			if (hasGoneMain) return;
			hasGoneMain = true;
		}
		// Drops the stored user, clears CookieManager and calls FDataDownload.InitCookie, so the
		// user must log in again.
		if(isNeedReLogin){
			MainService.user = null;
			MainService.storeUser();
			CookieManager.getInstance().clear();
		    FDataDownload.InitCookie();
		 }
		Intent intent;
		// firstLoad, set by versionCheck on install or update, routes to the update tips screen.
		if (MainService.firstLoad) {
			intent = new Intent(this,UpdateTipsActivity.class);
        }else{
        	intent = new Intent(this,com.landedor.ui.single.MainActivity.class);
        }
		this.startActivity(intent);
		this.animationForNew();
		// Finishing removes the launch screen so Back does not return to it.
		this.finish();
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.logo_bt_enter:
			timer.cancel();
			gotoMainAct();
			break;
		default:
			break;
		}
	}
	//获取版本名
	public String getVerName(String packagename,Context context) {
		// Stays empty when the package is not found.
		String verName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packagename, 0);
			verName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			exception(e);
		}
		return verName;
	}
	
	//根据旧版本号设置VersionCode
	private void setVersionCode(String version){
		// Maps old version names to codes; any name not listed, such as "2.8.3", writes nothing.
		// Example: "1.1.3" stores 5, and the four releases up to "1.1.2" all store 1.
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		if(version.equals("1.0.0")) {
			sp.edit().putInt(VERSION_CODE, 1).commit();
		}
		if(version.equals("1.1.0")) {
			sp.edit().putInt(VERSION_CODE, 1).commit();
		}
		if(version.equals("1.1.1")) {
			sp.edit().putInt(VERSION_CODE, 1).commit();
		}
		if(version.equals("1.1.2")) {
			sp.edit().putInt(VERSION_CODE, 1).commit();
		}
		if(version.equals("1.1.2.3")) {
			sp.edit().putInt(VERSION_CODE, 4).commit();
		}
		if(version.equals("1.1.3")) {
			sp.edit().putInt(VERSION_CODE, 5).commit();
		}
		if(version.equals("1.1.3.1")) {
			sp.edit().putInt(VERSION_CODE, 6).commit();
		}
		if(version.equals("1.1.4")) {
			sp.edit().putInt(VERSION_CODE, 7).commit();
		}
		if(version.equals("1.1.5")){
			sp.edit().putInt(VERSION_CODE, 8).commit();
		}
		if(version.equals("1.1.5.1")){
			sp.edit().putInt(VERSION_CODE, 9).commit();
		}
		if(version.equals("1.1.5.2")){
			sp.edit().putInt(VERSION_CODE, 10).commit();
		}
		
		if(version.equals("2.0")){
			sp.edit().putInt(VERSION_CODE, 11).commit();
		}
		if(version.equals("2.1")){
			sp.edit().putInt(VERSION_CODE, 12).commit();
		}
		if(version.equals("2.1.1")){
			sp.edit().putInt(VERSION_CODE, 13).commit();
		}
	}
	
		
}
