/*
 * Confirmation shown after a successful purchase. It ignores both the back key and outside
 * touches, so in this code only the go-back button closes it. Its width is fixed at 80% of the
 * screen when it is first created.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.landedor.ui.R;
import com.landedor.ui.util.DisplayUtils;

public class PaySuccessDialog extends Dialog implements View.OnClickListener {
    public PaySuccessDialog(Context context) {
        super(context, R.style.live_user_info_dialog_confirm);
        setCanceledOnTouchOutside(false);
        // Together with the outside-touch setting, this blocks the back key as well.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_vip_success);

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // For example, a 1080 px screen gives an 864 px wide dialog with wrapped height.
        int dialogWidth = (int) (screenWidth * 0.8);
        //设置对话框的宽和高
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.tv_go_back).setOnClickListener(this);
    }
}
