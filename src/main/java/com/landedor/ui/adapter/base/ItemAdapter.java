/*
 * Binds rows for lists of items: one item row per entry in itemList, plus an optional ad row and a
 * trailing "more" row. getView chooses the row kind by position, reuses or inflates the item
 * layout, sets the shared item field and calls the subclass's init, which can call initCommon to
 * fill time, nickname, label, comment, flower, egg, favorite and avatar. The flags hasEgg and
 * hasUser and the type string decide which parts are shown. The context must be a PageActivity and
 * a View.OnClickListener, since it is cast to both.
 */
package com.landedor.ui.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigwinner.core.BigwinnerACustomRelativelayout;
import com.bigwinner.core.BigwinnerADiyAdInfo;
import com.landedor.db.EggData;
import com.landedor.db.FlowerData;
import com.landedor.inter.MoreView;
import com.landedor.logic.MainService;
import com.landedor.model.Item;
import com.landedor.ui.R;
import com.landedor.ui.base.PageActivity;
import com.landedor.utils.StringUtils;
import com.landedor.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashSet;

/**
 * Subclasses implement init and read the current row from item and itemView, which getView sets
 * just before calling it.
 */
public abstract class ItemAdapter<T extends Item> extends SetAdapter<T> {

	protected boolean hasEgg;
	protected boolean hasUser;

	protected Class modelClass;
	protected int listItemLayoutId;

	protected T item;
	protected T item1;
	protected View itemView;

	protected MoreView moreView;
	protected ImageLoader imageLoader;

	public ItemAdapter(Context context, LinkedHashSet<T> itemSet,
			ListView listView, String type, Class modelClass, boolean hasEgg,
			int listItemLayoutId, boolean hasUser, MoreView moreView) {
		super(context, itemSet, listView, type);

		this.modelClass = modelClass;
		this.hasEgg = hasEgg;
		this.listItemLayoutId = listItemLayoutId;
		this.hasUser = hasUser;
		this.moreView = moreView;
		// The more view is set up with the same model class and type as the list.
		this.moreView.init(context, modelClass, type);
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		// When the page is not -1, one extra row is counted for the more view. Example: 10 items
		// on a page other than -1 give 11 rows, and position 10 is the more view.
		return itemList == null ? 0 : (((PageActivity) context).getPage() == -1 ? itemList
				.size() : itemList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// The extra last position has no item, so null is returned for it and 0 below as its id.
		return position == itemList.size() ? null : itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position == itemList.size() ? 0 : itemList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The more view is returned as is; convertView is never used for it.
		if (position == itemList.size()) {
			return moreView.getMoreView();
		}
		// 根据友盟配置渲染大赢家自有广告
		MobclickAgent.updateOnlineConfig(context);
		String is_baidu_ad = MobclickAgent
				.getConfigParams(context, "is_baidu_ad");

		String doumeng_ad_position = MobclickAgent.getConfigParams(context,
				"doumeng_ad_position");

		// An empty config value means no ad row; otherwise it must parse as an int.
		int ad_position = TextUtils.isEmpty(doumeng_ad_position) ? -1 : Integer
				.parseInt(doumeng_ad_position);

		BigwinnerADiyAdInfo adInfo = getAdInfo();
		// The ad row needs all three: the first config value equal to "false", the position
		// matching, and adInfo set through setAdInfo.
		if (is_baidu_ad.equals("false") && (position == ad_position)
				&& adInfo != null) {
			// Ad rows are always inflated fresh and never reuse convertView.
			itemView = View.inflate(context, R.layout.doumeng_ad_item, null);
			BigwinnerACustomRelativelayout customRl = (BigwinnerACustomRelativelayout) itemView
					.findViewById(R.id.items_custom_rl);

			TextView tv = (TextView) itemView.findViewById(R.id.items_custom_tv);
			ImageView ad_image = (ImageView) itemView
					.findViewById(R.id.items_custom_iv);
			tv.setText(adInfo.getAppText());
			TextView tv_custom_desc = (TextView) itemView
					.findViewById(R.id.tv_custom_desc);
			tv_custom_desc.setText(adInfo.getDescription());
			// Only a non-empty image URL is loaded; otherwise the image view keeps its layout's
			// default.
			String url = adInfo.getImageUrl("420*300");
			if (!TextUtils.isEmpty(url)) {
				imageLoader.displayImage(url, ad_image);
			}

			customRl.setDiyAdInfo(adInfo);
		} else {
			// The item is read from itemList at the same position, so the ad row takes the place
			// of the item at that position.
			itemView = getListView(convertView, listItemLayoutId);
			item = itemList.get(position);
			init();
		}

		return itemView;
	}

	protected abstract void init();

	/**
	 * A recycled view is reused only if it holds the time TextView, which ad rows and the more
	 * view do not, so those are never rebound as item rows.
	 */
	protected View getListView(View convertView, int layoutId) {
		if (convertView == null
				|| convertView.findViewById(R.id.list_user_tv_time) == null) {
			convertView = inflate(layoutId);
		}
		return convertView;
	}

	/**
	 * Listeners are set first; each later step looks up its views in itemView and writes them into
	 * the shared holder.
	 */
	protected void initCommon() {
		initListener();
		initTime();
		initNickName();
		initLabel();
		initComment();
		initFlower();
		initEgg();
		initFavorite();
		initAvatar();
	}

	/**
	 * All five click targets go to the same listener, the activity, which must tell them apart by
	 * view.
	 */
	private void initListener() {
		findLinearLayoutById(R.id.list_user_ll_flower, itemView)
				.setOnClickListener(getListener());

		findLinearLayoutById(R.id.list_user_ll_egg, itemView)
				.setOnClickListener(getListener());

		findLinearLayoutById(R.id.list_user_ll_favorite, itemView)
				.setOnClickListener(getListener());

		findFrameLayoutById(R.id.list_user_fl_avatar, itemView)
				.setOnClickListener(getListener());

		findLinearLayoutById(R.id.list_user_ll_content, itemView)
				.setOnClickListener(getListener());
	}

	protected View.OnClickListener getListener() {
		return (View.OnClickListener) context;
	}

	protected void initTime() {
		vh.timeTv = findTextViewById(R.id.list_user_tv_time, itemView);
		// Both a null item and a null or empty time leave the time text empty, so a reused view
		// shows no old time.
		if (item != null && !"".equals(item)) {
			String time = item.getFormatTime();
			if (time != null && !"".equals(time)) {
				vh.timeTv.setText(time);
			} else {
				vh.timeTv.setText("");
			}
		} else {
			vh.timeTv.setText("");
		}
	}

	protected void initLabel() {
		vh.labelTv = findTextViewById(R.id.list_user_tv_label, itemView);
		vh.labelTv.setText(item.getLabelString());
	}

	protected void initNickName() {
		vh.nickTv = findTextViewById(R.id.list_user_tv_nickname, itemView);
		if (hasUser) {
			vh.nickTv.setText(item.getNickname());
		} else {
			vh.nickTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: a count of 1200 shows "999+", and 42 shows "42".
	 */
	protected void initComment() {
		int count = item.getComment_count();
		vh.contentLl = findLinearLayoutById(R.id.list_user_ll_content, itemView);
		// The "qqpifu" type always hides the comment area, whatever hasEgg is.
		if (type.equals("qqpifu")) {
			vh.contentLl.setVisibility(View.GONE);
		} else {
			if (!hasEgg) {
				vh.contentLl.setVisibility(View.VISIBLE);
				vh.commentTv = findTextViewById(R.id.list_user_tv_comment,
						itemView);
				if (count > 999) {
					vh.commentTv.setText("999+");
				} else {
					vh.commentTv.setText(count + "");
				}
			} else {
				vh.contentLl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The item is put in the checkbox tag so that SetAdapter.sendFlower can find it from the
	 * clicked view.
	 */
	protected void initFlower() {
		vh.flowerCb = (CheckBox) itemView
				.findViewById(R.id.list_user_cb_flower);
		vh.flowerCb.setTag(item);

		// With no logged-in user the flower record is looked up under an empty uid.
		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId() + "";
		}

		// A locally saved flower wins over the item's own flag and also sets that flag, so the
		// item stays marked on later binds.
		if (FlowerData.getFlower(context, uid, item.getId() + "", type)) {
			vh.flowerCb.setChecked(true);
			vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
			item.setIs_flower(true);
		} else {
			vh.flowerCb.setChecked(item.isIs_flower());
			if (vh.flowerCb.isChecked()) {
				vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
			} else {
				vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_unpress));
			}
		}

		int flowerCount = item.getFlower_count();
		vh.flowerTv = (TextView) itemView.findViewById(R.id.list_user_tv_flower);
		if (flowerCount > 999) {
			vh.flowerTv.setText("999+");
		} else {
			vh.flowerTv.setText(String.valueOf(flowerCount));
		}
	}

	private void initEgg() {
		// The egg part is shown when hasEgg is set or the type is "qqpifu", even if hasEgg is
		// false; otherwise its whole layout is hidden.
		if (hasEgg || type.equals("qqpifu")) {
			vh.eggCb = (CheckBox) itemView.findViewById(R.id.list_user_cb_egg);
			vh.eggCb.setTag(item);

			String uid = "";
			if (MainService.user != null) {
				uid = MainService.user.getId() + "";
			}
			// As with flowers, a saved egg record marks both the checkbox and the item.
			if (EggData.getEgg(context, uid, item.getId() + "", type)) {
				vh.eggCb.setChecked(true);
				vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
				item.setIs_egg(true);
			} else {
				vh.eggCb.setChecked(item.isIs_egg());
				if (vh.eggCb.isChecked()) {
					vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
				} else {
					vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_unpress));
				}
			}

			int egg_count = item.getEgg_count();
			vh.eggTv = (TextView) itemView.findViewById(R.id.list_user_tv_egg);
			if (egg_count > 999) {
				vh.eggTv.setText("999+");
			} else {
				vh.eggTv.setText(String.valueOf(egg_count));
			}
		} else {
			vh.eggLl = (LinearLayout) itemView.findViewById(R.id.list_user_ll_egg);
			vh.eggLl.setVisibility(View.GONE);
		}
	}

	protected void initFavorite() {
		vh.favoriteCb = (CheckBox) itemView.findViewById(R.id.list_user_cb_favorite);
		vh.favoriteTv = (TextView) itemView.findViewById(R.id.list_user_tv_favorite);
		// The "zipai" type hides both the favorite checkbox and its count.
		if (type.equals("zipai")) {
			vh.favoriteCb.setVisibility(View.GONE);
			vh.favoriteTv.setVisibility(View.GONE);
		} else {
			vh.favoriteCb.setTag(item);
			// Unlike flowers and eggs, the favorite state comes only from the item, with no saved
			// local record.
			vh.favoriteCb.setChecked(item.isIs_favorite());

			if (vh.favoriteCb.isChecked()) {
				vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
				vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
			} else {
				vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
			}

			int favorite_count = item.getFavorite_count();
			if (favorite_count > 999) {
				vh.favoriteTv.setText("999+");
			} else {
				vh.favoriteTv.setText(favorite_count + "");
			}
		}
	}

	protected void initAvatar() {

		if (hasUser) {
			vh.avatarLl = findLinearLayoutById(R.id.list_user_ll_avatar,
					itemView);
			// The avatar view is rebuilt on every bind, so a reused row never keeps the image of
			// another item.
			vh.avatarLl.removeAllViews();
			vh.avatarCiv = new CircularImage(context);
			vh.avatarLl.addView(vh.avatarCiv, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			vh.avatarCiv.setImageDrawable(getDrawable(R.drawable.default_avatar));
			String avatar = item.getAvatar();
			// The tag joins the avatar URL with the item id, marking which row the image belongs
			// to.
			vh.avatarCiv.setTag(avatar + item.getId());
			if (StringUtils.isNotBlank(avatar)) {
				imageLoader.displayImage(avatar, vh.avatarCiv);
			}
		} else {
			vh.avatarFl = (FrameLayout) itemView.findViewById(R.id.list_user_fl_avatar);
			vh.avatarFl.setVisibility(View.GONE);
		}

	}

}
