package com.landedor.ui.ui;

/**
 * Enter animation of PublishButtonUI's live button.
 */
class LiveEnterRunnable extends PublishButtonAnimation {
    LiveEnterRunnable(final PublishButtonUI ui) {
        super(ui, ui.liveButton, true, null);
    }
}
