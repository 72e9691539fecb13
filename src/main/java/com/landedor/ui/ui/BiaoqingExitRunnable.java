package com.landedor.ui.ui;

/**
 * Exit animation of PublishButtonUI's biaoqing button.
 */
class BiaoqingExitRunnable extends PublishButtonAnimation {
    BiaoqingExitRunnable(final PublishButtonUI ui) {
        super(ui, ui.biaoqingButton, false, null);
    }
}
