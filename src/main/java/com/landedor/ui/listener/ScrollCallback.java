package com.landedor.ui.listener;

/**
 * Tells the screen hosting a scrolling list whether its header (title bar and tabs) should show.
 */
public interface ScrollCallback {
    void onHeaderScroll(boolean visible);
}
