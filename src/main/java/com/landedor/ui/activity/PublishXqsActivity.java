/*
 * Lets the user compose rich text with inline images before moving on to a title screen. onCreate
 * wires the title buttons, the add-picture and anonymous icons and the editor, then restores any
 * draft stored under "savedContent". Chosen pictures come back as JSON and are inserted into the
 * editor. The right button passes the editor contents and the anonymous flag to
 * PublishXqsTitleActivity with request code 3, and a non-null result for that request closes this
 * screen. Confirming exit saves the content as a draft before finishing.
 */
package com.landedor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.ConfirmDialog;
import com.landedor.ui.dialog.ExternalStorageDialog;
import com.landedor.ui.dialog.PermissionDialog;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.EditData;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.ui.AnonymousHintDialog;
import com.landedor.ui.view.NormalTitleLayout;
import com.landedor.ui.view.RichTextEditor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import shouji.gexing.framework.utils.ToastUtils;

public class PublishXqsActivity extends BaseActivity implements View.OnClickListener {

	private RichTextEditor richTextEditor;
	private NormalTitleLayout titleLayout;
	private ConfirmDialog clipDialog;
	private ImageView anonymousIcon;
	private boolean isAnonymous = false;

	/**
	 * Binds the title bar: right goes forward to the title screen, left asks before leaving.
	 */
	private void initScreenWidth() {
		titleLayout = (NormalTitleLayout) findViewById(R.id.title);
		titleLayout.setListener(new TitleClickListener() {
			
			@Override
			public void onRightClick(View v) {
				goToTitleActivity();
			}

			@Override
			public void onLeftClick(View v) {
				showExitDialog();
			}
			
		});
	}

	private void setupStatusBar() {
		initScreenWidth();
		
		ImageView addPicIcon = (ImageView) findViewById(R.id.iv_add_pic);
		// The icon's parent container is made visible here, not only the icon.
		View view = (View) addPicIcon.getParent();
		view.setVisibility(View.VISIBLE);
		addPicIcon.setOnClickListener(this);

		anonymousIcon = (ImageView) findViewById(R.id.iv_anonymous);
		anonymousIcon.setOnClickListener(this);

		richTextEditor = (RichTextEditor) findViewById(R.id.et_rte);
	}

	/**
	 * 跳转到题目界面
	 */
	private void goToTitleActivity() {
		List<EditData> editList = richTextEditor.getEditData();
		// Content counts as empty when the list is empty or holds one entry of type 0 whose text
		// trims to nothing.
		if ((editList.size() == 1 && editList.get(0).getType() == 0 && editList.get(0).getContent().trim().isEmpty()) || editList.isEmpty()) {
			ToastUtils.showCenteredToast(this, "请输入内容");
			return;
		}
		
		// The list is cast to Serializable for the extra; request code 3 is what onActivityResult
		// later checks to finish this screen.
		startActivityForResult(new Intent(this, PublishXqsTitleActivity.class).putExtra("data", (Serializable) editList).putExtra("anonymous", isAnonymous), 3);
	}

	private void restoreDraft() {
		SharedPreferences preferences = getSharedPreferences("mcc", Context.MODE_PRIVATE);
		String draft = preferences.getString("savedContent", null);
		if (draft != null && !draft.isEmpty()) {
			// The draft is the JSON that saveDraft wrote from getEditData; it is laid out again
			// using the screen width.
			List<EditData> editList = new Gson().fromJson(draft, new TypeToken<List<EditData>>(){}.getType());
			richTextEditor.setEditData(editList, BaseActivity.getScreenWidth());
		}
	}
	
	private void saveDraft() {
		SharedPreferences preferences = getSharedPreferences("mcc", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The content is saved even when empty, replacing any earlier draft.
		String draft = new Gson().toJson(richTextEditor.getEditData());
		editor.putString("savedContent", draft);
		editor.apply();
		
		ToastUtils.showCenteredToast(this, "草稿已保存");
	}

	private void showExitDialog() {
		if (clipDialog == null)
			clipDialog = new ConfirmDialog(this);
		clipDialog.setListener(clipDialogListener);
		clipDialog.showWithButtons(getString(R.string.cancle_clip_img_val), getString(R.string.ok_val), getString(R.string.cancle_val));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && data != null) {
			Type picListType = new TypeToken<ArrayList<EditPicDataImgInfo>>(){}.getType();
			String picsJson = data.getStringExtra("imgList");
			if (picsJson != null && !picsJson.equals("")) {
				List<EditPicDataImgInfo> pics = new Gson().fromJson(picsJson, picListType);
				// Pictures are inserted from the last to the first.
				for (int i = pics.size() - 1; i >= 0; --i) {
					richTextEditor.insertImage(pics.get(i).getPath(), BaseActivity.getScreenWidth());

				}
			}
		}

		if (requestCode == 3 && data != null) {
			// A non-null result from the title screen means the whole chain completed, so this
			// screen closes too.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_pic:
			int pics = richTextEditor.getTotalPicCount();
			int maxSize = 9;
			// At most 30 pictures in total, normally 9 per pick: with 25 already inserted the
			// chooser gets 30 - 25 = 5, and with 21 it gets 9, reaching 30 exactly.
			if (pics >= 30) {
				ToastUtils.showCenteredToast(this, "最多可插入30张图片");
			} else {
				if (pics > 21) {
					maxSize = 30 - pics;
				}
				// hasStoragePermission returns true when the permission is not granted, so that
				// case shows the storage dialog and only the other case opens the chooser.
				if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ExternalStorageDialog dialog = new ExternalStorageDialog(this);
					dialog.setNeedStorage(hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
					dialog.show();
				} else {
					Intent intent = new Intent(currentActivity, ChooseImageActivity.class);
					intent.putExtra("isTouxiang", false);
					intent.putExtra("justNeedResult", true);
					intent.putExtra("maxSize", maxSize);
					startActivityForResult(intent, 1);
				}
			}
			break;
		case R.id.iv_anonymous:
			new AnonymousHintDialog(this).show();
			// The hint dialog is shown on every tap, then the flag flips and the icon follows it.
			isAnonymous = !isAnonymous;
			anonymousIcon.setImageResource(isAnonymous ? R.drawable.ic_anonymous_on : R.drawable.ic_anonymous_off);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_xqs);

		setupStatusBar();
		restoreDraft();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/** 权限尚未授予时返回 true */
	private boolean hasStoragePermission(String permission) {
		// Below API 23 this always returns false, so the chooser opens directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
		return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For request code 10000, each permission whose result is denied is gathered, and the
		// dialog lists them; if all are granted nothing is shown.
		if (requestCode == 10000 && grantResults != null) {
			final Set<String> permSet = new HashSet<>(); // 不允许的权限
			for (int i = 0; i < grantResults.length; ++i) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					permSet.add(permissions[i]);
				}
			}
			if (!permSet.isEmpty()) {
				PermissionDialog dialog = new PermissionDialog(this);
				dialog.setPermissions(permSet);
				dialog.show();
			}
		}
	}
	
	private ConfirmDialog.ClipImageDialogListener clipDialogListener = new ConfirmDialog.ClipImageDialogListener() {
		
		@Override
		public void onSubmit() {
			// The draft is saved before finishing so restoreDraft can bring it back on the next
			// launch.
			saveDraft();
			finish();
		}
		
		@Override
		public void onCancel() {
		}
	};
}
