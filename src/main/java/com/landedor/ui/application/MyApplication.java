/*
 * Initializes the app's main process and holds its session state: onCreate, in the main process
 * only, stores the static instance, starts crash reporting, Volley, the image loader, Umeng,
 * sharing and a connectivity receiver, restores any saved login and binds the MQTT status service.
 * The user and the server's init data live in fields, and much of both is mirrored into the "mcc"
 * SharedPreferences file. onLoginSuccess sets the cookie and calls refreshUserData, which ends in
 * fetchSysInfo; its response configures MQTT and syncs tag, gift, block and follow lists when the
 * server's time is newer than the stored one. logout clears cookie, user, profile prefs and MQTT,
 * then returns to MainActivity.
 */
package com.landedor.ui.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.VolleyCookie;
import com.baidu.mapapi.SDKInitializer;
import com.landedor.ui.R;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.ServerSetting;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.privatemsg.PrivateMsgListener;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.GetBindPhoneEntity;
import com.landedor.ui.model.InitSysInfo;
import com.landedor.ui.model.LiveSign;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.MyMqttConstantParamsEntity;
import com.landedor.ui.model.PresentEntity;
import com.landedor.ui.model.RelationEntity;
import com.landedor.ui.model.RelationPackage;
import com.landedor.ui.model.SyncPresentList;
import com.landedor.ui.model.TagList;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.dbmodel.RelationListModel;
import com.landedor.ui.model.dbo.DaoMaster;
import com.landedor.ui.model.dbo.DaoSession;
import com.landedor.ui.receiver.NetWorkBroadcastReceiver;
import com.landedor.ui.service.PutFile2OssService;
import com.landedor.ui.session.UserSessionManager;
import com.landedor.ui.util.MqttMessageSender;
import com.landedor.ui.util.PushHelper;
import com.landedor.ui.util.ShareHelper;
import com.landedor.ui.livecache.DbCacheUtils;
import com.google.gson.Gson;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qgclient.mqttlib.connectstatus.MqttConnectionStatusService;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qalsdk.util.QLog;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

import mqtt.chat.client.MqttClient;
import mqtt.chat.client.MqttManager;
import mqtt.chat.client.config.MqttConfig;
import mqtt.chat.client.listener.LiveStateListener;
import mqtt.chat.client.listener.MessageListener;
import mqtt.chat.client.util.topic.MqttTopicManager;

import shouji.gexing.framework.utils.DeviceUtil;
import shouji.gexing.framework.utils.FileUtils;
import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.NetworkUtils;
import shouji.gexing.framework.utils.PrefsUtils;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned only in onCreate after the main-process check, so getInstance returns null in other
     * processes and before onCreate runs.
     */
    private static MyApplication instance;

    // 只接受 cpu 后面全为数字的目录，如 cpu0、cpu12
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Counts per-core entries under /sys/devices/system/cpu: "cpu3" passes, while
            // "cpufreq" and "cpuidle" fail on their first non-digit. A bare "cpu" also passes,
            // because the loop has no characters to check.
            String name = pathname.getName();
            if (name.startsWith("cpu")) {
                for (int i = 3; i < name.length(); i++) {
                    if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Core count used when the cpu directory cannot be listed.
     */
    private static int DEFAULT_CPU_COUNT = 4;

    /**
     * Built once by initVolley; stays null in non-main processes, where onCreate returns before
     * initVolley.
     */
    private RequestQueue requestQueue;
    private ImageLoaderConfiguration imageLoaderConfig;// 创建图片加载配置
    /**
     * These three are opened lazily in the order getDatabase, getDaoMaster, getDaoSession, then
     * reused for the life of the process.
     */
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase database;
    /**
     * Stays null until initOssClient is called; getOssClient returns whatever is here.
     */
    private OSS ossClient;// 上传图片服务器实例
    public Tencent tencent;
    /**
     * Set when the binding made by bindMqttService connects and cleared when it drops, so each use
     * below checks it for null first.
     */
    public MqttConnectionStatusService mqttService;

    private NetWorkBroadcastReceiver networkReceiver;

    /**
     * Replaced by each successful fetchSysInfo response; null before the first one arrives.
     */
    public InitSysInfo initSysInfo;

    private InitSysInfo.TipsCount tipsCount;// 消息数量

    private boolean notifyEnabled = true;

    public boolean ready;
    public InitSysInfo.VersionInfo versionInfo;
    public String[] loginTypeList;
    public String[] payTypeList;
    /**
     * Group id from the init response's big-chat info, written in fetchSysInfo.
     */
    private String bigChatGroupId;
    private boolean sessionActive;
    /**
     * Null means logged out, as isLoggedIn shows; written by setUser and replaced in place by
     * fetchUserInfo's response.
     */
    private TutuUsers user;
    /**
     * Stays -1 until setUser receives a non-null user; setUser(null) leaves the last uid in place.
     */
    public int currentUid = -1;
    /**
     * Read together with isLoggedIn by loadUserIfNeeded and the network receiver to decide whether
     * the saved login must be restored again.
     */
    public boolean userInitDone = false;

    private boolean autoLoginEnabled = true;
    public boolean cacheInMemoryEnabled = true;// 图片是否缓存在内存
    public boolean chatInitialized = false;

    /**
     * Holds "0" when no bound number is known; fetchBindPhone writes the server's value and falls
     * back to "0" when that is empty.
     */
    public String phoneNumber = "0";

    public boolean mainStarted = false;
    private boolean running;
    private int notifyCount;

    /**
     * MQTT 连接状态监听器
     */
    private LiveStateListener mqttListener = new LiveStateListener() {
        // onDisconnected calls MqttTopicManager.reset with the same first argument, 2, that
        // onConnected passes to subscribe.
        @Override
        public void onDisconnected() {
            MqttTopicManager.reset(2);
        }

        // On each connect the bound status service, if present, is marked connected and "p2p" is
        // subscribed; only the device-up message is limited to the first connect.
        @Override
        public void onConnected() {
            if (null != mqttService) {
                mqttService.setConnected(true);
            }

            MqttTopicManager.subscribe(2, new String[]{"p2p"});

            // chatInitialized is never reset in this class, so the device-up message is sent on
            // the first successful connect only, not on every reconnect.
            if (!chatInitialized) {
                MqttMessageSender.getInstance().sendDeviceUpMessage(MyApplication.this.getApplicationContext());// 连接成功后发送上线通知
                chatInitialized = true;
            }
        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnectFailed() {

        }

        @Override
        public void onConnectionLost() {

        }
    };

    /**
     * Built on the first getAvatarOptions call and then cached.
     */
    private DisplayImageOptions avatarOptions = null;

    /**
     * While this list holds any entry, connectChat and disconnectChat do nothing; callers get the
     * live list from getPendingKeys.
     */
    private List<String> pendingKeys = new ArrayList<>();

    /**
     * Created during construction with this application and attached to, or detached from, the
     * "p2p" topic by connectChat and disconnectChat when pos is 1.
     */
    private MessageListener chatMessageListener = new PrivateMsgListener(MyApplication.this);

    /**
     * MQTT 服务连接 —— 用于维持聊天连接。
     */
    private ServiceConnection mqttConnection = new ServiceConnection() {
        // Clearing the reference lets the null checks in disconnectChat and the MQTT listener skip
        // the service once it has gone away.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mqttService = null;

        }

        // Only a LocalBinder from the in-process service is used; any other binder leaves
        // mqttService null. The service then gets mqttHandler, so its status messages reach the
        // handler below.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof MqttConnectionStatusService.LocalBinder) {
                mqttService = ((MqttConnectionStatusService.LocalBinder) service).getService();
                mqttService.setHandler(mqttHandler);
                IntentFilter mqttFilter = new IntentFilter();
                mqttFilter.addAction(MqttConnectionStatusService.ACTION_STATUS_CHANGED);

            }
        }
    };

    /**
     * Created as a field initializer while the application object is constructed on the main
     * thread, so it runs on the main looper. It turns the service's MSG_STATUS_CHANGED message
     * into a local ACTION_STATUS_CHANGED broadcast for in-app receivers.
     */
    private Handler mqttHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MqttConnectionStatusService.MSG_STATUS_CHANGED) {
                LocalBroadcastManager.getInstance(MyApplication.getInstance())
                        .sendBroadcast(new Intent(MqttConnectionStatusService.ACTION_STATUS_CHANGED));
            }
        }
    };

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public boolean isLoggedIn() {
        return this.user != null;// null 则表示未登录
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    /**
     * Counts fetchSysInfo calls; the count is only logged.
     */
    int initCount = 0;

    /**
     * Installs the secondary dex files before onCreate, so classes outside the primary dex can
     * load during startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger2.info("come in Myapplication" + System.currentTimeMillis());
        Logger2.info("Myapplication oncreate -----" + this.getCurrentProcessName(this));
        // Every process of the app creates this object; secondary processes stop here, so the
        // instance, the SDKs, the receiver and the MQTT binding exist only in the main process.
        if (!MsfSdkUtils.isMainProcess(this)) {//非主进程 不进行下面的步骤
            return;
        }

        // Set before initAndroidQId, which passes instance on to DeviceUtil.
        instance = this;

        SDKInitializer.initialize(getApplicationContext());

        initAndroidQId();

        initCrashReport();// Bugly 崩溃上报
        initVolley();
        initImageLoader();
        initUmeng();
        // Runs after the two startup log lines above, so those lines are written under Logger2's
        // setting from before this call.
        initLogging();

        // Restores the saved login when no user is loaded or user setup has not finished.
        loadUserIfNeeded();

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());//腾讯QQ分享sdk

        registerNetworkReceiver();

        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");

        initSmallVideoDir(this);//init 视频Mp4保存 路径

        // The binding completes asynchronously; mqttService stays null until
        // mqttConnection.onServiceConnected runs.
        bindMqttService();// 绑定 MQTT 连接状态服务
    }

    /**
     * Counts the entries that cpuDirFilter accepts; cpu0 to cpu7 plus cpufreq and cpuidle give 8.
     * API 10 and below report 1 without reading the directory.
     */
    public static int getCpuCoreCount() {
        int cores;
        // API 10 及以下按单核处理
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
            cores = 1;
        else {
            try {
                // If the directory cannot be listed, listFiles returns null and reading length
                // throws NullPointerException, which is caught like a SecurityException and yields
                // the default of 4.
                cores = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
            } catch (SecurityException | NullPointerException e) {
                cores = DEFAULT_CPU_COUNT;
            }
        }
        return cores;
    }

    /**
     * Twice the core count with a floor: 1 core gives 2, raised to 6; 2 cores give 4, which stays
     * 4; 4 cores, or the fallback of 4, give 8.
     */
    public static int getThreadPoolSize() {
        int size = getCpuCoreCount() * 2;
        if (size < 4) {
            size = 6;
        }
        return size;
    }

    /**
     * Registers Bugly with a callback that, on each crash, also writes the crash type, error type,
     * message and stack as text to a file on external storage.
     */
    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this.getApplicationContext());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // The method is synchronized on this callback object, so concurrent crash reports run
            // the body one at a time.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                String crashLog = "";
                crashLog += "crashType=" + crashType;
                crashLog += "\nerrorType=" + errorType;
                crashLog += "\nerrorMessage=" + errorMessage;
                crashLog += "\nerrorStack=" + errorStack;

                File root = Environment.getExternalStorageDirectory();

                try {
                    // The file sits in myapp/.log under the external storage root and is named by
                    // local month, day, hour, minute and second in MMdd_HHmmss form.
                    File file = new File(root.getAbsolutePath() + "/myapp/.log/", new SimpleDateFormat("MMdd_HHmmss").format(new Date()) + ".log");
                    File parent = file.getParentFile();
                    // The log directory is created on the first crash; any exception while
                    // creating or writing is printed and then dropped.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileUtils.writeStringToFile(file.getAbsolutePath(), crashLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning null hands no extra key-value data back to Bugly.
                return null;
            }
        });
        CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * createImageLoaderConfig also sets cacheInMemoryEnabled, which getAvatarOptions reads later,
     * so this has to run before the first avatar options are built.
     */
    private void initImageLoader() {
        imageLoaderConfig = createImageLoaderConfig(this);
        ImageLoader.getInstance().init(imageLoaderConfig);
    }

    private void initVolley() {
        if (requestQueue == null) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            ClientConnectionManager mgr = httpClient.getConnectionManager();
            HttpParams params = httpClient.getParams();
            new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry());

            // The queue is built on VolleyCookie.Stack; onLoginSuccess and clearCookie set that
            // class's static cookie.
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new VolleyCookie.Stack());
        }
    }

    /**
     * Quiets the logging libraries: QLog output level is set to 1, Universal Image Loader stops
     * writing logs, and Logger2 is switched off for every later call.
     */
    private void initLogging() {
        QLog.setOutputLogLevel(1);
        L.writeLogs(false);
        Logger2.enabled = false;
    }

    /**
     * Creates the Android Q identifier once: only on API 29 and up, and only while the
     * "android_q_id" preference is still empty.
     */
    private void initAndroidQId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && TextUtils.isEmpty((String) PrefsUtils.getPreference(this, "android_q_id", ""))) {
            DeviceUtil.initAndroidQId(instance);
        }
    }

    private void registerNetworkReceiver() {
        // On each connectivity change with a network present and the app in the foreground, it
        // repeats the login restore when it is incomplete and starts the file upload service.
        networkReceiver = new NetWorkBroadcastReceiver() {

            @Override
            public void onNetworkChanged(Context context) {
                // "无网络" is the type string treated as offline; any other value returned by
                // NetworkUtils.getNetworkType counts as connected.
                if (!NetworkUtils.getNetworkType(context).equals("无网络")) {
                    // isAppInForeground looks for the process named after the package, so a
                    // visible secondary process does not count.
                    if (isAppInForeground(context.getPackageName(), context)) {// 应用在前台
                        if (!MyApplication.getInstance().isLoggedIn()
                                || !MyApplication.getInstance().userInitDone) {
                            MyApplication.getInstance().loadUserIfNeeded();
                        }
                        PutFile2OssService.start(context);
                    }
                }
            }
        };
        IntentFilter netWorkIntentFilter = new IntentFilter();
        netWorkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context for CONNECTIVITY_ACTION; unregisterNetworkReceiver
        // removes it and clears the field.
        registerReceiver(networkReceiver, netWorkIntentFilter);
    }

    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");

        ShareHelper.init();
    }

    /**
     * Called from fetchSysInfo after initSysInfo is set and the server's gift-list time has been
     * found newer than the stored one.
     */
    private void syncGiftList() {
        final Context context = getApplicationContext();
        final Gson gsonBuilder = new Gson();
        // The server time is read before the request and written together with the gift JSON in
        // one commit, so the stored time advances only once a list has been saved.
        final long giftListUptime = initSysInfo.getSyncdataserveruptime().getGiftlist();

        ApiClient.getInstance().syncGiftList(context,
                new JsonResponseListener<SyncPresentList>(context) {

                    @Override
                    public void handleData(SyncPresentList data) {
                        // A null body or null list leaves both prefs as they were, so the next
                        // fetchSysInfo will start the sync again.
                        if (data != null) {
                            List<PresentEntity> gifts = data.getGiftlist();
                            if (gifts != null) {
                                SharedPreferences pref = context
                                        .getSharedPreferences("mcc",
                                                Context.MODE_PRIVATE);
                                Editor editor = pref.edit();
                                editor.putString("present_list",
                                        gsonBuilder.toJson(gifts));
                                editor.putLong("gift_list_update_time", giftListUptime);
                                editor.commit();
                            }
                        }
                    }

                });
    }

    /**
     * Needs a non-null user, since getUid is read when the request is built; refreshUserData calls
     * it only under that check.
     */
    private void fetchUserInfo() {
        ApiClient.getInstance().getMemberInfo(
                MyApplication.this,
                user.getUid(),
                new JsonResponseListener<MemberEntity>(MyApplication.this) {

                    @Override
                    public void handleData(MemberEntity data) {
                        if (data != null) {
                            TutuUsers userInfo = data.getUserinfo();
                            // Replaces the field directly instead of through setUser, so
                            // currentUid and the saved "TUTU" and "vipstatus" prefs keep the
                            // values from the last setUser.
                            MyApplication.this.user = userInfo;
                        }
                    }

                });
    }

    // 绑定 MQTT 服务
    private void bindMqttService() {
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it while this binding
        // exists.
        Intent intent = new Intent(this, MqttConnectionStatusService.class);
        bindService(intent, mqttConnection, BIND_AUTO_CREATE);
    }

    private void unbindMqttService() {
        unbindService(mqttConnection);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, not on production devices,
     * so this teardown does not run there.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        unbindMqttService();
        unregisterNetworkReceiver();
        disconnectMqtt();
    }

    /**
     * Points the small-video cache at a myapp folder under the public DCIM directory, then
     * initializes the recorder library.
     */
    public static void initSmallVideoDir(Context context) {

        File outputDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On ZTE devices whose DCIM directory is missing, the path is moved to the external card:
        // "/sdcard/DCIM" becomes "/sdcard-ext/DCIM/myapp/". A path without "/sdcard/" passes
        // through the replace unchanged.
        if (DeviceUtils.isZte()) {
            if (outputDir.exists()) {
                JianXiCamera.setVideoCachePath(
                        outputDir + "/myapp/");
            } else {
                String basePath = outputDir.getPath().replace("/sdcard/",
                        "/sdcard-ext/");
                JianXiCamera.setVideoCachePath(
                        basePath + "/myapp/");
            }
        } else {
            JianXiCamera.setVideoCachePath(
                    outputDir + "/myapp/");
        }
        JianXiCamera.initialize(
                true, null);

    }

    /**
     * Null outside the main process and before onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Returns the live list, so entries a caller adds take effect on the next connectChat or
     * disconnectChat.
     */
    public List<String> getPendingKeys() {
        return pendingKeys;
    }

    /**
     * The options are fixed on the first call: gender 1 picks ic_default_avatar_b, any other
     * gender ic_default_avatar_g, and no user default_avatar. A later login or gender change does
     * not rebuild them.
     */
    public DisplayImageOptions getAvatarOptions() {
        if (avatarOptions == null) {
            //头像的默认颜色
            int defaultAvatarId;
            BaseMccUser user = getCurrentUser();
            if (user != null) {
                if (user.getGender() == 1) {
                    defaultAvatarId = R.drawable.ic_default_avatar_b;
                } else {
                    defaultAvatarId = R.drawable.ic_default_avatar_g;
                }
            } else {
                defaultAvatarId = R.drawable.default_avatar;
            }

            // Avatars decode as RGB_565, cache on disk, cache in memory per cacheInMemoryEnabled,
            // and are drawn with a 270-pixel corner radius.
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(defaultAvatarId)
                    .showImageOnFail(defaultAvatarId)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(cacheInMemoryEnabled)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .displayer(new RoundedBitmapDisplayer(270))
                    .build();
        }
        return avatarOptions;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Order matters: the cookie and in-memory user go first, and setUser(null) also writes
     * vipstatus 0. The saved flags and profile keys follow, then MQTT and push state, and only
     * then are the screens reset.
     */
    public void logout() {

        clearCookie();
        setUser(null);

        //清除标记位
        SharedPreferences pref3 = getSharedPreferences("mcc", Context.MODE_PRIVATE);
        // can_change_pwd is reset to false rather than removed, so it reads as false until a later
        // write.
        Editor prefEditor3 = pref3.edit();
        prefEditor3.putBoolean("can_change_pwd", false);
        prefEditor3.apply();

        clearUserPrefs();
        disconnectMqtt();
        PushHelper.clearOnLogout(this);

        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. When
        // MainActivity is already on top, it is reused instead: its home tab is selected and every
        // other activity is finished.
        if (!(ActivityStack.getTopActivity() instanceof MainActivity)) {
            ActivityStack.finishAll();
            Intent main = new Intent(MyApplication.this, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);//退出登陆，跳转到首页
        } else {
            ((MainActivity) ActivityStack.getTopActivity()).selectHomeTab();//退出登陆，跳转到首页
            ActivityStack.finishOthers(ActivityStack.getTopActivity());
        }
    }

    /**
     * Removes the saved uid, token, "TUTU" user JSON and cached profile fields, including both
     * "avatarTime" and "avatartime"; apply writes the removals asynchronously.
     */
    private void clearUserPrefs() {
        SharedPreferences pref = getSharedPreferences("mcc",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.remove("TUTU");
        editor.remove("mcc_uid");
        editor.remove("mcc_token");
        editor.remove("avatarTime");
        editor.remove("nickName");
        editor.remove("avatartime");
        editor.remove("gender");
        editor.remove("isauth");
        editor.remove("authreason");
        editor.remove("richlevel");
        editor.remove("sign");
        editor.remove("status");
        editor.remove("birthday");
        editor.remove("addtime");
        editor.remove("fansnum");
        editor.remove("follownum");
        editor.remove("sendcoinnum");
        editor.remove("beannum");
        editor.remove("coinnum");
        editor.remove("vipstatus");
        editor.remove("incomemoney");
        editor.remove("user_sig");
        editor.apply();
    }

    /**
     * Passes null to VolleyCookie's static setter; logout calls this before anything else.
     */
    public void clearCookie() {
        VolleyCookie.setCookie(null);
    }

    public InitSysInfo.VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * Runs after login: it fetches a live sign when none is stored, reloads the profile and tags
     * crash reports with the uid when a user is set, runs the three push steps, and ends with
     * fetchSysInfo(1), whose 1 also syncs the block and follow lists.
     */
    public void refreshUserData() {
        //Live 是否有 sign
        SharedPreferences mcc = getSharedPreferences("mcc", MODE_PRIVATE);
        // clearUserPrefs removes user_sig on logout, so it is fetched again after a later login.
        String userSig = mcc.getString("user_sig", "");
        // A missing key reads as "", so an absent sign and an empty saved sign both trigger the
        // fetch.
        if (userSig.equals("")) {
            fetchLiveSign();
        }

        if (user != null) {
            fetchUserInfo();
            CrashReport.setUserId("" + user.getUid());
        }
        PushHelper.initAfterLogin(this);
        PushHelper.syncAfterLogin(this);
        PushHelper.refreshAfterLogin(this);

        fetchSysInfo(1);
    }

    private void fetchLiveSign() {
        ApiClient.getInstance().getLiveSign(this, new JsonResponseListener<LiveSign>(MyApplication.this) {
            @Override
            public void handleData(LiveSign data) {
                // The sign replaces any stored "user_sig", and refreshUserData skips this request
                // while it is non-empty.
                String sign = data.getLivesign();
                SharedPreferences mcc = MyApplication.this.getSharedPreferences("mcc", MODE_PRIVATE);
                Editor editor = mcc.edit();
                editor.putString("user_sig", sign);
                editor.apply();
            }

        });
    }

    /**
     * Runs from the dismissLoading override in fetchSysInfo. An empty or null number from the
     * server is stored as "0", while a null response leaves the previous value.
     */
    private void fetchBindPhone() {
        ApiClient.getInstance().getMyPhoneNumber(this, new JsonResponseListener<GetBindPhoneEntity>(MyApplication.this) {
            @Override
            public void handleData(GetBindPhoneEntity data) throws JSONException {
                if (data != null) {
                    phoneNumber = data.getMyphonenumber();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = "0";
                    }
                }
            }
        });
    }

    /**
     * With pos 1, connectChat also attaches the "p2p" message listener and the state listener.
     */
    public void startChat() {
        connectChat(1);
    }

    /**
     * With pos 1, disconnectChat also detaches the "p2p" message listener; both calls do nothing
     * while getPendingKeys is non-empty.
     */
    public void stopChat() {
        disconnectChat(1);
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null if none matches;
     * only the startup log uses it.
     */
    private String getCurrentProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        for (RunningAppProcessInfo runningAppProcess : manager.getRunningAppProcesses()) {
            if (runningAppProcess.pid == pid) {
                return runningAppProcess.processName;
            }
        }
        return null;
    }

    /**
     * 创建 ImageLoader 配置
     */
    public ImageLoaderConfiguration createImageLoaderConfig(Context appContext) {
        // Builds the image loader settings: a disk cache in the app cache directory with MD5 file
        // names, a custom downloader, and a memory cache sized by the API level below.
        StorageUtils.getCacheDirectory(appContext);
        File cacheDir = StorageUtils
                .getCacheDirectory(getApplicationContext());
        Logger2.info("GIEApplication initImageLoader cacheDir = " + cacheDir);
        @SuppressWarnings("deprecation")
        DisplayImageOptions defaultOptions;
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 安卓3.0版本以上
            cacheInMemoryEnabled = true;
            ActivityManager am = (ActivityManager) appContext
                    .getSystemService(ACTIVITY_SERVICE);
            int memoryClass = am.getMemoryClass();

            // Integer division in megabytes: a 64 MB memory class gives 8 MB, a 100 MB class gives
            // 12 MB. Before API 11, 4 MB is used and memory caching is switched off in the
            // defaults and in cacheInMemoryEnabled.
            memoryCacheSize = memoryClass / 8 * 1024 * 1024;
        } else {
            cacheInMemoryEnabled = false;
            memoryCacheSize = 4 * 1024 * 1024;
        }
        // Defaults show a transparent placeholder for empty or failed URIs. The returned
        // configuration uses getThreadPoolSize threads at priority NORM_PRIORITY - 2, which is 3,
        // and LIFO order, so the newest request is served first.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(cacheInMemoryEnabled).resetViewBeforeLoading(true)
                .cacheOnDisk(true).build();

        // 创建图片加载配置

        return new ImageLoaderConfiguration.Builder(appContext)
                .threadPoolSize(getThreadPoolSize()).threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(memoryCacheSize).diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new CustomImageDownloader(MyApplication.this))
                .diskCacheSize(50 * 1024 * 1024).memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(defaultOptions)
                .build();
    }

    /**
     * Requests follow-list changes since updateTime, the time stored locally for this user; it
     * does nothing without a logged-in user.
     */
    private void syncFollowList(final long updateTime) {
        if (user == null) {
            return;
        }
        ApiClient.getInstance().syncFollowList(this,
                updateTime, new JsonResponseListener<RelationPackage>(MyApplication.this) {
                    @Override
                    public void handleData(RelationPackage data) {
                        // The changes go straight into the local relation table under the
                        // "followlist" label.
                        applyRelationList(data.getSyncfollowuserlist(),
                                "followlist");// 直接操作本地数据库
                        Logger2.debug("data_size", data.getSyncfollowuserlist().size() + " ");
                    }

                });
    }

    /**
     * Same flow as syncFollowList, for the block list stored under the "blacklist" label.
     */
    private void syncBlackList(final long updateTime) {
        if (user == null) {
            return;
        }
        ApiClient.getInstance().syncBlackUserList(this,
                updateTime, new JsonResponseListener<RelationPackage>(MyApplication.this) {
                    @Override
                    public void handleData(RelationPackage data) {
                        applyRelationList(data.getSyncblackuserlist(),
                                "blacklist");
                    }

                });
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public InitSysInfo getInitSysInfo() {
        return initSysInfo;
    }

    /**
     * Fetches the server's init data; pullEntityData 1, as refreshUserData passes, also syncs the
     * user's block and follow lists, and any other value skips them.
     */
    public void fetchSysInfo(final int pullEntityData) {
        Logger2.info("ttttttttttttttt== come in the method" + initCount);
        initCount++;
        ApiClient.getInstance().initSysInfo(this,
                new JsonResponseListener<InitSysInfo>(MyApplication.this) {
                    @Override
                    public void dismissLoading() {
                        // fetchBindPhone is chained on dismissLoading, so the phone lookup follows
                        // every init request that dismisses its loading state.
                        super.dismissLoading();
                        MyApplication.this.fetchBindPhone();
                    }

                    @Override
                    public void handleData(InitSysInfo data) throws JSONException {
                        Gson gsonBuilder = new Gson();
                        SharedPreferences pref = MyApplication.this.getSharedPreferences(
                                "mcc", Context.MODE_PRIVATE);
                        int have_new_content_follow = data.getHavenewcontentfollow();
                        int is_debug = data.getIsdebug();
                        Editor editor = pref.edit();
                        editor.putInt("is_debug_user", is_debug);
                        // have_new_content_follow is written only when it is 1, so a later 0 from
                        // the server does not clear a stored 1.
                        if (have_new_content_follow == 1) {
                            editor.putInt("have_new_content_follow", have_new_content_follow);
                        }
                        editor.apply();
                        if (data.getIndexlablelist() != null) {
                            Editor editor2 = pref.edit();
                            String value = gsonBuilder.toJson(data.getIndexlablelist());
                            editor2.putString("index_lable_list", value);
                            editor2.apply();
                        }
                        // 存储数据到内存
                        initSysInfo = data;
                        // The fields below are overwritten on every successful response, so
                        // readers see the latest server values.
                        versionInfo = data.getAdrversioninfo();//版本更新
                        loginTypeList = data.getLogintypelist();// 登录类型
                        payTypeList = data.getPaytypelist();// 支付类型
                        bigChatGroupId = data.getBigchatinfo().getGroupid();// 大群聊天id
                        tipsCount = data.getTipscount();
                        // The splash flag is written every time; flowlist_ad is kept from earlier
                        // when the new value is empty.
                        Editor mcc = pref.edit();// 是否显示启动广告
                        mcc.putInt("need_show_splash", data.getIsshowsplashad());
                        if (!TextUtils.isEmpty(data.getFlowlistad())) {
                            mcc.putString("flowlist_ad", data.getFlowlistad());
                        }
                        mcc.apply();
                        // MQTT is set up from this response only if it is not configured yet and
                        // both id and secret are present; connectMqtt also needs a user.
                        if (!MqttConfig.isConfigured() && data.getMqttid() != null && data.getMqttsecret() != null) {
                            MyMqttConstantParamsEntity myParames = new MyMqttConstantParamsEntity(data.getMqtthost(),
                                    data.getMqttport(), data.getMqttid(), data.getMqttsecret());
                            connectMqtt(myParames);// 连接mqtt
                        }

                        InitSysInfo.ServerTime serverTime = data.getSyncdataserveruptime();

                        //检查新版本
                        if (MainActivity.getInstance() != null &&
                                !MainActivity.getInstance().hasNewVersion) {
                            // The version check runs only when MainActivity exists and has not
                            // already found a new version.
                            MainActivity.getInstance().checkVersion();
                        }

                        if (serverTime != null) {
                            long tagListUptime = serverTime.getTaglist();
                            // A missing stored time reads as 0, so the first response with a
                            // positive tag time triggers a sync; a server time of 1000 against a
                            // stored 1000 does not, since syncTagList stores the time it was
                            // given.
                            if (tagListUptime > pref.getLong("tag_list_update_time", 0)) {
                                syncTagList(tagListUptime);
                            }
                            // The gift time, like the tag list time, is saved only inside
                            // syncGiftList once data arrives.
                            long giftListUptime = serverTime.getGiftlist();
                            // Same rule for gifts: with a stored 700 and a server 900,
                            // syncGiftList runs and stores 900 after the list arrives.
                            if (giftListUptime > pref.getLong("gift_list_update_time", 0)) {
                                // 同步礼物列表
                                syncGiftList();
                            }
                        }

                        // Only 1 pulls the relation lists; other values leave them to a later
                        // call.
                        if (pullEntityData == 1) {
                            syncUserLists(data);
                        }

                    }

                    // Local times come from the relation cache for this uid. A local 0 means never
                    // synced and forces a sync; otherwise a sync runs when the server is newer,
                    // e.g. local 500 and server 700 request changes since 500.
                    private void syncUserLists(InitSysInfo data) {
                        if (MyApplication.this.user != null) {
                            InitSysInfo.ServerTime serverTime = data.getSyncdataserveruptime();
                            // Without server times the server side counts as 0, so only a
                            // never-synced list is fetched.
                            long blackUptime = serverTime != null ? serverTime.getBlackuserlist() : 0;
                            // 同步黑名单
                            long blackTime = DbCacheUtils.getRelationUptime(MyApplication.this.getApplicationContext(),
                                    "blacklist", MyApplication.this.user.getUid());
                            Logger2.debug("blacklist_time", blackUptime + " -> " + blackTime);
                            if (blackTime == 0 || blackUptime > blackTime) {
                                syncBlackList(blackTime);
                            }
                            long followUptime = serverTime != null ? serverTime.getFollowuserlist() : 0;
                            // 同步关注列表
                            long followTime = DbCacheUtils.getRelationUptime(MyApplication.this.getApplicationContext(),
                                    "followlist", MyApplication.this.user.getUid());
                            Logger2.debug("followlist_time", followUptime + " -> " + followTime);
                            if (followTime == 0 || followUptime > followTime) {
                                syncFollowList(followTime);
                            }
                        }
                    }
                });
    }

    /**
     * On first use this opens the database through getDaoMaster, then creates one session that
     * later calls share.
     */
    public DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null)
                daoMaster = this.getDaoMaster(context);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private void syncTagList(final long updateTime) {
        ApiClient.getInstance().syncTagList(
                this,
                new JsonResponseListener<TagList>(MyApplication.this) {

                    @Override
                    public void handleData(TagList data)
                            throws JSONException {
                        if (data != null) {
                            SharedPreferences pref = MyApplication.this.getSharedPreferences(
                                    "mcc", Context.MODE_PRIVATE);
                            Editor editor = pref.edit();
                            // The time is written in the same commit as the tag strings, so it
                            // advances only when a tag list has arrived.
                            editor.putLong("tag_list_update_time", updateTime);
                            TagList.Tags tagList = data.getListtag();
                            TagList.Tags publishList = data.getPublishtag();
                            if (tagList != null) {
                                editor.putString("tag_tou_xiang_list",
                                        tagList.getTouxiang());
                                editor.putString("tag_qian_ming_list",
                                        tagList.getQianming());
                                editor.putString("tag_wang_ming_list",
                                        tagList.getWangming());
                                editor.putString("tag_biao_qing_list",
                                        tagList.getBiaoqing());
                                editor.putString("tag_diy_biao_qing_list",
                                        tagList.getDiybiaoqing());
                                editor.putString("tag_video_list",
                                        tagList.getSmallvideo());
                            }
                            if (publishList != null) {
                                editor.putString("tag_tou_xiang_publish",
                                        publishList.getTouxiang());
                                editor.putString("tag_qian_ming_publish",
                                        publishList.getQianming());
                                editor.putString("tag_wang_ming_publish",
                                        publishList.getWangming());
                                editor.putString("tag_biao_qing_publish",
                                        publishList.getBiaoqing());
                                editor.putString("tag_video_publish",
                                        publishList.getSmallvideo());
                                editor.putString("tag_voice_publish",
                                        publishList.getVoice());
                                editor.putString("tag_bizhi_publish",
                                        publishList.getBizhi());
                            }
                            editor.commit();
                        }
                    }
                });
    }

    /**
     * Scans running processes for one named exactly like packageName and reports true if it is
     * visible or foreground; a null process list gives false.
     */
    public static boolean isAppInForeground(String packageName, Context context) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        if (apps != null) {
            for (RunningAppProcessInfo info : apps) {
                if (info.processName.equals(packageName)) {
                    if (info.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE
                            || info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppRunning = true;
                    }
                }
            }
        }
        return isAppRunning;
    }

    /**
     * Restores the saved login through UserSessionManager when no user is set or user setup has
     * not finished; the network receiver repeats the same check.
     */
    public void loadUserIfNeeded() {
        if (!isLoggedIn() || !userInitDone) {
            UserSessionManager.getInstance().restoreLogin(this);
        }
    }

    /**
     * Creating the master opens the "gexing_db" database through getDatabase if it is not open
     * yet.
     */
    public DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getDatabase(context));
        }
        return daoMaster;
    }

    /**
     * Opens "gexing_db" writable once with the DevOpenHelper and reuses that handle afterwards.
     */
    public SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                    context, "gexing_db", null);
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public OSS getOssClient() {
        return ossClient;
    }

    /**
     * Builds the OSS client from the access key pair in AppConstants: 15-second connect and socket
     * timeouts, at most 5 concurrent requests and 2 retries after a failure.
     */
    public void initOssClient() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                AppConstants.accessKeyId, AppConstants.accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSSLog.enableLog();
        // The endpoint passes through ServerSetting.rewrite before the client is created.
        String endpoint = ServerSetting.rewrite("http://oss-cn-beijing.aliyuncs.com");
        ossClient = new OSSClient(getApplicationContext(), endpoint, credentialProvider,
                conf);
    }

    /**
     * Does nothing while getPendingKeys has entries. Otherwise it marks the status service
     * disconnected, detaches the "p2p" listener for pos 1, disconnects the client and releases the
     * manager.
     */
    public void disconnectChat(int pos) {
        if (pendingKeys.isEmpty()) {
            if (null != mqttService) {
                mqttService.setConnected(false);
            }
            if (pos == 1) {
                MqttManager.getInstance().removeListener("p2p",
                        chatMessageListener);
            }
            MqttClient.getInstance().disconnect();
            MqttManager.getInstance().release();
        }
    }

    public TutuUsers getCurrentUser() {
        return user;
    }

    public InitSysInfo.TipsCount getTipsCount() {
        return tipsCount;
    }

    /**
     * The MQTT client id is the current uid as text; without a user, nothing is initialized.
     */
    private void connectMqtt(MyMqttConstantParamsEntity params) {
        if (getCurrentUser() == null) {
            return;
        }
        MqttClient.getInstance()
                .init(this, "" + getCurrentUser().getUid(), params);
    }

    /**
     * Needs a logged-in user. When MQTT is not configured, it first initializes the client with
     * default parameters and calls itself again with the same pos.
     */
    public void connectChat(int pos) {
        if (getCurrentUser() == null) {
            return;
        }

        if (!MqttConfig.isConfigured()) {
            MyMqttConstantParamsEntity params = new MyMqttConstantParamsEntity(true);
            connectMqtt(params);
            connectChat(pos);

            return;
        }

        // Listeners are attached and the client connected only while getPendingKeys is empty; pos
        // 1 adds the "p2p" message listener and the state listener.
        if (pendingKeys.isEmpty()) {
            if (pos == 1) {
                MqttManager.getInstance().addListener(
                        "p2p",
                        chatMessageListener);
                MqttManager.getInstance().addStateListener(mqttListener);
            }
            MqttClient.getInstance().connect();
        }
    }

    /**
     * Disconnects and then closes the client; logout and onTerminate both call this.
     */
    public void disconnectMqtt() {
        MqttClient.getInstance().disconnect();
        MqttClient.getInstance().close();
    }

    /**
     * Besides the field, it saves vipstatus and the user as Gson JSON under "TUTU"; a null user
     * writes vipstatus 0 but keeps any saved "TUTU", which clearUserPrefs removes on logout.
     */
    public void setUser(TutuUsers user) {
        this.user = user;

        if (this.user != null) {
            currentUid = this.user.getUid();
        }

        SharedPreferences pref = getSharedPreferences(
                "mcc", Context.MODE_PRIVATE);
        // Each pref is written through its own editor and applied asynchronously.
        if (user != null) {
            pref.edit().putInt("vipstatus", user.getVipstatus()).apply();
            String tu = new Gson().toJson(user);
            pref.edit().putString("TUTU", tu).apply();
        }
        else {
            pref.edit().putInt("vipstatus", 0).apply();
        }
    }

    /**
     * The cookie is set before refreshUserData starts the post-login requests.
     */
    public void onLoginSuccess(ArrayList<String> cookie) {
        VolleyCookie.setCookie(cookie);
        refreshUserData();
    }

    /**
     * Applies server change records to the local relation table under listType: "add" inserts,
     * "del" deletes, and any other type is skipped.
     */
    private void applyRelationList(List<RelationEntity> blackList,
                                   String listType) {
        for (int i = 0; i < blackList.size(); i++) {
            String type = blackList.get(i).getListtype();
            switch (type) {// 操作数据库记录
                case "add":
                    DbCacheUtils.insertRelation(this,
                            new RelationListModel(listType, blackList.get(i)));
                    break;
                case "del":
                    DbCacheUtils.deleteRelation(this,
                            new RelationListModel(listType, blackList.get(i)));
                    break;
            }
        }
    }

    /**
     * Creates the counts object if no init response has supplied one yet, then overwrites the
     * flower and comment counts.
     */
    public void updateTipsCount(int flow, int comment) {
        if (tipsCount == null) {
            tipsCount = new InitSysInfo.TipsCount();
        }
        tipsCount.setFlower(flow);
        tipsCount.setComment(comment);
    }

    public void setSessionActive(boolean active) {
        this.sessionActive = active;
    }

    /**
     * Whether the main page is running; cleared when it exits.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Unread notification count; the main page resets it to 0 when it starts.
     */
    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public void onAppVisibilityChanged(boolean visible) {
    }

    public void onAppExit() {
    }
}
