package com.landedor.ui.ui;

import android.view.View;

/**
 * Hands a tap on one of PublishButtonUI's buttons to the panel.
 */
class PublishItemClickListener implements View.OnClickListener {
    private final PublishButtonUI ui;

    PublishItemClickListener(PublishButtonUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View v) {
        PublishButtonUI.accessButtonClick(ui, v);
    }
}
