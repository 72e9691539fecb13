/*
 * Bottom-anchored dialog with three choices that forward to an OnSelectListener: two image sources
 * and cancel. The content and window size are set up in the constructor, and show applies the
 * slide animation before displaying. Any tap dismisses the dialog first. With no listener set,
 * nothing else happens. On API 23 and above, a missing storage permission shows
 * ExternalStorageDialog instead of the image callbacks.
 */
package com.landedor.ui.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landedor.ui.R;
import com.landedor.ui.dialog.ExternalStorageDialog;

import shouji.gexing.framework.utils.ScreenUtils;

public class SelectImageDialog extends Dialog implements View.OnClickListener {
	private TextView imageButton;
	private TextView pictureButton;
	private TextView cancelButton;
	private OnSelectListener listener;
	private Context context;

	public SelectImageDialog(Context context) {
		super(context, R.style.alert_dialog);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setContentView(LayoutInflater.from(getContext()).inflate(R.layout.layout_select_img, null));
		cancelButton = (TextView) findViewById(R.id.select_cancle);
		imageButton = (TextView) findViewById(R.id.select_img);
		pictureButton = (TextView) findViewById(R.id.select_picture);
		cancelButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The width is set to the full screen width in either orientation.
		int width = ScreenUtils.getInstance(context).getScreenWidth();
		int height = ScreenUtils.getInstance(context).getScreenHeight();
		if (width > height) {
			params.width = width;
		} else {
			params.width = width;
		}
		window.setAttributes(params);
		setCanceledOnTouchOutside(true);
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		// Dismissed on every click, before the listener check, so the dialog closes even without a
		// listener.
		this.dismiss();
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.select_img:
			// select_img leads to onImageSelected and select_picture to onPictureSelected.
			if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                ExternalStorageDialog externalStorageDialog = new ExternalStorageDialog(getContext());
                // Inside this branch checkPermission already returned true, so the dialog is told
                // storage is needed.
                externalStorageDialog.setNeedStorage(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                externalStorageDialog.show();
            }else{
                listener.onImageSelected(v);
            }
			break;
		case R.id.select_picture:
			if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                ExternalStorageDialog externalStorageDialog = new ExternalStorageDialog(getContext());
                externalStorageDialog.setNeedStorage(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                externalStorageDialog.show();
            }else{
                listener.onPictureSelected(v);
            }
			break;
		case R.id.select_cancle:
			listener.onCancel(v);
			break;
		default:
			break;
		}

	}

	@Override
	public void show() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Applied before super.show on every call, so each showing uses the bottom slide
		// animation.
		dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
		super.show();
	}

	// returns true when the runtime permission is still missing
	private boolean checkPermission(String permissionStr) {
		// Below API 23, permissions are granted at install time, so none counts as missing.
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return false;
		}

		if (ContextCompat.checkSelfPermission(getContext(), permissionStr) != PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	public void setListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public interface OnSelectListener {

		void onPictureSelected(View v);

		void onImageSelected(View v);

		void onCancel(View v);
	}
}
