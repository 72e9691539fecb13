/*
 * Reads device and current-process state through the system ActivityManager and the Debug class,
 * logging what it finds. The constructor fetches the ActivityManager once, and the process,
 * service and task methods all query it. The process and service walks look up memory one pid at a
 * time, log each entry's private Dalvik memory and package names, and return the system's list
 * unchanged. The two threshold checks compare this process's otherPrivateDirty figure against
 * fixed kilobyte limits. MmonitoringManager polls those checks.
 */
package com.landedor.mmonitoring;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.landedor.utils.DebugUtils;

import gexing.ui.framework.gexinglog.GeXingLog;

import java.util.List;

public class AppInformation {
	/**
	 * Set only in the constructor. Every query method except logMemoryStats depends on it.
	 */
	private ActivityManager activityManager = null;
	private Context context = null;
	public AppInformation(Context context){
		this.context = context;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	public boolean isAppRunning(String packagename){
		GeXingLog.logStr(AppInformation.class, "appIsRunning()...");
		return false;
	}
	
	/**
	 * Walks all running app processes and logs each one. It kills every process whose name equals
	 * the argument exactly and returns how many matched. For example, two processes named "x" give
	 * 2. The count rises after each killProcess call, so it counts requests rather than confirmed
	 * deaths.
	 */
	public int killProcessByName(String killProcessName){
		GeXingLog.logStr(AppInformation.class, "killProcessByName()...");
		int killNum = 0;
		
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
		.getRunningAppProcesses();	//获取正在运行的app进程
		
		for (int i = 0; i < appProcessList.size(); i++) {
			int pid = appProcessList.get(i).pid; //进程ID
			int uid = appProcessList.get(i).uid; //用户ID
			String processName = appProcessList.get(i).processName; //进程名
			
			//查看进程占用的内存
			int[] memPid = new int[] { pid };
			
			// The pid array has a single element, so element 0 of the result is that process's
			// entry.
			Debug.MemoryInfo[] memoryInfo = activityManager
					.getProcessMemoryInfo(memPid);
			// Debug.MemoryInfo reports sizes in kilobytes, hence the "kb" suffix in the log line.
			int dalvikPrivateDirty = memoryInfo[0].dalvikPrivateDirty;
			
			GeXingLog.logStr(AppInformation.class, "process name: " + processName + " pid: "
					+ pid + " uid: " + uid + " memory size is -->"
					+ dalvikPrivateDirty + "kb");
			
			String[] packageList = appProcessList.get(i).pkgList;	//获取packageList列表
			int length = packageList.length;
			
			//获取该进程中包名(包中心名)
			for (int j = 0; j < length; j++) {
				GeXingLog.logStr(AppInformation.class, "package name " + packageList[j] + " in process id is -->" + pid);
			}
			
			//杀进程
			if(killProcessName.equals(processName)){
				android.os.Process.killProcess(pid);
				killNum++;
			}
		}
		
		return killNum;
	}
	

	/**
	 * Returns availMem, the bytes available to the whole system, not to this app.
	 */
	public long getSystemAvaialbeMemorySize() {
		// 获得MemoryInfo对象
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 获得系统可用内存，保存在MemoryInfo对象上

		activityManager.getMemoryInfo(memoryInfo);
		long memSize = memoryInfo.availMem;

		GeXingLog.logStr(AppInformation.class, "getSystemAvaialbeMemorySize()...memory size: " + memSize);
		return memSize;
	}
	
	/**
	 * Performs the same walk and logging as killProcessByName but kills nothing. It returns the
	 * raw process list.
	 */
	public List getRunningAppProcessInfo(){
		
		GeXingLog.logStr(AppInformation.class, "getRunningAppProcessInfo()...");
		//返回一个List集合,该集合包含有关当前正在运行中的进程的全面信息。
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
				.getRunningAppProcesses();	//获取正在运行的app进程
		for (int i = 0; i < appProcessList.size(); i++) {
			int pid = appProcessList.get(i).pid; //进程ID
			int uid = appProcessList.get(i).uid; //用户ID
			String processName = appProcessList.get(i).processName; //进程名
			
			//查看进程占用的内存
			int[] memPid = new int[] { pid };
			
			Debug.MemoryInfo[] memoryInfo = activityManager
					.getProcessMemoryInfo(memPid);
			int dalvikPrivateDirty = memoryInfo[0].dalvikPrivateDirty;
			
			GeXingLog.logStr(AppInformation.class, "process name: " + processName + " pid: "
					+ pid + " uid: " + uid + " memory size is -->"
					+ dalvikPrivateDirty + "kb");
			
			String[] packageList = appProcessList.get(i).pkgList;	//获取packageList列表
			int length = packageList.length;
			
			//获取该进程中包名(包中心名)
			for (int j = 0; j < length; j++) {
				GeXingLog.logStr(AppInformation.class, "package name " + packageList[j] + " in process id is -->" + pid);
			}
		}

		return appProcessList;
	}

	
	public List getRunningServiceInfo(){
		
		GeXingLog.logStr(AppInformation.class, "getRunningServiceInfo()...");
		List<ActivityManager.RunningServiceInfo> ServiceList = activityManager
				.getRunningServices(30);
		for (int i = 0; i < ServiceList.size(); i++) {
			ActivityManager.RunningServiceInfo serviceInfo = ServiceList.get(i);
			
			int pid = serviceInfo.pid; //进程ID
			int uid = serviceInfo.uid; //用户ID
			String processName = serviceInfo.process; //进程名
			
			//查看进程占用的内存
			GeXingLog.logStr(AppInformation.class, serviceInfo.toString());
			int[] memPid = new int[] { pid };
			Debug.MemoryInfo[] memoryInfo = activityManager
					.getProcessMemoryInfo(memPid);
			int dalvikPrivateDirty = memoryInfo[0].dalvikPrivateDirty;
			
			GeXingLog.logStr(AppInformation.class, "The name of the process this service runs in: " + processName + " pid: "
					+ pid + " uid: " + uid + " memory size is -->"
					+ dalvikPrivateDirty + "kb");
		}
		return ServiceList;
	}
	
	/**
	 * Returns at most 30 tasks and logs the package of each task's base activity.
	 */
	public List getRunningTaskInfo(){
		/*
		 * 获取正在运行的任务列表，最多30条
		 * */
		
		GeXingLog.logStr(AppInformation.class, "getRunningServiceInfo()...");
		//获取正在运行的任务
		List<ActivityManager.RunningTaskInfo> TaskList = activityManager
				.getRunningTasks(30);
		for (int i = 0; i < TaskList.size(); i++) {
		
			ActivityManager.RunningTaskInfo taskInfo = TaskList.get(i);
			//最底部的任务活动
			String packageName =  taskInfo.baseActivity.getPackageName();
			GeXingLog.logStr(AppInformation.class, "package name: " + packageName);
		}
		
		return TaskList;
	}
	
	//获取该进程占用的内存
	public int getHeapAddAllocatedSize(){
		// Fills the memory breakdown for the calling process. otherPrivateDirty is the private
		// dirty memory, in kilobytes, outside the Dalvik and native heaps.
		Debug.MemoryInfo dbgInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(dbgInfo);
		return dbgInfo.otherPrivateDirty;
	}
	
	public boolean isRestartWarningMory(){
		int memoryInt = this.getHeapAddAllocatedSize();
		// 15360 KB = 15 × 1024, that is 15 MiB. The comparison is strict, so exactly 15360 returns
		// false.
		if (memoryInt > 15360)
		{
			return true;
		} 
		else
		{
			return false;
		}
	}
	
	public boolean isMmoWarningMory(){
		int memoryInt = this.getHeapAddAllocatedSize();
		// 14336 KB = 14 × 1024. Any value above 15360 also passes here, so above 15 MiB both this
		// check and isRestartWarningMory are true.
		if (memoryInt > 14336)
		{
			return true;
		} 
		else
		{
			return false;
		}
	}
	
	/**
	 * Builds one multi-line report from Debug, Runtime and ActivityManager figures and writes it
	 * through DebugUtils.
	 */
	public void logMemoryStats() {
		if (context != null) {
			String str = "";
			str += "\nLoadedClassCount=" + toMib(Debug.getLoadedClassCount());
			str += "\nGlobalAllocSize=" + toMib(Debug.getGlobalAllocSize());
			str += "\nGlobalFreedSize=" + toMib(Debug.getGlobalFreedSize());
			str += "\nGlobalExternalAllocSize=" + toMib(Debug.getGlobalExternalAllocSize());
			str += "\nGlobalExternalFreedSize=" + toMib(Debug.getGlobalExternalFreedSize());
			str += "\nNativeHeapSize=" + toMib(Debug.getNativeHeapSize());
			str += "\nNativeHeapFree=" + toMib(Debug.getNativeHeapFreeSize());
			str += "\nNativeHeapAllocSize=" + toMib(Debug.getNativeHeapAllocatedSize());
			str += "\nThreadAllocSize=" + toMib(Debug.getThreadAllocSize());
			str += "\ntotalMemory()=" + toMib(Runtime.getRuntime().totalMemory());
			str += "\nmaxMemory()=" + toMib(Runtime.getRuntime().maxMemory());
			str += "\nfreeMemory()=" + toMib(Runtime.getRuntime().freeMemory());
			ActivityManager.MemoryInfo app = new ActivityManager.MemoryInfo();
			// Fetches a fresh ActivityManager from the stored context instead of using the field.
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(app);
			str += "\napp.mi.availMem=" + toMib(app.availMem);
			str += "\napp.mi.threshold=" + toMib(app.threshold);
			str += "\napp.mi.lowMemory=" + app.lowMemory;

			Debug.MemoryInfo dbgInfo = new Debug.MemoryInfo();
			Debug.getMemoryInfo(dbgInfo);
			str += "\ndbg.mi.dalvikPrivateDirty=" + toMib(dbgInfo.dalvikPrivateDirty);
			str += "\ndbg.mi.dalvikPss=" + toMib(dbgInfo.dalvikPss);
			str += "\ndbg.mi.dalvikSharedDirty=" + toMib(dbgInfo.dalvikSharedDirty);
			str += "\ndbg.mi.nativePrivateDirty=" + toMib(dbgInfo.nativePrivateDirty);
			str += "\ndbg.mi.nativePss=" + toMib(dbgInfo.nativePss);
			str += "\ndbg.mi.nativeSharedDirty=" + toMib(dbgInfo.nativeSharedDirty);
			str += "\ndbg.mi.otherPrivateDirty=" + toMib(dbgInfo.otherPrivateDirty);
			str += "\ndbg.mi.otherPss" + toMib(dbgInfo.otherPss);
			str += "\ndbg.mi.otherSharedDirty=" + toMib(dbgInfo.otherSharedDirty);
			
			
			
			DebugUtils.debug("ArchPlatform[android].logStats() - " + str);
		}
	}
	
	/**
	 * Each toMib overload returns the value unchanged as text. Runtime and ActivityManager figures
	 * stay in bytes, and Debug.MemoryInfo figures stay in kilobytes.
	 */
	public static String toMib(int i) {
	    return "" + i;
	}

	public static String toMib(long l) {
	    return "" + l;
	}
	
	public static String toMib(String s) {
	    return "" + s;
	}
}
