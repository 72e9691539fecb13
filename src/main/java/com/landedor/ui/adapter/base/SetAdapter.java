/*
 * Adds the actions behind a row's flower, egg and favorite buttons on top of the shared item set.
 * Each action gets its item from the checkbox tag set while the row was bound, changes the item,
 * and redraws only that row's checkbox and count without refreshing the list. cancelFavorite
 * instead removes the item and refreshes. The type string is both the key for saved flower and egg
 * records and the switch for which parts ItemAdapter shows.
 */
package com.landedor.ui.adapter.base;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigwinner.core.BigwinnerADiyAdInfo;
import com.landedor.db.EggData;
import com.landedor.db.FlowerData;
import com.landedor.logic.MainService;
import com.landedor.model.Item;
import com.landedor.ui.R;

import java.util.LinkedHashSet;

public abstract class SetAdapter<T extends Item> extends GexingAdapter<T> {

	/**
	 * Also used as part of the key in FlowerData and EggData, so the same id under another type is
	 * a separate record.
	 */
	protected String type;
	/**
	 * Set from outside; while null, ItemAdapter shows no ad row.
	 */
	protected BigwinnerADiyAdInfo adInfo;

	public SetAdapter(Context context, LinkedHashSet<T> itemSet,
			ListView listView, String type) {
		super(context);

		this.listView = listView;

		// The given set is kept and changed in place by later adds and deletes.
		this.itemSet = itemSet;
		setToList();

		this.type = type;
	}

	/**
	 * flowerLl must contain the flower checkbox whose tag was set by ItemAdapter.initFlower; its
	 * tag is the row's item.
	 */
	public void sendFlower(LinearLayout flowerLl) {
		CheckBox flowerCb = (CheckBox) flowerLl
				.findViewById(R.id.list_user_cb_flower);
		T t = (T) flowerCb.getTag();
		t.addFlower();

		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId() + "";
		}
		// The record is saved under an empty uid when no user is logged in, matching the lookup in
		// initFlower.
		FlowerData.saveFlower(context, uid, t.getId() + "", type);

		flowerCb.setChecked(true);
		flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));

		TextView flowerTv = (TextView) flowerLl
				.findViewById(R.id.list_user_tv_flower);
		// The count is written in full here, without the 999+ cap used while binding.
		flowerTv.setText(t.getFlower_count() + "");
	}

	public void sendEgg(LinearLayout eggLl) {
		CheckBox eggCb = (CheckBox) eggLl.findViewById(R.id.list_user_cb_egg);
		T t = (T) eggCb.getTag();
		t.addEgg();

		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId() + "";
		}
		// The record is saved under an empty uid when no user is logged in, matching the lookup in
		// initEgg.
		EggData.saveEgg(context, uid, t.getId() + "", type);

		eggCb.setChecked(true);
		eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));

		TextView eggTv = (TextView) eggLl.findViewById(R.id.list_user_tv_egg);
		eggTv.setText(t.getEgg_count() + "");
	}

	/**
	 * The item's own flag after addFavorite decides the checkbox and star, whether adding or
	 * canceling.
	 */
	public void favorite(LinearLayout favoriteLl, boolean isCancel) {
		CheckBox favoriteCb = (CheckBox) favoriteLl
				.findViewById(R.id.list_user_cb_favorite);
		T t = (T) favoriteCb.getTag();

		t.addFavorite(isCancel);

		favoriteCb.setChecked(t.isIs_favorite());

		if (t.isIs_favorite()) {
			favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
		} else {
			favoriteCb
					.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
		}

		TextView favoriteTv = (TextView) favoriteLl
				.findViewById(R.id.list_user_tv_favorite);
		favoriteTv.setText(t.getFavorite_count() + "");
	}

	public void cancelFavorite(LinearLayout favoriteLl) {
		CheckBox favoriteCb = (CheckBox) favoriteLl
				.findViewById(R.id.list_user_cb_favorite);
		T t = (T) favoriteCb.getTag();
		// This removes the item from itemList and itemSet, so the next setToList
		// (after an add, more or delete) does not bring the row back.
		itemSet.remove(t);
		itemList.remove(t);
		notifyDataSetChanged();
	}

	public BigwinnerADiyAdInfo getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(BigwinnerADiyAdInfo adInfo) {
		this.adInfo = adInfo;
	}
	

}
