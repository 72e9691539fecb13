/*
 * ViewPager whose one-argument setCurrentItem always jumps straight to the page, passing false for
 * smooth scrolling; the two-argument form is unchanged.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止平滑移动的ViewPager
 */
public class NotSmoothScrollViewPager extends ViewPager {

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}

	public NotSmoothScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotSmoothScrollViewPager(Context context) {
		super(context);
	}
}
