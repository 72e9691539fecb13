/*
 * Builds the list footer for a user's timeline and requests the next page when the footer is
 * built. A UserGroupActivity loads through its own newTask, while any other UserFavriteActivity
 * gets a Task for the timeline URL built from its uid, page and type.
 */
package com.landedor.moreview;

import android.view.View;

import com.landedor.model.Task;
import com.landedor.ui.R;
import com.landedor.ui.useritem.UserFavriteActivity;
import com.landedor.ui.useritem.UserGroupActivity;
import com.landedor.utils.UrlUtils;

public class TimeLineMoreView extends MoreViewImpl {

	
	public TimeLineMoreView(int listMoreTaskType) {
		super(listMoreTaskType);
	}
	
	@Override
	public View getMoreView() {
		View convertView;
			convertView = inflate(R.layout.more);
			UserFavriteActivity sfa = (UserFavriteActivity) context;
			if(sfa instanceof UserGroupActivity){
				((UserGroupActivity)sfa).newTask();
			}else
			new Task(sfa.getActID(), listMoreTaskType, modelClass, 
		    		UrlUtils.getTimeLine(sfa.getUid(), sfa.getPage(),type));
		return convertView;
	}
	
	
}
