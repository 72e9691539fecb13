/*
 * Backs a ListView that shows a user ranking: setRankData stores the list and a rank type and then
 * refreshes, and getView inflates or reuses a row before bindRankItem fills it. Each inflated row
 * finds its views once and keeps them in a RankViewHolder stored as the row's tag. getView writes
 * the holder of the current row into the currentHolder field and bindRankItem reads it from there,
 * so bindRankItem must run only right after getView sets that field. The rank type decides which
 * count is shown and which icon sits beside it.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.TopStartRankModel;
import com.landedor.ui.util.DrawableUtils;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import shouji.gexing.framework.utils.ScreenUtils;

import java.util.List;

public class TopRankAdapter extends BaseAdapter implements View.OnClickListener {

	private List<TopStartRankModel> rankList;
	/**
	 * Holder of the row now being bound; it is only meaningful during a single getView call.
	 */
	private RankViewHolder currentHolder;
	private Context context;
	/**
	 * 0 shows getFlowercount, 1 getBeannumcount and 2 getCoinnumcount; any other value leaves the
	 * value text unchanged.
	 */
	private int rankType = 0;
	/**
	 * Avatar options; RoundedBitmapDisplayer(90) rounds the corners with a 90-pixel radius.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(90)) // 是否设置为圆角，弧度为多少
			.build();
	
	private DisplayImageOptions displayLoalOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.displayer(new SimpleBitmapDisplayer())
			.build();

	public TopRankAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the given list reference and refreshes; a null list counts as empty through
	 * getRankCount.
	 */
	public void setRankData(int rankType,
			List<TopStartRankModel> rankList) {
		this.rankType = rankType;
		this.rankList = rankList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getRankCount();
	}

	public Object getItem(int position) {
		// rankList.get throws for a position outside the list.
		return rankList == null ? null : rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets a holder that stores itself as the row's tag, and a reused row reads that
		// holder back.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_top_rank_listview,
					null);
			currentHolder = new RankViewHolder(convertView);

		} else {
			currentHolder = (RankViewHolder) convertView.getTag();
		}
		// Only the last row hides its spacer, so no gap follows the final entry.
		if(position==getCount()-1){
			currentHolder.spaceView.setVisibility(View.GONE);
		}else{
			currentHolder.spaceView.setVisibility(View.VISIBLE);
		}
		bindRankItem(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the right-side layout with a TopStartRankModel tag opens the member page, and the
		// user's uid goes along as the "uid" extra.
		if ((v.getId() == R.id.rank_item_layout_right) && (v.getTag() != null)) {
			TopStartRankModel topStartRankModel = (TopStartRankModel) v.getTag();
			context.startActivity(new Intent(context, MemberInfoActivity.class)
			.putExtra("uid", topStartRankModel.getUserinfo().getUid()));
		}
	}

	private void bindRankItem(int position) {
		TopStartRankModel model = rankList.get(position);
		// Positions 0 to 2 get their own top-three backgrounds and hide the number view; from
		// position 3 on, a shared background shows the rank number.
		if (position == 0) {
			currentHolder.rankLayout
					.setBackgroundResource(R.drawable.rank_top_1);
			currentHolder.rankNumView.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			currentHolder.rankLayout
					.setBackgroundResource(R.drawable.rank_top_2);
			currentHolder.rankNumView.setVisibility(View.INVISIBLE);
		} else if (position == 2) {
			currentHolder.rankLayout
					.setBackgroundResource(R.drawable.rank_top_3);
			currentHolder.rankNumView.setVisibility(View.INVISIBLE);
		} else {
			currentHolder.rankLayout
			.setBackgroundResource(R.drawable.rank_top_4);
			currentHolder.rankNumView.setVisibility(View.VISIBLE);
		}
		
		LinearLayout.LayoutParams rankLayoutParams = (LinearLayout.LayoutParams) currentHolder.rankNumView.getLayoutParams();
		// Positions 0 to 8 show the one-digit ranks 1 to 9 with a 4 dp left margin; from position
		// 9 (rank 10) the two-digit number gets 2 dp.
		if(position<9){
			rankLayoutParams.setMargins(ScreenUtils.getInstance(context).dpToPx(4.0F), ScreenUtils.getInstance(context).dpToPx(2.0F), 0, 0);
		}else{
			rankLayoutParams.setMargins(ScreenUtils.getInstance(context).dpToPx(2.0F), ScreenUtils.getInstance(context).dpToPx(2.0F), 0, 0);
		}
		currentHolder.rankNumView.setLayoutParams(rankLayoutParams);
		// The displayed rank is the position plus one.
		currentHolder.rankNumView.setText((position + 1) + "");
		// An entry without user info sets only the rank visuals and skips all user fields.
		if (model != null && model.getUserinfo() != null) {
			// 是否认证
			if (model.getUserinfo().isAuth()) {
				currentHolder.authView.setVisibility(View.VISIBLE);
			} else {
				currentHolder.authView.setVisibility(View.GONE);
			}
			// 昵称
			currentHolder.nickNameView.setText(model.getUserinfo().getNickname());
			// 显示头像
			ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(model.getUserinfo().getUid(),model.getUserinfo().getAvatartime(),"/220"), currentHolder.avatarView, displayOptions);
			// 设置VIP
			if (model.getUserinfo().isVipUser()) {
				currentHolder.nickNameView.setTextColor(context.getResources()
						.getColor(R.color.color_ff871d));
			} else {
				currentHolder.nickNameView.setTextColor(context.getResources()
						.getColor(R.color.main_color));
			}

			// 显示土豪等级
			if (model.getUserinfo().getRichlevel() > 0) {
				// The icon is loaded at its original size into the level view.
				currentHolder.richLevelView.setVisibility(View.VISIBLE);
				ImageLoader2
						.with(currentHolder.richLevelView)
						.load(ImageUrls.getRichLevelIconUrl(model.getUserinfo()
								.getRichlevel()))
						.override(Target.SIZE_ORIGINAL)
						.into(currentHolder.richLevelView);
			} else {
				currentHolder.richLevelView.setVisibility(View.GONE);
			}
			// The VIP icon is hidden first and shown again only for VIP users, so a reused row
			// does not keep an earlier user's badge.
			currentHolder.vipLevelView.setVisibility(View.GONE);
			if(model.getUserinfo().isVipUser()){
				currentHolder.vipLevelView.setVisibility(View.VISIBLE);
				int vipStatus = model.getUserinfo().getVipstatus();
				// Status 2 shows the annual icon and status 1 the common icon; any other status
				// keeps the image the view already has.
				if (vipStatus == 2) {
					currentHolder.vipLevelView.setImageResource(R.drawable.ic_vip_level_annual);
				} else if (vipStatus == 1) {
					currentHolder.vipLevelView.setImageResource(R.drawable.ic_vip_level_common);
				}
			}
			
			
			if (rankType == 0) {
				// Positions 0 to 2 use the top-tier icon, and every later position uses the _4
				// icon.
				int rankIcon = R.drawable.rank_top_flower_1;
				if(position>2){
					rankIcon = R.drawable.rank_top_flower_4;
				}
				currentHolder.valueView.setText(model.getFlowercount() + "");
				currentHolder.valueView.setCompoundDrawables(DrawableUtils.getDrawable(context, rankIcon), null, null, null);
			}else if (rankType == 1) {
				int rankIcon = R.drawable.rank_top_mbean_1;
				if(position>2){
					rankIcon = R.drawable.rank_top_mbean_4;
				}
				currentHolder.valueView.setText(model.getBeannumcount() + "");
				currentHolder.valueView.setCompoundDrawables(DrawableUtils.getDrawable(context, rankIcon), null, null, null);
			} else if (rankType == 2) {
				int rankIcon = R.drawable.rank_top_diamond_1;
				if(position>2){
					rankIcon = R.drawable.rank_top_diamond_4;
				}
				currentHolder.valueView.setText(model.getCoinnumcount() + "");
				currentHolder.valueView.setCompoundDrawables(DrawableUtils.getDrawable(context, rankIcon), null, null, null);
			} 
		}
	}

	/**
	 * Returns zero when no list has been set, and getCount passes that count to the ListView.
	 */
	public int getRankCount() {
		return rankList == null ? 0 : rankList.size();
	}

	private class RankViewHolder {
		ImageView avatarView, authView,richLevelView,vipLevelView;
		TextView nickNameView, valueView,rankNumView;
		View spaceView;
		LinearLayout rankLayout;

		public RankViewHolder(View container) {
			avatarView = (ImageView) container.findViewById(R.id.headImage);
			nickNameView = (TextView) container.findViewById(R.id.nickName);
			valueView = (TextView) container.findViewById(R.id.rankNum);
			spaceView = (View)container.findViewById(R.id.item_rank_spaceview);
			authView = (ImageView) container.findViewById(R.id.auth_img);
			rankNumView = (TextView) container.findViewById(R.id.rank_tv);
			rankLayout = (LinearLayout) container.findViewById(R.id.rank_ll);
			vipLevelView = (ImageView)container.findViewById(R.id.iv_vip_level);
			richLevelView = (ImageView) container.findViewById(R.id.iv_live_level);
			container.findViewById(R.id.rank_item_layout_right);
			// Stored as the tag so that getView can reuse these lookups when the row is recycled.
			container.setTag(this);
		}

	}
}
