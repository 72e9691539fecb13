/*
 * Hands out image resources by URL through one shared instance, combining a cache pool of resource
 * models with a list of loads still in progress. A request is answered at once from the pool when
 * its URL has a model and no active task. If a task for the same URL is already active, the
 * request joins it as a repeat caller. Otherwise it becomes a new task, and its placeholder model
 * is pooled before the task starts loading.
 */
package gexing.ui.framework.asynchronous.resourcesmanager;

import gexing.ui.framework.foundation.callback.FCallbackTemplate;
import gexing.ui.framework.foundation.prioritylevel.FPriorityLevelEnum;
import gexing.ui.framework.foundation.usermetadata.FUserMetadata;

/**
 * @category 异步资源管理器
 *
 */
public class FAsynchResourcesManager 
{
	private static FAsynchResourcesManager instance = null;
	public static int index = 0;
	
	private FResourcePool resourcePool = new FResourcePool();
	private FResourceTaskList resourceTaskList = new FResourceTaskList();

	private FAsynchResourcesManager()
	{
		
	}
	
	public static FAsynchResourcesManager getInstance()
	{
		if(instance == null)
		{
			instance = new FAsynchResourcesManager();
		}
		return instance;
	}
	
	public boolean RegistrationAsynchResourcesTask(String url, FCallbackTemplate<FResourceModel> call)
	{
		return RegistrationAsynchResourcesTask(url, call, null);
	}
	
	public boolean RegistrationAsynchResourcesTask(String url, FCallbackTemplate<FResourceModel> call, FUserMetadata userData)
	{
		return RegistrationAsynchResourcesTask(url,  call,  FPriorityLevelEnum.Low, userData);
	}
	
	/**
	 * Returns true when the callback was either answered or queued, and false for a null or empty
	 * path or a null callback. The instance lock orders registrations against one another.
	 */
	public synchronized boolean RegistrationAsynchResourcesTask(String path, FCallbackTemplate<FResourceModel> call, FPriorityLevelEnum level, FUserMetadata userData)
	{
		FResourcePoolKey reskey;
		FResourceTaskModel taskModel;
		FResourceTaskModel findModel;
		boolean result = false;
		
		if(path != null && !path.equals("") &&  call != null)
		{
			String url = new String(path);
			reskey = resourcePool.QuicklyFindResourcesKey(url);  //先查找缓存列表
			taskModel = new FResourceTaskModel(url, call, level, userData); //生成任务模型
			// Matching is by URL only. A second request for a URL that is still loading finds the
			// first task here, even though that URL's pool key already exists.
			findModel = resourceTaskList.QuickFindTask(taskModel); //查找是否正在下载这个文件任务
			
			// Both checks are needed because a pooled model whose task is still active has no
			// bitmap yet, so it must not be served from the pool.
			if(reskey != null && findModel == null) //已经在缓存资源池中找到
			{
				FResourceModel model = resourcePool.QuicklyFindResources(reskey);
				
				// Each caller gets its own model that shares the cached bitmap, so one caller's
				// userData does not overwrite another's.
				FResourceModel teskResModel = new FResourceModel();
				teskResModel.setImageUrl(model.getImageUrl());
				teskResModel.setBitmap(model.getBitmap());
				teskResModel.userData = userData;
				call.call(teskResModel);
				result = true;
			}
			else  //没找到资源
			{	
				if(findModel != null) //如果已经在下载列表中找到
				{
					findModel.addRepeatTaskList(taskModel); //添加到该任务的重复任务列表
					// The repeat task points at the first task's model, so both see the same
					// result.
					taskModel.resModel = findModel.resModel;
				}
				else //注册到下载任务中
				{
					FResourceModel model = new FResourceModel();
					taskModel.resModel = model;
					model.taskModel = taskModel;
					FResourcePoolKey reskey1 = new FResourcePoolKey(url);
					// The placeholder is pooled before the task runs, so a repeat request made
					// during loading finds both the key and the active task.
					resourcePool.RegisterResourceModel(reskey1, model);
					// RegistrationTask starts loading at once. On a local cache hit, the callback
					// fires and the task is removed before this call returns.
					resourceTaskList.RegistrationTask(taskModel);
				}
				result = true;
			}
		}
		
		return result;
	}

	public FResourcePool getResourcePool() 
	{
		return resourcePool;
	}

	public FResourceTaskList getResourceTaskList() 
	{
		return resourceTaskList;
	}
	
	@Override
	public String toString() 
	{
		String str = "";
		str += resourcePool.toString();
		str += resourceTaskList.toString();
		return str;
	}
}
