/*
 * Fills a list of gifts. Each row shows a picture loaded through ImageUrls from the gift's picture
 * name, the gift name, its count and a divider. setGifts replaces the list without notifying, so
 * callers refresh the view themselves. A null list gives no rows.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.model.GiftEntity;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import shouji.gexing.framework.utils.ScreenUtils;

/**
 * 礼物列表Adapter
 */
public class GiftListAdapter extends BaseAdapter {
	private Context context;
	private List<GiftEntity> gifts;

	public GiftListAdapter(Context context) {
		this.context = context;
	}

	public void setGifts(List<GiftEntity> gifts) {
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public GiftEntity getItem(int i) {
		return gifts.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		GiftViewHolder holder;
		if (view == null) {
			// With a null parent, the root element's layout_ attributes are not applied against
			// the list.
			view = LayoutInflater.from(context).inflate(R.layout.item_my_present, null);
			holder = new GiftViewHolder();
			holder.picView = (ImageView) view.findViewById(R.id.gift_pic);
			holder.nameView = (TextView) view.findViewById(R.id.gift_name);
			holder.numView = (TextView) view.findViewById(R.id.gift_num);
			holder.dividerView = view.findViewById(R.id.v_divider);
			view.setTag(holder);
		} else {
			holder = (GiftViewHolder) view.getTag();
		}

		ImageLoader.getInstance().displayImage(
				ImageUrls.getGiftPicUrl(getItem(i).getGiftpicname()),
				holder.picView);
		holder.nameView.setText(getItem(i).getGiftname());
		holder.numView.setText(getItem(i).getGiftnum());

		//最后一项分割线左边距为0，其余为11dp
		LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
		// The margin is set on every bind because recycled rows keep their last value. Only the
		// final row's divider starts at the left edge: with 5 gifts, only position 4 gets 0.
		if (gifts != null && i == gifts.size() - 1) {
			params.leftMargin = 0;
		} else {
			// dpToPx turns 11dp into pixels for the current screen density.
			params.leftMargin = ScreenUtils.getInstance(context).dpToPx(11f);
		}

		return view;
	}

	class GiftViewHolder {
		// 礼物图片
		ImageView picView;
		// 礼物名字
		TextView nameView;
		// 数量
		TextView numView;
		// 分割线
		View dividerView;
	}
}
