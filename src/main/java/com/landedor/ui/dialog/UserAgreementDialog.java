/*
 * Asks the user to accept an agreement and reports a refusal. The continue button stores a true
 * flag in preferences and closes the dialog. The dismiss listener calls OnAgreementCancelListener
 * whenever the dialog closes without that flag set. The other button opens the full text in
 * WebViewActivity and leaves the dialog open.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landedor.ui.R;
import com.landedor.ui.activity.WebViewActivity;

import shouji.gexing.framework.utils.PrefsUtils;
import shouji.gexing.framework.utils.ScreenUtils;

public class UserAgreementDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private OnAgreementCancelListener cancelListener;

    public UserAgreementDialog(Context context, OnAgreementCancelListener cancelListener) {
        super(context);
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_view:
                // The flag is saved before dismiss because onDismiss reads it to decide whether to
                // report a cancel.
                PrefsUtils.putPreference(getContext(), "AGREEMENT_SP_KEY", true);
                this.dismiss();
                break;
            case R.id.read_all_agreement_view:
                getContext().startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", "http://api.privacy-site.example/static/protectprivacy.html"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_agreement_layout);
        // Touches outside are ignored, but the back key still cancels. A cancel reaches onDismiss
        // with the flag unset and so triggers onCancel.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.continue_view).setOnClickListener(this);
        findViewById(R.id.read_all_agreement_view).setOnClickListener(this);
        setOnDismissListener(this);
        double w = ScreenUtils.getInstance(getContext()).getScreenWidth();
        double h = ScreenUtils.getInstance(getContext()).getScreenHeight();
        // The window is 90% of screen width by 70% of screen height, e.g. 1080×1920 gives
        // 972×1344.
        getWindow().setLayout((int) (w * 0.9), (int) (h * 0.7));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The default is false, so a flag that was never written counts as not agreed.
        Boolean agree = PrefsUtils.getPreference(getContext(), "AGREEMENT_SP_KEY", false);
        if (!agree && cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public interface OnAgreementCancelListener {

        void onCancel();

    }

}
