package com.landedor.ui.ui;

/**
 * Exit animation of PublishButtonUI's touxiang button, the last to leave; when it ends, the
 * panel's owner is told through its click listener so it can remove the panel.
 */
class TouxiangExitRunnable extends PublishButtonAnimation {
    TouxiangExitRunnable(final PublishButtonUI ui) {
        super(ui, ui.touxiangButton, false, new Runnable() {
            @Override
            public void run() {
                if (ui.externalClickListener != null) {
                    ui.externalClickListener.onClick(ui.publishLayout);
                }
            }
        });
    }
}
