package com.landedor.ui.ui;

/**
 * Exit animation of PublishButtonUI's qianming button.
 */
class QianmingExitRunnable extends PublishButtonAnimation {
    QianmingExitRunnable(final PublishButtonUI ui) {
        super(ui, ui.qianmingButton, false, null);
    }
}
