/*
 * Keeps the adapter's items in two forms: a LinkedHashSet that holds each item once, in order, and
 * an ArrayList copy that rows are read from by position. Every change goes to the set first, then
 * setToList rebuilds the list, then notifyDataSetChanged redraws the rows.
 */
package com.landedor.ui.adapter.base;

import android.content.Context;
import android.widget.ListView;

import com.landedor.model.ViewHolder;
import com.landedor.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/** 
 *  方法必须调用notifyDataSetChanged();
 **/

public abstract class GexingAdapter<T> extends GexingBaseAdapter {

	/**
	 * One holder shared by every row; each bind overwrites its fields.
	 */
	protected ViewHolder vh = new ViewHolder();

	protected LinkedHashSet<T> itemSet;

	protected ArrayList<T> itemList;

	protected ImageLoader imageLoader;

	protected ListView listView;

	public GexingAdapter(Context context) {
		super(context);
	}

	/**
	 * Must run after each change to itemSet, or rows keep showing the old list.
	 */
	protected void setToList() {
		itemList = CollectionUtils.setToArrayList(itemSet);
	}

	/**
	 * Set semantics drop items already present, which keep their first position; null only
	 * refreshes.
	 */
	public void moreItem(LinkedHashSet<T> listMore) {
		if (listMore != null) {
			itemSet.addAll(listMore);
			setToList();
		}
		notifyDataSetChanged();
	}

	/**
	 * itemSet must already be non-null here, since its size is read before the null check.
	 */
	public void addItem(T t) {
		debug("message itemset.size:" + itemSet.size());

		if (t != null && !"".equals(t)) {
			itemSet = CollectionUtils.addSetFirst(itemSet, t);
			debug("message itemset.size1:" + itemSet.size());
			setToList();
		}
		notifyDataSetChanged();
	}

	public void deleteItem(T t) {
		if (t != null) {
			itemSet.remove(t);
			setToList();
		}
		notifyDataSetChanged();
	}

}
