package com.landedor.ui.ui;

import android.view.View;

/**
 * A tap on the panel's background closes PublishButtonUI: the buttons leave, and the background takes
 * no further taps.
 */
class PublishLayoutClickListener implements View.OnClickListener {
    private final PublishButtonUI ui;

    PublishLayoutClickListener(PublishButtonUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(View v) {
        ui.publishLayout.setEnabled(false);
        ui.startExitAnimation();
    }
}
