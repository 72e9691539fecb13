package com.landedor.ui.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Brings the title zone of SucaiListActivity back whenever another tag page is selected.
 */
class TagPageChangeListener implements ViewPager.OnPageChangeListener {
    private final SucaiListActivity activity;

    TagPageChangeListener(SucaiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.showTitleZone();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
