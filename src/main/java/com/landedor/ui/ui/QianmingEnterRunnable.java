package com.landedor.ui.ui;

/**
 * Enter animation of PublishButtonUI's qianming button.
 */
class QianmingEnterRunnable extends PublishButtonAnimation {
    QianmingEnterRunnable(final PublishButtonUI ui) {
        super(ui, ui.qianmingButton, true, null);
    }
}
