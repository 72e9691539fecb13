package com.landedor.ui.activity;

import com.landedor.ui.adapter.SucaiTagAdapter;

import java.util.List;

/**
 * A tag picked in the more-tags grid opens its page in the pager and closes the grid. The grid and
 * the pager hold the same tags in the same order, so the tag's index is the page index.
 */
class TagItemClickListener implements SucaiTagAdapter.OnItemClickListener {
    private final SucaiListActivity activity;
    private final List<String> tags;

    TagItemClickListener(SucaiListActivity activity, List<String> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public void onItemClick(String tag) {
        int position = tags.indexOf(tag);
        if (position >= 0) {
            activity.viewPager.setCurrentItem(position);
        }
        activity.hideMoreTags();
    }
}
