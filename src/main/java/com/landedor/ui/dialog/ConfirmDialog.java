/*
 * Two-button confirmation dialog that slides in at the bottom, or at a given gravity, shows a
 * title and reports the choice through ClipImageDialogListener. showWithTitle shows the window
 * first and then inflates and attaches the content, so submitView and cancelView exist only after
 * it runs. Any click calls the listener, if one is set, and then dismisses.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView submitView;


    public ConfirmDialog(Context context) {
        this(context, Gravity.BOTTOM);
    }

    /**
     * gravity is a Gravity constant; the one-argument constructor passes Gravity.BOTTOM.
     */
    public ConfirmDialog(Context context, int gravity) {
        super(context, R.style.bottom_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(gravity);
        dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
        setCanceledOnTouchOutside(true);
    }


    /**
     * Inflates a fresh view on each call, replacing any earlier content and button references.
     */
    public void showWithTitle(String title) {
        show();
        View view = View.inflate(getContext(), R.layout.dialog_base_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_tip_title);
        tvTitle.setText(title);
        submitView = (TextView) view.findViewById(R.id.pop_tv_submit);
        submitView.setOnClickListener(this);
        cancelView = (TextView) view.findViewById(R.id.pop_tv_cancel);
        cancelView.setOnClickListener(this);

        setContentView(view);
    }

    /**
     * Must go through showWithTitle first, because the button fields are only assigned there.
     */
    public void showWithButtons(String title, String confirm, String cancel) {
        showWithTitle(title);
        submitView.setText(confirm);
        cancelView.setText(cancel);
    }

    public interface ClipImageDialogListener {
        public void onSubmit();

        public void onCancel();
    }

    private ClipImageDialogListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_tv_submit:
                if (listener != null) {
                    listener.onSubmit();
                }
                break;
            case R.id.pop_tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;

            default:
                break;
        }
        // Dismisses after every click, whether or not a listener is set.
        this.dismiss();
    }

    public void setListener(ClipImageDialogListener listener) {
        this.listener = listener;
    }



    /**
     * Overridden so any content spans BaseActivity.getScreenWidth and wraps its height, with the
     * same params applied to both the window and the view.
     */
    @Override
    public void setContentView(View view) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = BaseActivity.getScreenWidth();
        dialogWindow.setAttributes(params);
        super.setContentView(view, params);
    }

}
