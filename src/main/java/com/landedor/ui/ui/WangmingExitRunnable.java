package com.landedor.ui.ui;

/**
 * Exit animation of PublishButtonUI's wangming button.
 */
class WangmingExitRunnable extends PublishButtonAnimation {
    WangmingExitRunnable(final PublishButtonUI ui) {
        super(ui, ui.wangmingButton, false, null);
    }
}
