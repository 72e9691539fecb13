/*
 * Progress dialog whose layout is set in the constructor, so setMessage can change its text before
 * or after show.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.landedor.ui.R;

/**
 * 加载动画对话框
 */
public class LoadingDialog extends Dialog {
	private TextView messageView;
	
	public LoadingDialog(Context context) {
		super(context, R.style.alert_dialog);
		initView();
	}

	
	private void initView(){
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_progress);
		messageView = (TextView) findViewById(R.id.text);
	}
	/**
	 * 设置对话框消息文字
	 */
	public void setMessage(String text){
		messageView.setText(text);
	}
}
