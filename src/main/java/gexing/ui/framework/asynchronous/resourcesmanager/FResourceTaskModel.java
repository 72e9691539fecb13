/*
 * Describes one request for an image URL with its callback, priority and user data, plus any later
 * requests for the same URL that wait on it. The first task owns the shared result model. When
 * loading ends, it fans the result out to its own callback and to every repeat caller.
 */
package gexing.ui.framework.asynchronous.resourcesmanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import gexing.ui.framework.foundation.callback.FCallbackTemplate;
import gexing.ui.framework.foundation.prioritylevel.FPriorityLevelEnum;
import gexing.ui.framework.foundation.usermetadata.FUserMetadata;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * @category 资源任务模型
 *
 */
public class FResourceTaskModel 
{
	public String imageUrl = ""; //图片地址
	public FCallbackTemplate<FResourceModel> call; //回调函数
	public FPriorityLevelEnum level; //优先级
	public FUserMetadata userData; //用户数据
	/**
	 * Shared result model. The manager sets it before loading starts, and TaskSuccessCall requires
	 * it to be non-null.
	 */
	public FResourceModel resModel = null;
	
	/**
	 * Created when the first repeat caller is added and stays null while no other caller is
	 * waiting.
	 */
	private LinkedList<FResourceTaskModel> RepeatTaskList = null;
	 
	public FResourceTaskModel(String imageUrl,  FCallbackTemplate<FResourceModel> call, FPriorityLevelEnum level, FUserMetadata userData)
	{
		this.call = call;
		this.level = level;
		this.userData = userData;
		this.imageUrl = imageUrl;
	}

	public boolean addRepeatTaskList(FResourceTaskModel model)
	{
		boolean result = false;
		
		if(model == null)
		{
			result = false;
		}
		
		else
		{
			if(RepeatTaskList == null)
			{
				RepeatTaskList = new LinkedList<FResourceTaskModel>();
			}
			RepeatTaskList.add(model);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Tells this caller and every repeat caller that the download failed, with a null model.
	 */
	public void TaskFailCall()
	{
		call.call(null);
		if(RepeatTaskList != null)
		{
			for(FResourceTaskModel t : RepeatTaskList)
			{
				t.call.call(null);
			}
		}
	}
	
	/**
	 * Decodes the stream into a bitmap, and decodeStream returns null for undecodable data, so
	 * callers then receive a model with a null bitmap. The owning caller gets the shared resModel
	 * itself. Each repeat caller gets a fresh copy that carries its own userData. Returns true in
	 * both branches.
	 */
	public boolean TaskSuccessCall(InputStream is)
	{
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		resModel.setBitmap(bitmap);
		resModel.userData = userData;
		resModel.setImageUrl(imageUrl);
		call.call(resModel);
		
		if(RepeatTaskList != null)
		{
			FResourceTaskModel t;
			
			Iterator<FResourceTaskModel> i = RepeatTaskList.iterator();
			while(i.hasNext())
			{
				t = i.next();
				FResourceModel teskResModel = new FResourceModel();
				teskResModel.setImageUrl(resModel.getImageUrl());
				teskResModel.setBitmap(resModel.getBitmap());
				teskResModel.userData = t.userData;
				t.call.call(teskResModel);
			}
			
			return true;
		}
		
		else
		{
			return true;
		}
	}
}
