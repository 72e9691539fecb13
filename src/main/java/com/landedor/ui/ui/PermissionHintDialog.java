/*
 * Shows a full-width, untitled hint dialog from dialog_permission_hint that closes when its
 * confirm button is pressed or the user touches outside it.
 */
package com.landedor.ui.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landedor.ui.R;

public class PermissionHintDialog extends Dialog implements View.OnClickListener{

	public PermissionHintDialog(Context context) {
		super(context, R.style.live_user_info_dialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_permission_hint);
		
		Window window = getWindow();
		// Set after setContentView, so the window spans the screen width while its height wraps
		// the layout.
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.bt_confirm).setOnClickListener(this);
	}
}
