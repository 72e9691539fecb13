/*
 * Shows the live-room exit progress layout in a dialog that does not close on an outside touch and
 * has no other behaviour.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.landedor.ui.R;

public class LiveDialog extends Dialog {

    public LiveDialog(Context context) {
        this(context, R.style.alert_dialog);

    }

    public LiveDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_liveroom_exit_progress);
    }
}
