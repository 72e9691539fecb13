package com.landedor.ui.ui;

/**
 * Exit animation of PublishButtonUI's more button.
 */
class MoreExitRunnable extends PublishButtonAnimation {
    MoreExitRunnable(final PublishButtonUI ui) {
        super(ui, ui.moreButton, false, null);
    }
}
