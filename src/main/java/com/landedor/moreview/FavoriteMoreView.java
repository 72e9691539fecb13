/*
 * Builds the list footer for the favorites screen and requests the next page when the footer is
 * built. getMoreView picks the method and tag from the hosting FavriteActivity. newMoreTask either
 * fetches QQGroup pages over HTTP itself, parsing them with Gson and passing a type-34 task to the
 * registered activity's refresh, or hands the list URL to a new Task for other model classes.
 */
package com.landedor.moreview;

import android.view.View;

import com.landedor.app.GexingClient;
import com.landedor.manager.ActivityManager;
import com.landedor.model.QQGroup;
import com.landedor.model.Task;
import com.landedor.ui.R;
import com.landedor.ui.favorite.FavriteActivity;
import com.landedor.utils.DebugUtils;
import com.landedor.utils.StringUtils;
import com.landedor.utils.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 	收藏夹
 */
public class FavoriteMoreView extends MoreViewImpl {

	/**
	 * Replaced by each successful parse.
	 */
	ArrayList<QQGroup> group_list = new ArrayList<QQGroup>();
	
	
	public FavoriteMoreView(int listMoreTaskType) {
		super(listMoreTaskType);
		
	}
	
	@Override
	public View getMoreView() {
		View convertView;

			convertView = inflate(R.layout.more);
			final FavriteActivity fa = (FavriteActivity) context;
			String label = fa.getLabel();
			String method = fa.getMethod();
			String tag = fa.getTag();
			// A page of -1 hides the footer and sends no request.
			if(fa.getPage()==-1){
				convertView.setVisibility(View.GONE);
			}else if(StringUtils.isNotBlank(label)){
				if(method.equals("tag"))
			         newMoreTask(fa,method,tag);
				else
					newMoreTask(fa,method,"");
			}else{
				newMoreTask(fa,"myfav","");
			}

		return convertView;
	}
	
	protected void newMoreTask(final FavriteActivity fa,final String method,final String tag) {
		if(modelClass == QQGroup.class){
			String url = UrlUtils.list(method, tag, fa.getPage(), type);
			GexingClient.getInstance().get(context, url, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					DebugUtils.debug(content);
					Gson gson = new Gson();
					try {
						Task task = new Task();
						task.setTaskType(34);
						LinkedHashSet<QQGroup> set = new LinkedHashSet<QQGroup>();
						// A non-200 status or null body still delivers an empty set so the list
						// gets a result; exceptions thrown by refresh are silently dropped.
						if(statusCode==200 && content!=null){
							JSONArray json = new JSONArray(content);
							 group_list = gson.fromJson(json.toString(), new TypeToken<ArrayList<QQGroup>>(){}.getType());
							set.addAll(group_list);
						}
						task.setData(set);
						try{
							if(ActivityManager.getInstance().getActivity(fa.getActID())!=null){
								ActivityManager.getInstance().getActivity(fa.getActID()).refresh(task);
							}
						}catch(Exception e){}
						
					} catch (JSONException e) {
						// A body that is not a JSON array is delivered as an empty type-34 page.
						Task task = new Task();
						task.setTaskType(34);
						task.setData(new LinkedHashSet<QQGroup>());
						try{
							if(ActivityManager.getInstance().getActivity(fa.getActID())!=null){
								ActivityManager.getInstance().getActivity(fa.getActID()).refresh(task);
							}
						}catch(Exception ex){}
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
				
				@Override
				public void onFailure(Throwable error) {
					// On failure no task reaches the activity.
					super.onFailure(error);
				}
			});
		}else
		new Task(fa.getActID(), listMoreTaskType, modelClass, 
				UrlUtils.list(method,tag,fa.getPage(),type)
				);
	}
}
