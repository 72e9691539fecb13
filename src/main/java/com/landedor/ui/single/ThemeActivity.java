/*
 * Lets the user choose between a built-in default look and three skin packages that are separate
 * installed apps, downloading the package APK and launching its install when it is missing or at
 * another version. init reads each package's installed version and any APK already on external
 * storage to set button labels, and records APK paths in the "newVersion" preferences. A tap on a
 * theme either switches to it, by saving "theme" in "config" and pointing
 * MainService.layoutContext at the package, or installs or downloads it. Downloads run on a worker
 * thread that reports through UIHander, while a one-second Timer polls
 * MainService.themeDownloadResult so TimerHandler can show the percentage. onResume completes an
 * install that openApk started, using the isInstall flag.
 */
package com.landedor.ui.single;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.download.DownloadProgressListener;
import com.landedor.download.FileDownloader;
import com.landedor.download.OpenApk;
import com.landedor.logic.MainService;
import com.landedor.manager.ActivityManager;
import com.landedor.model.Task;
import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.utils.StringUtils;
import com.landedor.utils.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ThemeActivity extends BaseActivity {
	private LinearLayout llnight, llchrist, llnewy, lldef;
	private LinearLayout lltotal;
	private RelativeLayout rltitle;
	private Button bt2, bt3, bt4;
	/**
	 * Set to true just before openApk launches the installer, and cleared in onResume once the
	 * selected package reports newVersion; a cancelled install leaves it true.
	 */
	private boolean isInstall;
	
	/**
	 * sp is "config" and holds "theme", "packagename" and each theme's installed version; spn is
	 * "newVersion" and maps a key of prefix plus version to the APK path on storage.
	 */
	private  SharedPreferences sp ,spn;
	/**
	 * Indexes the parallel arrays below; init raises it from the stored theme, onClick sets it,
	 * and it is never reset to 0 inside init.
	 */
	private  int isDefault = 0; //0默认1夜间2圣诞3新年
	/**
	 * Theme at creation, -1 if never stored; onKeyDown compares it with the stored value to choose
	 * between a plain finish and backMain.
	 */
	private int  curTheme = 0;
	
	private ImageView imageView, titleShadow;
	private String newVersion;
	private String url;
	private String apkpath;
	private File apkfile;
	/**
	 * Parallel arrays indexed by theme id 1 to 3; slot 0 is the default theme, which has no
	 * package, so those entries are empty.
	 */
	private String[] pack = {"","com.landedor.night.ui","com.landedor.christmas.ui","com.landedor.newyear.ui"};
	private String[] apkName = {"","GexingSkinNight_v","GexingSkinChristmas_v","GexingSkinNewYear_v"};
	private String[] newVersionStr = {"","nightNewversion","christmasNewversion","newyearNewversion"};
	/**
	 * Indexed by MainService.downThemeId in both handlers to relabel the button of the theme being
	 * downloaded.
	 */
	private Button[] bt;
	private String[] btname = {"","使用夜间模式","使用圣诞模式","使用新年模式"};
	private ImageButton ibhome;
	private TextView tvdef,tvnight, tvchrist, tvnewy;
	/**
	 * Both handlers are created during field initialisation on the main thread, so messages sent
	 * from the download thread or the TimerTask are handled on the UI thread.
	 */
	private Handler handler = new UIHander();
	private Handler timerHandler = new TimerHandler();
	private int downloadFileSize;
	private Timer timer;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usertheme);

		ibhome = findImageButtonById(R.id.usertheme_back);
		
		lltotal = findLinearLayoutById(R.id.usertheme_total_ll_id);
		
		rltitle = findRelativeLayoutById(R.id.usertheme_rl_id);
		
		lldef = findLinearLayoutById(R.id.usertheme_ll_def);
		llnight = findLinearLayoutById(R.id.usertheme_ll_night);
		llchrist = findLinearLayoutById(R.id.usertheme_ll_christmas);
		llnewy = findLinearLayoutById(R.id.usertheme_ll_newyear);
		
		bt2 = findButtonById(R.id.usertheme_bt_night);
		bt3 = findButtonById(R.id.usertheme_bt_christmas);
		bt4 = findButtonById(R.id.usertheme_bt_newyear);
		
		tvdef = findTextViewById(R.id.usertheme_tv_def);
		tvnight = findTextViewById(R.id.usertheme_tv_night);
		tvchrist = findTextViewById(R.id.usertheme_tv_christmas);
		tvnewy = findTextViewById(R.id.usertheme_tv_newyear);
		
		imageView = findImageViewById(R.id.usertheme_rl_iv);
		titleShadow = findImageViewById(R.id.usertheme_title_shadow_bg);
		
		ibhome.setOnClickListener(this);
		lldef.setOnClickListener(this);
		llnight.setOnClickListener(this);
		llchrist.setOnClickListener(this);
		llnewy.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		
		// getInt returns -1 when no theme was ever saved.
		sp = this.getSharedPreferences("config",Context.MODE_PRIVATE);
		curTheme = sp.getInt("theme", -1);
		newVersion = "2.8.3";
		downloadFileSize = 2027947;
	
		// Built here because bt2 to bt4 are only found above; slots 1 to 3 line up with theme ids.
		bt = new Button[]{bt2,bt2,bt3,bt4};
		
		spn = this.getSharedPreferences("newVersion",Context.MODE_PRIVATE);
		// Must follow the assignment of sp and spn, since init reads and writes both.
		init();
		debug("url:" + url);
		// The download flag is static and outlives this activity, so a download already in
		// progress gets a fresh progress timer that relabels this instance's button.
		if(MainService.nightThemeIsDownload){
			getTimer();
		}
	}
	
	private void initUrl(){
		// downThemeId must already be 1 to 3, because it picks the apkName entry; onClick sets it
		// right before calling this.
		url = "http://download.example/download/"+apkName[MainService.downThemeId] + "2.8.3.apk";
	}
	
	/**
	 * Each theme is handled in one of three ways. If it is not installed, the button shows with
	 * the add background and the label is hidden. If it is installed at another version, the
	 * button reads "升级" (upgrade). If it is installed at the current version, the button is hidden
	 * and the label shows it as current when the stored theme matches.
	 */
	private synchronized void  init(){
		bt2.setVisibility(View.VISIBLE);
		tvnight.setVisibility(View.VISIBLE);
		
		bt3.setVisibility(View.VISIBLE);
		tvchrist.setVisibility(View.VISIBLE);
		
		bt4.setVisibility(View.VISIBLE);
		tvnewy.setVisibility(View.VISIBLE);
		
		// getVerName returns an empty string when the package is not installed.
		if(getVerName("com.landedor.night.ui",this).equals("")){  //未安装
			setpath("GexingSkinNight_v2.8.3");
			bt2.setVisibility(View.VISIBLE);
			bt2.setBackgroundDrawable(MainService.layoutContext
					.getResources().getDrawable(
							R.drawable.bt_write_add_follow));
			tvnight.setVisibility(View.GONE);
			// An APK counts as downloaded only if its length equals this byte count and it is not
			// the theme now downloading. A partial file, for example 1013973 bytes, falls through
			// to the else branch, so it is never offered for install.
			if(StringUtils.isNotBlank(apkpath) && apkfile.exists() && MainService.downThemeId != 1 && apkfile.length()==2027947){ //已下载
				bt2.setText("使用夜间模式");
				spn.edit().putString("NightapkPath-" + newVersion, apkpath).commit();
			}else{  //未下载
				// newVersionStr[1] names the "config" key that onResume writes after a successful
				// install, so a stored value means this theme was installed before.
				if (StringUtils.isNotBlank(sp.getString(newVersionStr[1], ""))){  //有新版本
					spn.edit().putString("NightapkPath-2.8.3",apkpath ).commit(); 
					bt2.setText("升级");
				}
			}
		}else{  //已安装
			// Any installed version other than the exact string "2.8.3" is offered as an upgrade.
			if(!getVerName("com.landedor.night.ui",this).equals("2.8.3")){
				setpath("GexingSkinNight_v2.8.3");
				bt2.setVisibility(View.VISIBLE);
				bt2.setBackgroundDrawable(MainService.layoutContext
						.getResources().getDrawable(
								R.drawable.bt_write_add_follow));
				tvnight.setVisibility(View.GONE);
				spn.edit().putString("NightapkPath-2.8.3",apkpath ).commit();
				bt2.setText("升级");
			}else{ 
				bt2.setVisibility(View.GONE);
				if (sp.getInt("theme", -1) == 1) {
					tvnight.setText("当前使用:夜间模式");
					isDefault = 1;
				} else {
					tvnight.setText("夜间模式");
				}
			}
		}
		
		if(getVerName("com.landedor.christmas.ui",this).equals("")){      
			setpath("GexingSkinChristmas_v2.8.3");
			bt3.setVisibility(View.VISIBLE);
			bt3.setBackgroundDrawable(MainService.layoutContext
					.getResources().getDrawable(
							R.drawable.bt_write_add_follow));
			tvchrist.setVisibility(View.GONE);
			// Same completeness rule as for the night theme, with this theme's expected byte count
			// and id 2.
			if(StringUtils.isNotBlank(apkpath) && apkfile.exists() && MainService.downThemeId != 2 && apkfile.length()==2099407){ //已下载
				bt3.setText("使用圣诞模式");
				spn.edit().putString("ChristmasApkPath-" + newVersion, apkpath).commit();
			}else{
				if (StringUtils.isNotBlank(sp.getString(newVersionStr[2], ""))){
					spn.edit().putString("ChristmasApkPath-2.8.3",apkpath ).commit();
					bt3.setText("升级");
				}
			}
		}else{
			if(!getVerName("com.landedor.christmas.ui",this).equals("2.8.3")){
				setpath("GexingSkinChristmas_v2.8.3");
				bt3.setVisibility(View.VISIBLE);
				bt3.setBackgroundDrawable(MainService.layoutContext
						.getResources().getDrawable(
								R.drawable.bt_write_add_follow));
				tvchrist.setVisibility(View.GONE);
				bt3.setText("升级");
				spn.edit().putString("ChristmasApkPath-2.8.3",apkpath ).commit();
			}else{
				bt3.setVisibility(View.GONE);
				if (sp.getInt("theme", -1) == 2) {
					tvchrist.setText("当前使用:圣诞模式");
					isDefault = 2;
				} else {
					tvchrist.setText("圣诞模式");
				}
			}
		}
		if(getVerName("com.landedor.newyear.ui",this).equals("")){
			setpath("GexingSkinNewYear_v2.8.3");
			bt4.setVisibility(View.VISIBLE);
			bt4.setBackgroundDrawable(MainService.layoutContext
					.getResources().getDrawable(
							R.drawable.bt_write_add_follow));
			tvnewy.setVisibility(View.GONE);
			// Same completeness rule again, with id 3 and this theme's byte count.
			if(StringUtils.isNotBlank(apkpath) && apkfile.exists() && MainService.downThemeId != 3 && apkfile.length() == 2217026){ //已下载
				bt4.setText("使用新年模式");
				spn.edit().putString("NewyearapkPath-" + newVersion, apkpath).commit();
			}else{
				if (StringUtils.isNotBlank(sp.getString(newVersionStr[3], ""))){
					bt4.setText("升级");
					spn.edit().putString("NewyearapkPath-2.8.3",apkpath ).commit();
				}
			}
		}else{
			if(!getVerName("com.landedor.newyear.ui",this).equals("2.8.3")){
				setpath("GexingSkinNewYear_v2.8.3");
				bt4.setVisibility(View.VISIBLE);
				bt4.setBackgroundDrawable(MainService.layoutContext
						.getResources().getDrawable(
								R.drawable.bt_write_add_follow));
				tvnewy.setVisibility(View.GONE);
				spn.edit().putString("NewyearapkPath-2.8.3",apkpath ).commit();
				bt4.setText("升级");
			}else{
				bt4.setVisibility(View.GONE);
				if (sp.getInt("theme", -1) == 3) {
					tvnewy.setText("当前使用:新年模式");
					isDefault = 3;
				} else {
					tvnewy.setText("新年模式");
				}
			}
		}
		
		// isDefault stays 0 only when no installed package matched the stored theme and no earlier
		// call raised it.
		if(isDefault == 0){
			tvdef.setText("当前使用：默认主题");
		}else{
			tvdef.setText("默认主题");
		}
		
		titleShadow.setBackgroundDrawable(MainService.layoutContext.getResources()
				.getDrawable(R.drawable.title_shadow));
		
		// Labels for the selected theme are rewritten here with a full-width colon, and text
		// colours follow the selection.
		initBgText(isDefault);
	}
	
	/**
	 * Sets both apkpath and apkfile, so each check in init and onClick must call this first; after
	 * init they point at the last theme checked.
	 */
	private void setpath(String name){
		apkpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/gexing/download/" + name + ".apk";
		apkfile = new File(apkpath);
	}
	
	@Override
	public void refresh(Task task) {
		// Reads the task type only and has no further effect on this screen.
		task.getTaskType();
	}

	@Override
	protected void onStart() {
		super.onStart();
		debug("onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		debug("onResume 0");
		// This is the return from the installer: the selected package must now report newVersion
		// and an install must be pending. For example, after a tap on night with the APK present,
		// isDefault is 1; if the night package then reports "2.8.3", theme 1 is saved and its
		// version is stored under "nightNewversion".
		if(StringUtils.isNotBlank(newVersion) && getVerName(pack[isDefault],this).equals(newVersion) && isInstall){
			debug("onResume 1");
			isInstall = false;
			sp.edit().putInt("theme",isDefault).commit();
			try {
				// CONTEXT_IGNORE_SECURITY allows the other package's resources to be loaded; if
				// the package is gone, the screen falls back to the application context.
				MainService.layoutContext = createPackageContext(pack[isDefault], Context.CONTEXT_IGNORE_SECURITY);
				sp.edit().putString(newVersionStr[isDefault], getVerName(pack[isDefault],this)).commit();
			} catch (PackageManager.NameNotFoundException e) {
				MainService.layoutContext = this.getApplicationContext();
			}
			init();
			changebg(MainService.layoutContext);
		}
	}
	
	/**
	 * Decodes the bitmap from the given context's resources and tiles it in both directions, with
	 * dithering.
	 */
	private BitmapDrawable repaeatMap(Context context,int id){
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),id);
		BitmapDrawable bd = new  BitmapDrawable(bm);
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);
		return bd;
	}
	
	/**
	 * Resources come from the passed context, which is the theme package when a skin is active;
	 * cases 2 and 3 pick the same drawables.
	 */
	private   void changebg(Context context) {
		switch (isDefault) {
		case 0:
			lltotal.setBackgroundColor(context.getResources().getColor(R.color.infoset_total_bg));
			imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.title_blue_line));
			rltitle.setBackgroundDrawable(repaeatMap(context, R.drawable.new_blue_gezi));
			break;
		case 1:
			lltotal.setBackgroundDrawable(repaeatMap(context, R.drawable.new_black_gezi));
			imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.title_black_line));
			rltitle.setBackgroundDrawable(repaeatMap(context, R.drawable.new_black_gezi));
			break;
		case 2:
			lltotal.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.repeat_item_listview_bg));
			imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.title_blue_line));
			rltitle.setBackgroundDrawable(repaeatMap(context, R.drawable.new_blue_gezi));
			break;
		case 3:
			lltotal.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.repeat_item_listview_bg));
			imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.title_blue_line));
			rltitle.setBackgroundDrawable(repaeatMap(context, R.drawable.new_blue_gezi));
			break;
		default:
			break;
		}
		
		this.ibhome.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.home));
		
		this.findTextViewById(R.id.usertheme_theme_tv_id).setTextColor(context.getResources().getColor(R.color.usertheme_theme_bg_color));
		
		initBgText(isDefault);
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.usertheme_back:
			backMain();
			break;
		case R.id.usertheme_ll_def:
			// Does nothing when the default theme is already selected.
			if(isDefault != 0){
				isDefault = 0;
				sp.edit().putInt("theme",0).commit();
				Toast.makeText(getApplicationContext(), "主题切换成功", Toast.LENGTH_SHORT).show();
				MainService.layoutContext = this.getApplicationContext();
				MobclickAgent.onEvent(getBaseContext(), "settheme", "default");
				init();
				changebg(MainService.layoutContext);
				new Task(actID, 201, UrlUtils.changeMode("theme_default"));
			}
			break;
		case R.id.usertheme_ll_night:
		case R.id.usertheme_bt_night:
			// Refreshes labels and isDefault from current install state before deciding what the
			// tap does.
			init();
			// Only an exact version match switches the theme; otherwise the tap installs from disk
			// or starts a download.
			if("2.8.3".equals(getVerName("com.landedor.night.ui", this))){
				isDefault = 1;
				initBgText(isDefault);
				sp.edit().putInt("theme",1).commit();
				sp.edit().putString("packagename","com.landedor.night.ui").commit();
				Toast.makeText(getApplicationContext(), "主题切换成功", Toast.LENGTH_SHORT).show();
				try {
					MainService.layoutContext = createPackageContext("com.landedor.night.ui", Context.CONTEXT_IGNORE_SECURITY);
					MobclickAgent.onEvent(getBaseContext(), "settheme", "com.landedor.night.ui");
				} catch (PackageManager.NameNotFoundException e) {
					MainService.layoutContext = this.getApplicationContext();
					MobclickAgent.onEvent(getBaseContext(), "settheme", "com.landedor.night.ui_error");
				}
				
				init();
				changebg(MainService.layoutContext);
				new Task(actID, 201, UrlUtils.changeMode("theme_night"));
			}else{
				setpath("GexingSkinNight_v2.8.3");
				// Same completeness rule as init; the downThemeId check keeps a file that is still
				// being written from going to the installer.
				if(apkfile.exists() && MainService.downThemeId != 1 && apkfile.length()==2027947){
					isDefault = 1;
					isInstall = true;
					// openApk reads the path stored under "NightapkPath-2.8.3", which init or
					// downThemeApk wrote.
					openApk("NightapkPath-");
				}else{
					// A single static flag covers downloads of all three themes, so only one
					// download runs at a time.
					if(!MainService.nightThemeIsDownload){ //不在下载中
						// Set before initUrl, because initUrl uses it to pick the APK name.
						MainService.downThemeId = 1;
						initUrl();
						downThemeApk("NightapkPath-");
					}
				}
			}
			break;
		case R.id.usertheme_ll_christmas:
		case R.id.usertheme_bt_christmas:
			init();
			if("2.8.3".equals(getVerName("com.landedor.christmas.ui", this))){
				isDefault = 2;
				initBgText(isDefault);
				sp.edit().putInt("theme",2).commit();
				sp.edit().putString("packagename","com.landedor.christmas.ui").commit();
				Toast.makeText(getApplicationContext(), "主题切换成功", Toast.LENGTH_SHORT).show();
				try {
					MainService.layoutContext = createPackageContext("com.landedor.christmas.ui", Context.CONTEXT_IGNORE_SECURITY);
					MobclickAgent.onEvent(getBaseContext(), "settheme", "com.landedor.christmas.ui");
				} catch (PackageManager.NameNotFoundException e) {
					MainService.layoutContext = this.getApplicationContext();
					MobclickAgent.onEvent(getBaseContext(), "settheme", "com.landedor.christmas.ui_error");
				}
				
				init();
				changebg(MainService.layoutContext);
				new Task(actID, 201, UrlUtils.changeMode("theme_night"));
			}else{
				setpath("GexingSkinChristmas_v2.8.3");
				if(apkfile.exists() && MainService.downThemeId != 2 && apkfile.length()==2099407){
					isDefault = 2;
					isInstall = true;
					openApk("ChristmasApkPath-");
				}else{
					if(!MainService.nightThemeIsDownload){ //不在下载中
						MainService.downThemeId = 2;
						initUrl();
						downThemeApk("ChristmasApkPath-");
					}
				}
			}
			
			break;
		case R.id.usertheme_ll_newyear:
		case R.id.usertheme_bt_newyear:
			init();
			if("2.8.3".equals(getVerName("com.landedor.newyear.ui", this))){
				isDefault = 3;
				sp.edit().putInt("theme",3).commit();
				initBgText(isDefault);
				sp.edit().putString("packagename","com.landedor.newyear.ui").commit();
				Toast.makeText(getApplicationContext(), "主题切换成功", Toast.LENGTH_SHORT).show();
				try {
					MainService.layoutContext = createPackageContext("com.landedor.newyear.ui", Context.CONTEXT_IGNORE_SECURITY);
					MobclickAgent.onEvent(getBaseContext(), "settheme", "com.landedor.newyear.ui");
				} catch (PackageManager.NameNotFoundException e) {
					MainService.layoutContext = this.getApplicationContext();
					MobclickAgent.onEvent(getBaseContext(), "settheme", "com.landedor.newyear.ui_error");
				}
				
				init();
				changebg(MainService.layoutContext);
				new Task(actID, 201, UrlUtils.changeMode("theme_night"));
			}else{
				setpath("GexingSkinNewYear_v2.8.3");
				if(apkfile.exists() && MainService.downThemeId != 3 && apkfile.length()==2217026){
					isDefault = 3;
					isInstall = true;
					openApk("NewyearapkPath-");
				}else{
					if(!MainService.nightThemeIsDownload){ //不在下载中
						MainService.downThemeId = 3;
						initUrl();
						downThemeApk("NewyearapkPath-");
					}
				}
			}
			break;
		default:
		}
	}

	/**
	 * A local preferences variable shadows the field and reads the "newVersion" file; a blank
	 * stored path means nothing is launched.
	 */
	private void openApk(String name) {// 安装
		SharedPreferences sp = this.getSharedPreferences("newVersion",Context.MODE_PRIVATE);
		debug(name + newVersion);
		String path = sp.getString(name + newVersion, "");
		debug("APK path:"+ path); 
		if (StringUtils.isNotBlank(path)) {
			Intent openFile = OpenApk.openFile(path);
			startActivity(openFile);
			animationForNew();
		}
	}
	
	/**
	 * Returns an empty string when the package is not found, which callers use as the
	 * not-installed signal.
	 */
	public String getVerName(String packagename,Context context){
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(packagename, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			exception(e);
		}
		return verName;
	}

	private void downThemeApk(String name) {
		// Stays null when external storage is not mounted, which leads to the error toast below.
		File saveDir = null;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {

			saveDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/gexing/download");
			if (!saveDir.exists())
				saveDir.mkdirs();
		}
		if (saveDir == null) {
			toast("您的手机sd卡不可用");
		} else {
			// The flag is set and the timer started before the thread starts, so a second tap
			// during the download cannot start another one.
			MainService.nightThemeIsDownload = true;
			getTimer();
			SharedPreferences spn = getSharedPreferences("newVersion",Context.MODE_PRIVATE);
			debug("name" + newVersion);
			// The stored path is the directory plus the last URL segment. A URL ending in
			// GexingSkinNight_v2.8.3.apk gives .../gexing/download/GexingSkinNight_v2.8.3.apk, the
			// same file setpath builds.
			spn.edit().putString(name + newVersion, saveDir.getAbsolutePath() + "/" + url.substring(url.lastIndexOf("/") + 1)).commit(); 
			debug(saveDir.getAbsolutePath() + "/"+ url.substring(url.lastIndexOf("/") + 1));
			download(url, saveDir);
		}
	}

	private void download(String path, File saveDir) {
		// The runnable is kept in a field so the UI handler can refer to it when the download
		// ends.
		task = new DownloadTask(path, saveDir);
		new Thread(task).start();
	}

	/**
	 * Returns free space in KiB, or 0 for null; for example, 1000 blocks of 4096 bytes gives 1000
	 * * 4096 / 1024 = 4000. Multiplying as long keeps large volumes from overflowing.
	 */
	public long getAvailaleSize(File file) {
		if (file == null) {
			return 0;
		} else {
			StatFs stat = new StatFs(file.getPath());
			long blocSize = stat.getBlockSize();
			long availaBlock = stat.getAvailableBlocks();
			return availaBlock * blocSize / 1024;
		}
	}

	private int fileSize; // 文件大小
	private DownloadTask task;

	/**
	 * Runs on a worker thread and talks to the UI only through handler messages and static
	 * MainService fields.
	 */
	private final class DownloadTask implements Runnable {

		private String path;
		private File saveDir;
		private FileDownloader loader;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		public void exit() {
			if (loader != null)
				loader.exit();
		}

		public void run() {
			try {
				loader = new FileDownloader(getApplicationContext(), path,
						saveDir, 1);
				// Stored in the outer field so the progress listener can compute a percentage.
				fileSize = loader.getFileSize();
				loader.download(new DownloadProgressListener() {
					public void onDownloadSize(int size) {
						// Progress is ignored once the flag is cleared, for example after a
						// failure.
						if (MainService.nightThemeIsDownload) {
							Message msg = new Message();
							msg.what = 1;
							debug("下载了多少:" + size + "/" + fileSize);
							// Integer percentage, truncated. 1013973 of 2027947 bytes gives about
							// 0.49999975, so the result is 49.
							float num = (float) size / fileSize;
							int result = (int) (num * 100);
							debug("result" + result);
							msg.getData().putInt("result", result);
							// The static value is what the timer polls; the message below only
							// copies it into MainService.downloadResult.
							MainService.themeDownloadResult = result;
							handler.sendMessage(msg);
						}
					}
				});
				// Message 0 means download returned normally, while any exception sends -1
				// instead.
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(-1));
			}
		}
	}
	
	/**
	 * Driven by the timer. What 0 arrives once progress reaches 100 and finishes the download on
	 * screen: it stops polling, clears the shared state, restores the button text and re-runs
	 * init, which now finds the full file.
	 */
	private final class TimerHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				timer.cancel();
				isDefault = 0;
				MainService.themeDownloadResult = 0;
				bt[MainService.downThemeId].setText(btname[MainService.downThemeId]);
				MainService.downThemeId = 0;
				init();
				break;
			case 1:
				int result = MainService.themeDownloadResult;
				// Shows the latest polled percentage on the downloading theme's button.
				bt[MainService.downThemeId].setText(result + "%");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Receives messages from the download thread; it clears the static flag on both success and
	 * failure so a new download may start.
	 */
	private final class UIHander extends Handler {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// On success the button is not reset here; that waits for the timer to see 100.
				MainService.nightThemeIsDownload = false;
				handler.removeCallbacks(task);
				break;
			case 1:
				int result = msg.getData().getInt("result");
				MainService.downloadResult = result;
				break;
			// On failure, polling stops and the button and download id are reset right away, then
			// init re-evaluates every theme.
			case -1:
				MainService.nightThemeIsDownload = false;
				if (timer != null)
					timer.cancel();
				MainService.themeDownloadResult = 0;
				bt[MainService.downThemeId].setText(btname[MainService.downThemeId]);
				MainService.downThemeId = 0;
				init();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops the TimerTask from posting to a destroyed activity; the download thread is not
		// stopped here.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Any earlier timer is cancelled so that only one poller runs; it first fires after 1 s and
	 * then every 1 s.
	 */
	private void getTimer(){
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message msg = new Message();
				if(MainService.themeDownloadResult == 100)
					msg.what = 0;
				else
					msg.what = 1;
				// TimerTask runs on its own thread, so UI updates go through timerHandler.
				timerHandler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
	
	/**
	 * Highlights the selected theme's label and greys the others; it only rewrites the selected
	 * label's text, and the other labels keep what init set.
	 */
	private void initBgText(int isdef){
		switch (isdef) {
		case 0:
			tvdef.setText("当前使用：默认主题");
			tvdef.setTextColor(Color.parseColor("#4f5865"));
			tvnight.setTextColor(Color.parseColor("#84909b"));
			tvchrist.setTextColor(Color.parseColor("#84909b"));
			tvnewy.setTextColor(Color.parseColor("#84909b"));
			break;
		case 1:
			tvnight.setText("当前使用：夜间模式");
			tvnight.setTextColor(Color.parseColor("#ffffff"));
			tvdef.setTextColor(Color.parseColor("#84909b"));
			tvchrist.setTextColor(Color.parseColor("#84909b"));
			tvnewy.setTextColor(Color.parseColor("#84909b"));
			break;
		case 2:
			tvchrist.setText("当前使用：圣诞模式");
			tvchrist.setTextColor(Color.parseColor("#ffffff"));
			tvdef.setTextColor(Color.parseColor("#84909b"));
			tvnight.setTextColor(Color.parseColor("#84909b"));
			tvnewy.setTextColor(Color.parseColor("#84909b"));
			break;
		case 3:
			tvnewy.setText("当前使用：新年模式");
			tvnewy.setTextColor(Color.parseColor("#ffffff"));
			tvdef.setTextColor(Color.parseColor("#84909b"));
			tvnight.setTextColor(Color.parseColor("#84909b"));
			tvchrist.setTextColor(Color.parseColor("#84909b"));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Finishes every other tracked activity, then starts MainActivity and finishes this screen.
	 */
	private void backMain(){
		debug("backMain()");
		ActivityManager manager = ActivityManager.getInstance();
		Set<Integer> keySet = manager.getActivityKeySet();
		for (Integer key : keySet) {
			if (key != this.actID)
				manager.getActivity(key).finish();
		}
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
		animationForOld();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the stored theme has not changed since onCreate, back simply finishes. For
			// example, if curTheme is -1 and the theme is now 1, back goes through backMain
			// instead.
			if(curTheme ==  sp.getInt("theme", -1)){
				finish();
				animationForOld();
			}else{
				backMain();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
