package com.landedor.ui.ui;

/**
 * Enter animation of PublishButtonUI's touxiang button.
 */
class TouxiangEnterRunnable extends PublishButtonAnimation {
    TouxiangEnterRunnable(final PublishButtonUI ui) {
        super(ui, ui.touxiangButton, true, null);
    }
}
