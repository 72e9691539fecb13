/*
 * Callback with three click hooks, each receiving the View that was clicked.
 */
package com.landedor.ui.listener;

import android.view.View;

public interface ViewClickCallback {
    void onPrimaryClick(View view);

    void onSecondaryClick(View view);

    void onTertiaryClick(View view);
}
