/*
 * Generic bottom-anchored confirmation dialog: callers set an optional hint, a listener and
 * arguments before showing it, and the dialog forwards the stored arguments on confirm and reports
 * every kind of cancellation through the listener.
 */
package com.landedor.ui.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.landedor.ui.R;

/**
 * 通用确认窗口
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private String hint = null;
    private TextView hintView;
    private TextView cancelView;
    private TextView confirmView;
    private ConfirmListener listener = null;
    /**
     * Passed unchanged to onConfirm; stays null if setArgs is never called.
     */
    private Object[] args = null;
    
    public interface ConfirmListener{
        public void onConfirm(Object... params);
        public void cancel();
    }
    
    public ConfirmDialog(Context context) {
        super(context, R.style.live_user_info_dialog_confirm);
        setCanceledOnTouchOutside(true);
    }

    public void setArgs(Object... params) {
        this.args = params;
    }
    
    /**
     * Runs for back presses and touches outside the dialog, so the listener hears about those
     * dismissals too.
     */
    @Override
    public void cancel() {
        super.cancel();
        if(listener != null){
            listener.cancel();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_confirm:
                if(listener != null){
                    listener.onConfirm(args);
                }
                break;
                
            case R.id.tv_cancel:
                if(listener != null){
                    listener.cancel();
                }
                break;
        }
        // dismiss() does not go through cancel(), so a tap on the cancel view calls
        // listener.cancel exactly once.
        dismiss();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_user_info_confirm);
        getWindow().setLayout(-1, -2);
        
        hintView = (TextView) findViewById(R.id.tv_hint);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        
        // The hint is applied in onCreate, which runs on the first show, so setHint must be called
        // before that first show; later calls do not update the view.
        if(!TextUtils.isEmpty(hint)){
            hintView.setText(hint);
        }
    }

    @Override
    public void show() {
        // Gravity and animation are set on every show, which anchors the dialog to the bottom of
        // the window.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }
    
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
    
    public void setHint(String hint) {
        this.hint = hint;
    }
}
