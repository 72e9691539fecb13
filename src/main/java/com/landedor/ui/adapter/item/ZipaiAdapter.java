/*
 * Applies the three-column waterfall grid to Shaitu items, with 140 by 175 as the reference cell
 * size and zipai_default as the placeholder and fallback image.
 */
package com.landedor.ui.adapter.item;

import android.content.Context;

import com.landedor.inter.MoreView;
import com.landedor.model.Shaitu;
import com.landedor.ui.R;
import com.landedor.view.HeadListView;

import java.util.LinkedHashSet;

public class ZipaiAdapter extends WaterFallAdapter {

	public ZipaiAdapter(Context context,
			LinkedHashSet<Shaitu> itemSet, HeadListView listView,
			Boolean hasUser, MoreView moreView, String type) {
		super(context, itemSet, listView, type, 140, 175, R.drawable.zipai_default, moreView);
	}

}
