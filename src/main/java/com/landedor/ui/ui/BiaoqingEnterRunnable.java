package com.landedor.ui.ui;

/**
 * Enter animation of PublishButtonUI's biaoqing button.
 */
class BiaoqingEnterRunnable extends PublishButtonAnimation {
    BiaoqingEnterRunnable(final PublishButtonUI ui) {
        super(ui, ui.biaoqingButton, true, null);
    }
}
