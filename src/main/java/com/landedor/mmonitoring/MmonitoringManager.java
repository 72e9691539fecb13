/*
 * Polls this process's memory every 5000 ms on one background thread and notifies registered
 * IMmonitor listeners when usage passes the warning or restart limit. The constructor creates the
 * thread without starting it. InitContext, given a non-null context, builds AppInformation and
 * starts the thread, and stopThread ends it. Registration, cancellation and each check hold the
 * instance lock, so the listener list cannot change during a notification pass. RestartApp
 * schedules a relaunch and then ends the process.
 */
package com.landedor.mmonitoring;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.landedor.logic.MainService;
import com.landedor.manager.ActivityManager;

import java.util.ArrayList;
import java.util.Set;

/**
 * 本类就是负责内存监控的类,监控内存变量
 * 当我的内存大于15M时通知重启程序
 * 当我的内存大于14M时通知近一步处理，释放一些资源 
 * 
 * 启一条线程去监控，每隔5秒去执行一下
 */
public class MmonitoringManager implements Runnable{
	
	
	
	private static MmonitoringManager Instance = null;
	
	/**
	 * 监听内存存的集合
	 * */
	public ArrayList<IMmonitor> mmonitorList = null;
	
	/**
 	 * 监听内存的线程
 	 */
	private Thread thread  = null;
	
	/**
	 * 标记这条线程是否运行
	 */
	private volatile boolean isThreadRun = false;
	
	/**
	 * 标记这条线程每次休眠多少毫秒
	 */
	private final int sleepNum = 5000;
	
	
	/**
	 * 获取单例模式
	 * @return
	 */
	public static MmonitoringManager getInstance() {
		if (Instance == null) {
			Instance = new MmonitoringManager();
		}
		return Instance;
	}
		
	/**
	 * 构造函数
	 */
	public MmonitoringManager() {
		this.context = null;
		this.appinfor = null;
		// The thread exists from construction but stays idle until startThread runs.
		threadInit();
	}
	
	/**
	 * 添加内存监听
	 */
	public final synchronized void RegisterMonitor(IMmonitor mmonitor) {
		// The list is created on the first registration. Until then MmonitorLogic notifies no one.
		if (mmonitorList == null) {
			mmonitorList = new ArrayList<IMmonitor>();
		}
		mmonitorList.add(mmonitor);
	}
	
	/**
	 * 取消监听内存业内
	 * @param mmonitor
	 * @return
	 */
	public final synchronized boolean CanceledMonitor(IMmonitor mmonitor) {
		if (mmonitorList == null) {
			return false;
		}
		// Removes the first equal entry and returns false when the listener was never added.
		return mmonitorList.remove(mmonitor);
	}
	
	
	/**
	 * 创建一条线程
	 * @return thread
	 */
	public Thread threadInit() {
		if (thread == null) {
			thread = new Thread(this);
		}
		return thread;
	}
	
	/**
	 * 启动线程
	 */
	public void startThread() {
		if (thread != null) {
			isThreadRun = true;
			// A Thread can be started only once, so InitContext should run once per instance.
			thread.start();
		}
	}
	
	/**
	 * 清除运行标记并中断休眠，安全关闭线程
	 */
	public void stopThread() {
		if (thread != null) {
			// The cleared flag ends the loop; the interrupt cuts its 5000 ms sleep short.
			isThreadRun = false;
			thread.interrupt();
		}
	}

    /**
     * 线程监控内存泄露
     */
	@Override
	public void run() {
		
		try {
			// The flag is checked before every pass. An interrupt during the sleep ends the loop
			// through the catch.
			while (isThreadRun) {
				MmonitorLogic();
				Thread.sleep(sleepNum);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

	/* 
	 * 初始化一个上下文，这里可以传一个上下文
	 */
	public void InitContext(Context context) {
		// A null context is ignored, and the thread stays unstarted.
		if (context != null) {
			this.context = context;
			this.appinfor = new AppInformation(this.context);
			startThread();
		}
	}

	public AppInformation appinfor;
	public Context context;
	/* 
	 * 检查内存并通知所有监听者
	 */
	public synchronized void MmonitorLogic() {
	// Also catches the NullPointerException when appinfor is still null.
	try {
		/* 判断当前是否已经接近內存泄露
		 *
		 */
		if (appinfor.isMmoWarningMory() && mmonitorList != null) {
			for (IMmonitor tmp : mmonitorList) {
				tmp.MmoWarning();
			}
		/*判断是否要重启程序
		 * 内存高于15M时起动重启
		 */
		}
		// Above 15360 KB, each listener gets MmoWarning and then RestartWarning in the same pass.
		if (appinfor.isRestartWarningMory() && mmonitorList != null) {
			for (IMmonitor tmp : mmonitorList) {
				tmp.RestartWarning();
			}
		}
	   } catch (Exception ex) {
	    	ex.printStackTrace();
	   }
	}
	
	
	/**
	 * 重启程序
	 * @param context
	 */
	public static void RestartApp(Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.landedor.ui", "com.landedor.ui.LogoActivity");
		PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK );
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The relaunch alarm uses wall-clock time and fires 1000 ms after now.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
		Intent it = new Intent(context,MainService.class);
		context.stopService(it);
		//先将注册的所有activty都finish掉,避免在exit()的过程中因视图的非正常退出导致的崩溃
		ActivityManager manager = ActivityManager.getInstance();
		Set<Integer> keySet = manager.getActivityKeySet();
		for(Integer key : keySet ){
			// Tracked activities are finished before the kill.
			manager.getActivity(key).finish();
		}
		// Kills the app's own process. The alarm set above brings the app back.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
