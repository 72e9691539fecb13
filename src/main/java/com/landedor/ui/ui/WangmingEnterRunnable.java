package com.landedor.ui.ui;

/**
 * Enter animation of PublishButtonUI's wangming button.
 */
class WangmingEnterRunnable extends PublishButtonAnimation {
    WangmingEnterRunnable(final PublishButtonUI ui) {
        super(ui, ui.wangmingButton, true, null);
    }
}
