/*
 * Splits a list of presents into ViewPager pages of eight, each page a four-column grid
 * RecyclerView. Callers fill the list through getPresents, and the pages are built once, on the
 * first getCount call that finds presents but no pages. A tap on any present toggles its
 * selection, clears every other present, refreshes all pages and posts the tapped present on the
 * default EventBus.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.R;
import com.landedor.ui.model.PresentEntity;
import com.landedor.ui.ui.DividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PresentPagerAdapter extends PagerAdapter {
	/**
	 * Once filled, this list is not rebuilt, so presents added later do not appear as pages.
	 */
	private final List<RecyclerView> pageViews = new ArrayList<RecyclerView>();
	/**
	 * The live list returned by getPresents; the selection state lives on these entities.
	 */
	private List<PresentEntity> presents = new ArrayList<PresentEntity>();
	private Context context = null;

	public PresentPagerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The page is only detached; it stays in pageViews so instantiateItem can add it again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		// Pages are built here, so they exist before ViewPager asks for any item.
		populatePages();
		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is enough.
		return view == object;
	}

	private void populatePages() {
		if (presents.size() > 0 && pageViews.size() == 0) {
			// presents shown per page
			int presentSize = 8;
			if (presents != null && presents.size() > 0) {
				// One listener is shared by all pages; it expects each item view to carry its
				// PresentEntity under the R.layout.item_present tag key.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PresentEntity gift = (PresentEntity) v
								.getTag(R.layout.item_present);
						for (PresentEntity present : presents) {
							if (present.equals(gift)) {
								gift.setSelected(!gift.isSelected());
							} else {
								present.setSelected(false);
							}
						}
						// Every page is refreshed because the present that was deselected may sit
						// on a different page.
						for (RecyclerView pageView : pageViews) {
							RecyclerView.Adapter adapter = pageView.getAdapter();
							adapter.notifyDataSetChanged();
						}
						EventBus.getDefault().post(gift);
					}
				};
				pageViews.clear();
				int total = presents.size();
				// For example, 17 presents give maxPage 2, so three pages hold items 0–7, 8–15 and
				// 16; exactly 8 presents give a single page.
				int maxPage = (total - 1) / presentSize;
				for (int page = 0; page <= maxPage; page++) {
					RecyclerView pageView = new RecyclerView(context);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					pageView.setLayoutParams(params);
					pageView.setHasFixedSize(true);
					pageView.setOverScrollMode(View.OVER_SCROLL_NEVER);
					pageView.setLayoutManager(new GridLayoutManager(context, 4));
					pageView.addItemDecoration(new DividerItemDecoration(
							context));
					PresentGridAdapter adapter = new PresentGridAdapter();
					adapter.setOnItemClickListener(onClickListener);
					int end = (page + 1) * presentSize;
					if (end > total) {
						end = total;
					}
					// The grid adapter gets the same entity objects, so selection flags set in the
					// listener show on every page.
					adapter.getEntities().addAll(
							presents.subList(page * presentSize, end));
					pageView.setAdapter(adapter);
					pageViews.add(pageView);
				}
			}
		}
	}

	public List<PresentEntity> getPresents() {
		return presents;
	}
}
