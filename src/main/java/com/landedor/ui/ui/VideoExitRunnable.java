package com.landedor.ui.ui;

/**
 * Exit animation of PublishButtonUI's video button.
 */
class VideoExitRunnable extends PublishButtonAnimation {
    VideoExitRunnable(final PublishButtonUI ui) {
        super(ui, ui.videoButton, false, null);
    }
}
