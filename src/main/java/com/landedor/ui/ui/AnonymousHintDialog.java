/*
 * Shows a one-time hint dialog: show() returns early once a stored flag is true, and the confirm
 * button sets that flag in private shared preferences and then closes the dialog, so later show()
 * calls display nothing.
 */
package com.landedor.ui.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.landedor.ui.R;

/**
 * 匿名发言提示dialog
 */
public class AnonymousHintDialog extends Dialog implements View.OnClickListener {

    private Context context;
    
    public AnonymousHintDialog(Context context) {
        super(context, R.style.live_user_info_dialog);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Only the confirm button records the flag; closing the dialog by touching outside
                // leaves it false, so the hint appears again on the next show().
                SharedPreferences des = context.getSharedPreferences("", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = des.edit();
                editor.putBoolean("anonymousDialogShown", true);
                editor.apply();

                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_anonymous_hint);
        getWindow().setLayout(-1, -2);

        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    @Override
    public void show() {

        SharedPreferences des = context.getSharedPreferences("", Context.MODE_PRIVATE);

        // Reads the same preferences file and key that onClick writes; a missing key counts as not
        // yet shown.
        boolean tempBool = des.getBoolean("anonymousDialogShown", false);

        if (tempBool) {
            return;
        }

        super.show();

    }
}
