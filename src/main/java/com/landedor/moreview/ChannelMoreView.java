/*
 * Builds the list footer for the channel screen and starts loading the next page of results.
 * getMoreView reads the page from the hosting ChannelActivity and either requests the page at once
 * or waits for a tap, and newMoreTask then fetches it. QQGroup results are fetched directly over
 * HTTP, parsed with Gson and pushed to the activity registered under the channel activity's ID
 * through refresh. Other model classes are handed to a new Task built from the same list URL.
 */
package com.landedor.moreview;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landedor.app.GexingClient;
import com.landedor.manager.ActivityManager;
import com.landedor.model.QQGroup;
import com.landedor.model.Task;
import com.landedor.ui.R;
import com.landedor.ui.channel.ChannelActivity;
import com.landedor.utils.DebugUtils;
import com.landedor.utils.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 	频道
 */
public class ChannelMoreView extends MoreViewImpl {

	/**
	 * Holds the most recently parsed page; each successful parse replaces it.
	 */
	ArrayList<QQGroup> group_list = new ArrayList<QQGroup>();
	
	/** 构造器 */
	public ChannelMoreView(int listMoreTaskType) {
		super(listMoreTaskType);
		
	}
	
	@Override
	public View getMoreView() {
		View convertView;
		final ChannelActivity channelAct = (ChannelActivity) context;
		// This local type only chooses the footer style; the type passed to UrlUtils.list in
		// newMoreTask is the inherited field. Example: page 6 gives 1, so a tap is required; page
		// 7 gives 2 and loads at once.
		int type = channelAct.getPage()%5;
		if (channelAct.getPage()>0 && type == 1) {// page除以5余1时显示”点击加载更多“
			convertView = inflate(R.layout.moreloading);
			final ProgressBar progressBar = findProgressBarById(R.id.moreloading_pb, convertView);
			final TextView textView = findTextViewById(R.id.moreloading_tv, convertView);
			
			// The spinner and loading text appear only after the tap, and the request starts then.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					
					progressBar.setVisibility(ProgressBar.VISIBLE);
					
					textView.setText("加载中···");
					
					newMoreTask(channelAct);
				}
			};
			convertView.setOnClickListener(onClickListener);
		}
		else {
			// On every other page the plain footer is shown and the next page is requested as soon
			// as the footer is built.
			convertView = inflate(R.layout.more);
			
			newMoreTask(channelAct);
		}
		return convertView;
	}
	
	/** 新建ListMore任务 */
	protected void newMoreTask(final ChannelActivity channelAct) {
		if(modelClass == QQGroup.class){
			String url = UrlUtils.list(channelAct.getMethod(), channelAct.getLabel(), channelAct.getPage(), type);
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
						// Type 1 labels the result for the receiving activity's refresh.
						task.setTaskType(1);
						LinkedHashSet<QQGroup> set = new LinkedHashSet<QQGroup>();
						// A non-200 status or null body leaves the set empty, yet the task is
						// still delivered, so the list always gets a result for a response.
						// LinkedHashSet drops duplicate groups while keeping the server's order.
						if(statusCode==200 && content!=null){
							JSONArray json = new JSONArray(content);
							 group_list = gson.fromJson(json.toString(), new TypeToken<ArrayList<QQGroup>>(){}.getType());
							set.addAll(group_list);
						}
						task.setData(set);
						try{
							if(ActivityManager.getInstance().getActivity(channelAct.getActID())!=null){
							ActivityManager.getInstance().getActivity(channelAct.getActID()).refresh(task);
							}
						}catch(Exception e){
							DebugUtils.exception(e);
						}
					} catch (JSONException e) {
						DebugUtils.exception(e);
						Task task = new Task();
						task.setTaskType(1);
						task.setData(new LinkedHashSet<QQGroup>());
						try{
							if(ActivityManager.getInstance().getActivity(channelAct.getActID())!=null){
								ActivityManager.getInstance().getActivity(channelAct.getActID()).refresh(task);
							}
						}catch(Exception ex){
							DebugUtils.exception(ex);
						}
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
				
				@Override
				public void onFailure(Throwable error) {
					// A failed request delivers no task to the activity.
					super.onFailure(error);
				}
			});
		}else{
		// The Task constructor gets the activity ID, task type, model class and list URL.
		new Task(channelAct.getActID(), listMoreTaskType, modelClass, 
				UrlUtils.list(channelAct.getMethod(),
						channelAct.getLabel(),
						channelAct.getPage(),
						type)
				);
		}
			
	}
	
}
