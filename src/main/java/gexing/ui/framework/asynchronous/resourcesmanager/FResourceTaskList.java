/*
 * Keeps the list of resource loads still in progress and runs each one as soon as it is
 * registered. A task is served from the local byte cache when ResourceCacheManager has its URL.
 * Otherwise a small-data download runs, and its callback decodes the image, writes it to the local
 * cache and reports to every waiting caller. In every case the task is removed from the list once
 * its callbacks have run, which is how FAsynchResourcesManager knows a URL has finished loading.
 */
package gexing.ui.framework.asynchronous.resourcesmanager;

import android.graphics.Bitmap;

import gexing.ui.framework.download.FSmallDataDownload;
import gexing.ui.framework.foundation.callback.FCallbackTemplate;
import gexing.ui.framework.resourcecache.ResourceCacheManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * @category 资源任务列表模型
 *
 */
public class FResourceTaskList 
{
	private LinkedList<FResourceTaskModel> taskNodeLinkedList = null;
	
	public FResourceTaskList()
	{
		taskNodeLinkedList = new LinkedList<FResourceTaskModel>();
	}
	
	/**
	 * Adds the task and runs it at once. Returns false only for a null task, because RunTask
	 * always returns true.
	 */
	public boolean RegistrationTask(FResourceTaskModel taskModel)
	{
		boolean isSuccess = false;
		
		if(taskModel == null)
		{
			isSuccess = false;
		}
		
		else
		{
			isSuccess = taskNodeLinkedList.add(taskModel);
			if(isSuccess)
			{
				isSuccess = RunTask(taskModel);
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Returns whether the task was still in the list, so cancelling the same task a second time
	 * returns false.
	 */
	public boolean CanceledTask(FResourceTaskModel taskModel)
	{
		boolean result = false;
		
		if(taskModel == null)
		{
			result = false;
		}
		
		else
		{
			synchronized (taskNodeLinkedList) {
				result = taskNodeLinkedList.remove(taskModel);
			}
			
		}
		return result;
	}
	
	/**
	 * Looks the URL up in the local cache first. A missing cache manager and a missed lookup both
	 * fall through to a download. Returns true whether the result arrives now or later.
	 */
	public final boolean RunTask(FResourceTaskModel model)
	{
		ResourceCacheManager resCache = ResourceCacheManager.getInstance();
		byte[] imageByte;
		InputStream is;
		
		if(resCache != null)
		{
			imageByte = resCache.getFileByUrl(model.imageUrl);
			if(imageByte != null) //在本地找到
			{
				is = new ByteArrayInputStream(imageByte);
				model.TaskSuccessCall(is);
				// Removing the task ends its active state, so the manager's next request for this
				// URL is served from the pooled model.
				CanceledTask(model);
				return true;
			}
			
			else //如果没找到
			{
				RunTaskDownload(model);
			}
		}
		
		else //如果缓存管理没初始化
		{
			RunTaskDownload(model);
		}
			
		
		return true;
	}
	
	private final boolean RunTaskDownload(final FResourceTaskModel model)
	{
		FSmallDataDownload download = new FSmallDataDownload(model.imageUrl);
		FCallbackTemplate<InputStream> call = new FCallbackTemplate<InputStream>()
		{
			final FResourceTaskModel taskModel = model;
			
			@Override
			public void call(InputStream is)
			{
				// A null stream means the download failed. Every caller's callback is told, and
				// the pooled placeholder is removed so a later request starts a new download.
				if(is == null)
				{
					taskModel.TaskFailCall();
					FAsynchResourcesManager.getInstance().getResourcePool().RemoveResourceModel(model.imageUrl);
				}
				
				else
				{
					taskModel.TaskSuccessCall(is);
					
					ResourceCacheManager resCache = ResourceCacheManager.getInstance();
					// The bitmap is null when decoding failed, and in that case nothing is written
					// to the cache.
					if(resCache != null && taskModel.resModel.getBitmap() != null)
					{
						Bitmap bimage = taskModel.resModel.getBitmap();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
				        // Re-encodes the bitmap as PNG, a lossless format for which the quality
				        // value has no effect, and saves it under the task URL with the .image
				        // suffix.
				        bimage.compress(Bitmap.CompressFormat.PNG, 100, baos);
				        byte[] imageArrayByte = baos.toByteArray();
				        resCache.saveFile(model.imageUrl, imageArrayByte, ".image");
					}
					
				}
				// Runs after both success and failure, so the URL is no longer treated as loading.
				CanceledTask(taskModel);
			}
		};
		
		download.setCallback(call);
		// The download takes the task's priority, and the manager's shorter overloads pass Low.
		download.setPriorityLevelEnum(model.level);
		download.StartDownload();
		
		return true;
	}
	
	/**
	 * Returns the first listed task whose imageUrl equals the given task's URL, or null if there
	 * is none.
	 */
	public FResourceTaskModel QuickFindTask(FResourceTaskModel taskModel)
	{
		FResourceTaskModel task = null;
		
		if(taskModel != null)
		{
			Iterator<FResourceTaskModel> i = taskNodeLinkedList.iterator();
			while(i.hasNext())
			{
				task = i.next();
				if(task.imageUrl.equals(taskModel.imageUrl))
				{
					return task;
				}
				
				else
				{
					task = null;
				}
			}
		}
		
		return task;
	}
	
	@Override
	public String toString() 
	{
		String str = "";
		str += " taskNodeLinkedList size = "+taskNodeLinkedList.size()+"\n";
		return str;
	}
}
