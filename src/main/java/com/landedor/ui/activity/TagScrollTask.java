package com.landedor.ui.activity;

/**
 * Scrolls the tab strip of SucaiListActivity so the tab at position is shown selected.
 */
class TagScrollTask implements Runnable {
    private final SucaiListActivity activity;
    private final int position;

    TagScrollTask(SucaiListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.tabLayout.setScrollPosition(position, 0.0F, true);
    }
}
