package com.landedor.ui.ui;

/**
 * Enter animation of PublishButtonUI's more button, the last to enter; when it ends, taps on the
 * panel's background are taken.
 */
class MoreEnterRunnable extends PublishButtonAnimation {
    MoreEnterRunnable(final PublishButtonUI ui) {
        super(ui, ui.moreButton, true, new Runnable() {
            @Override
            public void run() {
                ui.publishLayout.setEnabled(true);
            }
        });
    }
}
