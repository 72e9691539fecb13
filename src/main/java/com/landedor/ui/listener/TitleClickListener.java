package com.landedor.ui.listener;

import android.view.View;

/**
 * Callback for NormalTitleLayout. The three channels of ViewClickCallback are handed on to named
 * methods with empty defaults, so a screen overrides only the ones it needs: the left side goes to
 * onLeftClick and then onBackClick, the right side to onRightClick and then onConfirmClick,
 * onActionClick, onSearchClick and onClick, the title to onTopClick and then onSelectClick.
 */
public abstract class TitleClickListener implements ViewClickCallback {

    @Override
    public void onPrimaryClick(View view) {
        onRightClick(view);
    }

    @Override
    public void onSecondaryClick(View view) {
        onLeftClick(view);
    }

    @Override
    public void onTertiaryClick(View view) {
        onTopClick(view);
    }

    public void onLeftClick(View v) {
        onBackClick(v);
    }

    public void onBackClick(View v) {
    }

    public void onRightClick(View v) {
        onConfirmClick(v);
        onActionClick(v);
        onSearchClick(v);
        onClick(v);
    }

    public void onConfirmClick(View v) {
    }

    public void onActionClick(View v) {
    }

    public void onSearchClick(View v) {
    }

    public void onClick(View v) {
    }

    public void onTopClick(View v) {
        onSelectClick(v);
    }

    public void onSelectClick(View v) {
    }
}
