/*
 * Feeds a list of UpdateTip entries into an Android adapter view. Each entry gets one inflated
 * update_tip_page that shows its image and, unless the entry's text value is -1, a second image in
 * the text slot.
 */
package com.landedor.ui.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landedor.model.UpdateTip;
import com.landedor.ui.R;

import java.util.List;

public class UpdateTipsAdapter extends BaseAdapter {
	
	private List<UpdateTip> updateTips;
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Leaves the list null, so getCount and getView throw NullPointerException until a list is
	 * set; only the two-argument constructor supplies one.
	 */
	public UpdateTipsAdapter(Context context) {
		 mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mContext = context;
	}
	
	public UpdateTipsAdapter(Context context, List<UpdateTip> updateTips) {
		 mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.updateTips = updateTips;
		 mContext = context;
	}
	
	@Override
	public int getCount() {
		return updateTips.size();
	}

	@Override
	public Object getItem(int position) {
		return updateTips.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.update_tip_page, null);
		}
		
		// A text value of -1 means there is no text image: only the main image is set and the text
		// view is removed from layout with GONE. Any other value is used as a resource id and the
		// view is made VISIBLE again, which undoes GONE on a recycled view.
		if(updateTips.get(position).getText() == -1) {
			((ImageView) convertView.findViewById(R.id.update_tips_image)).setImageResource(updateTips.get(position).getImage());
			((ImageView) convertView.findViewById(R.id.update_tips_text)).setVisibility(View.GONE);
		} else {
			((ImageView) convertView.findViewById(R.id.update_tips_text)).setImageResource(updateTips.get(position).getText());
			((ImageView) convertView.findViewById(R.id.update_tips_text)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.update_tips_image)).setImageResource(updateTips.get(position).getImage());
		} 
		return convertView;
	}
}
