package com.landedor.ui.ui;

/**
 * Exit animation of PublishButtonUI's diy button.
 */
class DiyExitRunnable extends PublishButtonAnimation {
    DiyExitRunnable(final PublishButtonUI ui) {
        super(ui, ui.diyButton, false, null);
    }
}
