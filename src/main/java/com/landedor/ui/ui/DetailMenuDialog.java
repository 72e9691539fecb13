/*
 * Builds a bottom action menu whose reply, favourite, report, delete, copy and set-top rows are
 * shown or hidden by flags set before showMenu(). showMenu() shows the dialog, inflates a fresh
 * layout, binds every item to this listener and applies the stored flags, states and colours. A
 * click forwards to the matching MenuCallback method and then dismisses the menu, and a cancel
 * from an outside touch or back press also reaches onCancel. The views are rebuilt on each
 * showMenu(), so setter changes take effect on the next call.
 */
package com.landedor.ui.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;

/**
 * 底部操作菜单，通过标志位控制回复、收藏、举报、删除、复制、置顶各项的显示，
 * 点击后通过回调通知调用方
 */
public class DetailMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Every method has an empty default body, so callers override only the actions they show.
     */
    public abstract static class MenuCallback{
        public void onFav(Object... params){}
        public void onReport(Object... params){}
        public void onCancel(){}
        public void onReply(Object... params){}
        public void onDelete(Object... params){}
        public void onCopy(){}
        public void onSetTop(){}
    }
    
    private boolean showFav;
    private boolean showReport;
    private boolean showReply;
    private boolean showDelete;
    private boolean showCopy;
    private boolean showSetTop;
    
    /**
     * These hold colour resource ids, resolved with ContextCompat when the menu is built, not
     * colour values.
     */
    private int cancelColor = R.color.color_333333;
    private int replyColor = R.color.color_333333;
    private TextView reportView;
    private TextView favView;
    private TextView replyView;
    private TextView cancelView;
    private TextView deleteView;
    private TextView copyView;
    private TextView setTopView;
    
    private MenuCallback callback = null;
    /**
     * Favourite and top states: 1 selects the first text branch in showMenu and any other value
     * selects the second; favState is also what onFav receives.
     */
    private int favState;
    private int topState = 0;
    
    private Object[] targetData = null;

    /**
     * Gravity and animation are fixed here; the one-argument constructor passes Gravity.BOTTOM.
     */
    public DetailMenuDialog(Context context, int gravity) {
        super(context, R.style.bottom_dialog);
        Window window = getWindow();
        window.setGravity(gravity);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        setCanceledOnTouchOutside(true);
    }

    public void setFavState(int favState) {
        this.favState = favState;
    }

    public DetailMenuDialog(Context context) {
        this(context, Gravity.BOTTOM);
    }
    
    /**
     * The setShow* methods return this so calls can be chained.
     */
    public DetailMenuDialog setShowSetTop(boolean showSetTop) {
        this.showSetTop = showSetTop;
        return this;
    }

    public DetailMenuDialog setShowFav(boolean showFav) {
        this.showFav = showFav;
        return this;
    }
    
    public DetailMenuDialog setShowCopy(boolean showCopy) {
        this.showCopy = showCopy;
        return this;
    }
    
    public DetailMenuDialog setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }
    
    public DetailMenuDialog setShowReply(boolean showReply) {
        this.showReply = showReply;
        return this;
    }
    
    public DetailMenuDialog setShowReport(boolean showReport) {
        this.showReport = showReport;
        return this;
    }

    public void setReplyColor(int replyColor) {
        this.replyColor = replyColor;
    }

    public void setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
    }
    
    /**
     * Sets four of the six flags at once; copy and set-top keep their previous values.
     */
    public void setItemFlags(boolean showReply, boolean showFav, boolean showReport, boolean showDelete){
        this.showReply = showReply;
        this.showFav = showFav;
        this.showReport = showReport;
        this.showDelete = showDelete;
    }
    
    public void setTopState(int topState) {
        this.topState = topState;
    }

    public void setCallback(MenuCallback callback){
        this.callback = callback;
    }
    
    @Override
    public void cancel() {
        super.cancel();
        // Also runs for outside touches and back presses, because the constructor enables cancel
        // on outside touch.
        if(callback != null)
            callback.onCancel();
    }
    
    public void showMenu() {
        
        // Each call inflates a new layout and replaces the content, so the view fields and click
        // bindings always refer to the latest menu and every flag is reapplied from scratch.
        show();
        View newView = View.inflate(getContext(), R.layout.dialog_detail_report_fav, null);
        setContentView(newView);

        favView = (TextView) newView.findViewById(R.id.tv_fav);
        reportView = (TextView) newView.findViewById(R.id.tv_report);
        cancelView = (TextView) newView.findViewById(R.id.tv_cancel);
        replyView = (TextView) newView.findViewById(R.id.tv_reply);
        deleteView = (TextView) newView.findViewById(R.id.tv_delete);
        copyView = (TextView) newView.findViewById(R.id.tv_copy);
        setTopView = (TextView) newView.findViewById(R.id.tv_set_top);
        
        favView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        replyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        setTopView.setOnClickListener(this);

        if(favState == 1){
            favView.setText("");
        }
        else{
            favView.setText("");
        }
        
        if(topState == 1){
            setTopView.setText("");
        }
        else{
            setTopView.setText("");
        }

        // Hiding targets the ll_* view around each item rather than the text view, so the whole
        // row disappears.
        if(!showReply){
            newView.findViewById(R.id.ll_reply).setVisibility(View.GONE);
        }
        
        if(!showReport){
            newView.findViewById(R.id.ll_report).setVisibility(View.GONE);
        }
        
        if(!showFav){
            newView.findViewById(R.id.ll_fav).setVisibility(View.GONE);
        }
        
        if(!showDelete){
            newView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
        }
        
        if(!showCopy){
            newView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
        }
        
        if(!showSetTop){
            newView.findViewById(R.id.ll_set_top).setVisibility(View.GONE);
        }
        
        replyView.setTextColor(ContextCompat.getColor(getContext(), replyColor));
        cancelView.setTextColor(ContextCompat.getColor(getContext(), cancelColor));

    }


    @Override
    public void setContentView(View newView) {

        // Every content view gets wrap-content height and the full screen width from
        // BaseActivity.getScreenWidth(); the same params are written to the window and passed with
        // the content.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = BaseActivity.getScreenWidth();

        getWindow().setAttributes(attributes);
        super.setContentView(newView, attributes);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_report:
                if(callback != null)
                    callback.onReport(targetData);
                break;
            case R.id.tv_fav:
                // The favourite action receives the current favState boxed as the single vararg,
                // while report, reply and delete receive targetData.
                if(callback != null)
                    callback.onFav(favState);
                break;

            case R.id.tv_cancel:
                // The cancel row calls onCancel directly; dismiss() below does not go through
                // cancel(), so onCancel fires once.
                if(callback != null)
                    callback.onCancel();
                break;
                
            case R.id.tv_reply:
                if(callback != null)
                    callback.onReply(targetData);
                break;
                
            case R.id.tv_delete:
                if(callback != null)
                    callback.onDelete(targetData);
                break;
                
            case R.id.tv_copy:
                if(callback != null)
                    callback.onCopy();
                break;
                
            case R.id.tv_set_top:
                if(callback != null)
                    callback.onSetTop();
                break;
            default:
                break;
        }
        // Every click, including unrecognised ids, closes the menu after the callback has run.
        dismiss();
    }
}
