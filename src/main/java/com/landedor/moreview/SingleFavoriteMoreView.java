/*
 * Builds the list footer for single-avatar lists and, each time the footer is built, starts a Task
 * for the next page. The URL depends on the hosting activity: favorites use getSingleTouxiangFav,
 * otherwise getSingleTouxiangList, both with the activity's current page.
 */
package com.landedor.moreview;

import android.view.View;

import com.landedor.model.Task;
import com.landedor.ui.R;
import com.landedor.ui.favorite.TouxiangSingleFavriteActivity;
import com.landedor.utils.UrlUtils;

public class SingleFavoriteMoreView extends MoreViewImpl {

	
	public SingleFavoriteMoreView(int listMoreTaskType) {
		super(listMoreTaskType);
	}
	
	@Override
	public View getMoreView() {
		View convertView;
		
		
			convertView = inflate(R.layout.more);
			final TouxiangSingleFavriteActivity fa = (TouxiangSingleFavriteActivity) context;
			newMoreTask(fa);
		return convertView;
	}
	
	protected void newMoreTask(final TouxiangSingleFavriteActivity fa) {
		
		if(fa.isFavorite())
			new Task(fa.getActID(), listMoreTaskType, modelClass, UrlUtils.getSingleTouxiangFav(fa.getPage()));
		else
			new Task(fa.getActID(), listMoreTaskType, modelClass, UrlUtils.getSingleTouxiangList(fa.getPage()));
	}
}
