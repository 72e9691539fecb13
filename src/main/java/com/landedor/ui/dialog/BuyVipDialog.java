/*
 * Shows a prompt that cannot be cancelled, sized to 80% of screen width. The buy button opens
 * VipChargeActivity, and both buttons close the dialog.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.landedor.ui.R;
import com.landedor.ui.activity.VipChargeActivity;
import com.landedor.ui.util.DisplayUtils;

public class BuyVipDialog extends Dialog implements View.OnClickListener {

    public BuyVipDialog(Context context) {
        super(context, R.style.live_user_info_dialog_confirm);
        // With both flags off, neither a touch outside nor the back key closes the dialog, so the
        // buttons must call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void bindButtons() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_buy_vip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_vip:
                getContext().startActivity(new Intent(getContext(), VipChargeActivity.class));
                break;
            default:
                break;
        }
        // This runs after the switch for every button, so the buy button starts the activity and
        // then closes the dialog too.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_top_buy_vip);
        int w = DisplayUtils.getScreenWidth(getContext());
        // The width is truncated from 80% of the screen width, e.g. 1080 px gives 864. The height
        // follows the content.
        getWindow().setLayout((int) (w * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);
        bindButtons();
    }

}
