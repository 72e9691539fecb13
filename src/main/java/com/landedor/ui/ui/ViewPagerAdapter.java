/*
 * Pages through a fixed list of prebuilt views. Each page adds its view to the container when
 * instantiated and removes it when destroyed, and the view itself serves as the page key.
 */
package com.landedor.ui.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> pageViews;

	public ViewPagerAdapter(List<View> views) {
		this.pageViews = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return pageViews != null ? pageViews.size() : 0;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(android.view.View view, Object object) {
		// The identity check works because instantiateItem returns the page view as its key.
		return view == object;
	};

}
