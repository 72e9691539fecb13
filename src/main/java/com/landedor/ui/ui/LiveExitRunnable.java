package com.landedor.ui.ui;

/**
 * Exit animation of PublishButtonUI's live button.
 */
class LiveExitRunnable extends PublishButtonAnimation {
    LiveExitRunnable(final PublishButtonUI ui) {
        super(ui, ui.liveButton, false, null);
    }
}
