/*
 * Screen for publishing a text post in one of two modes, chosen by the intent's isQianming extra.
 * The mode sets the length limit, the hints, the labels, the saved-tag key and whether images can
 * be attached. A radio pair switches between one text box and two, where the second comes with a
 * symbol view. checkInput copies normalText and loverText out of the edit views before publish
 * runs. With images chosen, the post goes through a PublishUploader and publishCallback; otherwise
 * ApiClient posts it directly and onPublishResult opens the detail screen for the returned id.
 * Picked images return from ChooseImageActivity as JSON in onActivityResult.
 */
package com.landedor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.PublishImgAdapter;
import com.landedor.ui.adapter.TagAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.ConfirmDialog;
import com.landedor.ui.dialog.ExternalStorageDialog;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.dialog.PermissionDialog;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.PublishDataInfoEntity;
import com.landedor.ui.util.PublishSubmitter;
import com.landedor.ui.util.PublishUploader;
import com.landedor.ui.ui.KeyboardRelativeLayout;
import com.landedor.ui.view.QianMingEditTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import shouji.gexing.framework.utils.DeviceUtil;
import shouji.gexing.framework.utils.ToastUtils;

//发布签名界面
public class PublishTextValActivity extends BaseActivity implements View.OnClickListener{
    private RadioButton normalRadioButton;
    private RadioButton loverRadioButton;

    private QianMingEditTextView normalEdit;
    private QianMingEditTextView loverEdit;
    private View loverSymbolView;
    private RecyclerView tagRecyclerView;
    private RecyclerView picRecyclerView;
    private View completeButton;

    private TagAdapter tagAdapter;
    private PublishImgAdapter picAdapter;

    private ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;

    /**
     * This mode flag defaults to true when the intent carries no extras or no such key.
     */
    private boolean isQianming = true; //是签名还是网名
    /**
     * Filled by checkInput from the first edit box. publish reads this field, not the view.
     */
    private String normalText = "";
    /**
     * Refreshed only when the second radio button is checked at submit time. Otherwise it keeps
     * its last value, which is empty at first.
     */
    private String loverText = "";
    /**
     * Makes the saved tags load only on the first onResume.
     */
    private boolean firstResume = true;  //初次显示
    /**
     * The value 120 is replaced in loadIntentArgs by a resource integer that depends on the mode.
     */
    private int maxLength = 120;          //编辑框最大长度

    /**
     * Set from the "id" entry of a direct-post response and passed to the detail screen. The
     * uploader path does not set it.
     */
    private String resultId = "";    //发布结果ID
    private TextView completeText;
    /**
     * Images picked in ChooseImageActivity. onActivityResult replaces or refills this list, and
     * onClick sends it back as JSON when the user picks again.
     */
    private List<EditPicDataImgInfo> selectedImages = new ArrayList<>();

    //从Intent中获取参数
    private void loadIntentArgs(){
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            isQianming = intent.getExtras().getBoolean("isQianming", true);
        }

        if (isQianming) {
            // The limit is chosen after the mode is known, so initEditViews must run after this
            // method.
            maxLength = getResources().getInteger(R.integer.publish_textval_maxlength);
        } else {
            maxLength = getResources().getInteger(R.integer.publish_textval_wangming_maxlength);
        }
    }

    //初始化编辑框
    private void initEditViews(){
        //编辑框
        normalEdit = (QianMingEditTextView) findViewById(R.id.normal_layout);
        loverEdit = (QianMingEditTextView) findViewById(R.id.lover_layout);
        loverSymbolView = findViewById(R.id.iv_symbol_lover);

        // Both boxes share the same limit. checkLength enforces it again on submit and shows a
        // toast.
        normalEdit.setMaxLength(maxLength);
        loverEdit.setMaxLength(maxLength);
    }

    //加载上次使用的标签
    private void loadSavedTags() {

        // Posted on the tag list with a 20 ms delay instead of running directly. The preference
        // key depends on the mode, so each mode keeps its own last-used tags.
        tagRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SharedPreferences sharedPreferences = getSharedPreferences("mcc", MODE_PRIVATE);
                                            String savedTags;
                                            if (isQianming) {
                                                savedTags = sharedPreferences.getString("tag_qian_ming_publish", null);
                                            } else {
                                                savedTags = sharedPreferences.getString("tag_wang_ming_publish", null);
                                            }
                                            // A null or empty value leaves the adapter unchanged;
                                            // otherwise "a,b" becomes the tags "a" and "b".
                                            if (savedTags != null && !savedTags.equals("")) {
                                                tagAdapter.setTagNames(savedTags.split(","));
                                            }
                                        }
                                    }, 20
        );
    }

    private void updateHints() {
        if (isQianming) {
            // Both boxes get the same hint; only the radio labels differ between the two buttons.
            normalEdit.setEditHint(getString(R.string.hint_publish_qianming_edit_normal));
            loverEdit.setEditHint(getString(R.string.hint_publish_qianming_edit_normal));
            normalRadioButton.setText(getString(R.string.normal_sign));
            loverRadioButton.setText(getString(R.string.lover_sign));
        } else {
            normalEdit.setEditHint(getString(R.string.hint_publish_wangming_edit_normal));
            loverEdit.setEditHint(getString(R.string.hint_publish_wangming_edit_normal));
            normalRadioButton.setText(getString(R.string.normal_screen_name));
            loverRadioButton.setText(getString(R.string.lover_screen_name));
        }
    }

    //初始化用户点击事件
    private void initRadioViews() {
        //单选栏
        normalRadioButton = (RadioButton) findViewById(R.id.left_radiobutton);
        loverRadioButton = (RadioButton) findViewById(R.id.right_radiobutton);

        // The left title text opens the discard prompt and the right one publishes; both are
        // routed through onClick.
        findViewById(R.id.left_textview).setOnClickListener(this);

        completeText = (TextView) findViewById(R.id.right_textview);
        completeText.setOnClickListener(this);

        // One listener serves both buttons and acts only on the one that becomes checked.
        normalRadioButton.setOnCheckedChangeListener(checkChangeListener);
        loverRadioButton.setOnCheckedChangeListener(checkChangeListener);
    }

    private void initViews() {

        // updateHints needs the radio views for their labels and the edit views for their hints,
        // so both must be set up first.
        initRadioViews();

        initEditViews();

        //更新所有的hint
        updateHints();

        ImageView picButton = (ImageView) findViewById(R.id.iv_add_pic);
        // Images are offered only in the first mode. In the second mode the picker's parent row is
        // hidden and the button gets no click listener.
        if (!isQianming) {
            View parentView = (View) picButton.getParent();
            parentView.setVisibility(View.GONE);
        } else {
            View parentView = (View) picButton.getParent();
            parentView.setVisibility(View.VISIBLE);
            picButton.setOnClickListener(this);
        }

        KeyboardRelativeLayout keyboardRelativeLayout = (KeyboardRelativeLayout) findViewById(R.id.rl_root);
        keyboardRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardRelativeLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                //键盘弹出时显示完成按钮，收起时隐藏
                if (state == -3) {
                    completeButton.setVisibility(View.VISIBLE);
                } else if (state == -2) {
                    completeButton.setVisibility(View.GONE);
                }
            }
        });

        completeButton = findViewById(R.id.tv_complete);
        tagRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        picRecyclerView = (RecyclerView) findViewById(R.id.rv_pic);

        completeButton.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecyclerView.setLayoutManager(manager);
        tagAdapter = new TagAdapter(this);
        tagRecyclerView.setAdapter(tagAdapter);

        // Picked images appear in a four-column grid capped at four items, with no add cell. The
        // grid starts hidden, and onActivityResult shows it for a 10003 result that carries
        // images.
        GridLayoutManager layoutManager = new GridLayoutManager(PublishTextValActivity.this, 4);
        picRecyclerView.setLayoutManager(layoutManager);
        picAdapter = new PublishImgAdapter(this, false);
        picAdapter.setMaxCount(4);
        picAdapter.setShowAddButton(false);
        picRecyclerView.setAdapter(picAdapter);
        picRecyclerView.setVisibility(View.GONE);
    }

    private PublishSubmitter.PublishResultListener publishCallback = new PublishSubmitter.PublishResultListener() {
        @Override
        public void onResult(boolean isSuccess) {
            // Dismissing first clears the dialog on both outcomes.
            dismissLoadingDialog();
            // On failure the screen stays open and the publish button is enabled again.
            if (!isSuccess) {
                completeText.setEnabled(true);
                return;
            }
            // Stores 2 in MainActivity's static pendingTabIndex and closes the screen. Unlike
            // onPublishResult, this path does not open the detail screen.
            MainActivity.pendingTabIndex = 2;
            finish();
        }
    };

    //发布签名
    private void publishQianming(String tag, String content, String contentQianming, List<EditPicDataImgInfo> selectedImages) {
        showLoadingDialog();

        if (MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null) {
            // The uploader empties the list it is given, so it gets a copy and a failed publish
            // keeps the chosen images.
            PublishDataInfoEntity data = new PublishDataInfoEntity("qianming", new ArrayList<>(selectedImages));
            data.setContent(normalText);
            data.setTag(tag);
            data.setContent(content);
            data.setContent_ql(contentQianming);
            new PublishUploader(this, data, publishCallback).start();
        } else {
            // Without an application instance or a current user, the failure path runs at once: it
            // dismisses the dialog and re-enables the publish button.
            onPublishResult(false);
        }
    }

    private void publish() {
        // Drops the last character of the selected tags, so "a,b," becomes "a,b". checkInput has
        // already rejected an empty string.
        String tags = tagAdapter.getSelectedTags().substring(0, tagAdapter.getSelectedTags().length() - 1);
        if (isQianming) {
            // Only the first mode with at least one image goes through the uploader. Every other
            // case posts directly with the same trimmed tag string.
            if (selectedImages.size() > 0) {
                //上传图片并发布签名
                publishQianming(tags, normalText, loverText, selectedImages);
            } else {
                //直接发布签名
                ApiClient.getInstance().postQianming(this, tags, normalText, loverText, null, new JsonResponseListener<Map<String, String>>(PublishTextValActivity.this) {
                    @Override
                    public void handleData(Map<String, String> response) throws JSONException {
                        // The returned "id" is kept for the detail screen that onPublishResult
                        // opens.
                        resultId = response.get("id");
                        onPublishResult(true);
                    }

                    @Override
                    public void dismissLoading() {
                        // Treated as a failure. onPublishResult(false) only dismisses the loading
                        // dialog and re-enables the button; it never finishes the screen.
                        super.dismissLoading();
                        onPublishResult(false);
                    }
                });
            }
        } else {
            //直接发布网名
            ApiClient.getInstance().postWangming(this, tags, normalText, loverText, new JsonResponseListener<Map<String, String>>(PublishTextValActivity.this) {
                @Override
                public void handleData(Map<String, String> response) throws JSONException {
                    resultId = response.get("id");
                    onPublishResult(true);
                }

                @Override
                public void dismissLoading() {
                    super.dismissLoading();
                    onPublishResult(false);
                }
            });
        }

    }

    private void onPublishResult(boolean isSuccess) {
        // On success, the detail screen opens with the mode's type string and resultId, then this
        // screen finishes. The dialog and the button are reset in both cases.
        if (isSuccess) {
            SucaiDetailActivity.start(PublishTextValActivity.this, isQianming ?  "qianming" : "wangming", resultId);
            finish();
        }
        dismissLoadingDialog();
        completeText.setEnabled(true);
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking also fires this callback, so only the newly checked button is acted on.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.left_radiobutton:  //一般签名
                        // Only visibility changes here. checkInput decides from the radio state,
                        // not from visibility, whether to read the second box.
                        loverEdit.setVisibility(View.GONE);
                        loverSymbolView.setVisibility(View.GONE);

                        break;
                    case R.id.right_radiobutton: //情侣签名
                        loverEdit.setVisibility(View.VISIBLE);
                        loverSymbolView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    private ConfirmDialog.ClipImageDialogListener discardCallback = new ConfirmDialog.ClipImageDialogListener() {
        @Override
        public void onSubmit() {
            finish();
        }

        @Override
        public void onCancel() {

        }
    };
    private void showDiscardDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        // The listener is reapplied on each call because the dialog instance is reused.
        confirmDialog.setListener(discardCallback);
        confirmDialog.showWithButtons(getString(R.string.cancle_clip_img_val),
                getString(R.string.ok_val), getString(R.string.cancle_val));
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("发布中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code onClick uses for ChooseImageActivity. Results without data are
        // ignored.
        if (requestCode == 10001 && data != null) {
            Type listType = new TypeToken<ArrayList<EditPicDataImgInfo>>() {
            }.getType();
            String selectedImageString = data.getStringExtra("imgList");
            // A missing or empty imgList string changes nothing. Otherwise both branches end by
            // handing the list to the adapter.
            if (selectedImageString != null && !selectedImageString.equals("")) {
                // Result 10002 replaces the list object with the parsed one and leaves the grid's
                // visibility alone. Result 10003 refills the existing list in place and shows or
                // hides the grid according to its size.
                if (resultCode == 10002){
                    selectedImages = new Gson().fromJson(selectedImageString, listType);
                } else if (resultCode == 10003) {
                    List<EditPicDataImgInfo> otherImages = new Gson().fromJson(selectedImageString, listType);
                    selectedImages.clear();
                    selectedImages.addAll(otherImages);
                    if (selectedImages.size() > 0) {
                        picRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        picRecyclerView.setVisibility(View.GONE);
                    }
                }
                picAdapter.setImages(selectedImages);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_textval);

        // The mode must be read before initViews, which depends on isQianming and maxLength.
        loadIntentArgs();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 10000, every denied permission is collected into a set and listed in one
        // dialog. If none is denied, nothing is shown.
        if (requestCode == 10000 && grantResults != null) {
            Set<String> deniedPermissions = null;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (deniedPermissions == null) {
                        deniedPermissions = new HashSet<>();
                    }
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                PermissionDialog permissionDialog = new PermissionDialog(this);
                permissionDialog.setPermissions(deniedPermissions);
                permissionDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    //检查输入内容
    private boolean checkInput() {
        //检查编辑框字数
        normalText = normalEdit.getEditTextVal();
        // A null value from the editor fails the check, and no toast is shown here.
        if (normalText == null) {
            return false;
        }
        if (!checkLength(normalText)) {
            return false;
        }
        //检查标签
        if (tagAdapter.getSelectedTags().equals("")) {
            Toast.makeText(this, getString(R.string.please_choose_type_tag), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The second box is read and length-checked only in the two-box mode.
        if (loverRadioButton.isChecked()) {
            loverText = loverEdit.getEditTextVal();
            if (loverText == null) {
                return false;
            }
            if (!checkLength(loverText)) {
                return false;
            }
        }
        return true;
    }

    private boolean checkLength(String brief) {

        // For example, with maxLength 120, a 121-character text shows the "最多可输入120字" toast and
        // fails.
        if (brief.length() > maxLength) {
            ToastUtils.showToast(currentActivity, "最多可输入" + maxLength + "字");
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择图片
            case R.id.iv_add_pic:
                // If either permission is missing, a dialog shows which ones are needed and the
                // picker does not open.
                if (isPermissionDenied(Manifest.permission.CAMERA)
                        || isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ExternalStorageDialog dialog = new ExternalStorageDialog(this);
                    dialog.setNeedCamera(isPermissionDenied(Manifest.permission.CAMERA))
                            .setNeedStorage(isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    dialog.show();
                    return;
                }
                Intent intent = new Intent(currentActivity, ChooseImageActivity.class);
                intent.putExtra("isQianming", true);
                intent.putExtra("isTouxiang", false);
                intent.putExtra("isAgain", true);
                // The picker receives the current count, a cap of 4 that matches the grid adapter,
                // and the current list as JSON, so it can start from the existing selection.
                intent.putExtra("listSize", selectedImages.size());
                intent.putExtra("maxSize", 4);
                intent.putExtra("choosedList", new Gson().toJson(selectedImages));
                startActivityForResult(intent, 10001);
                break;
            //左上角取消
            case R.id.left_textview:
                normalEdit.hideKeyboard();
                showDiscardDialog();
                break;

            //右上角发布
            case R.id.right_textview:
                if (checkInput()) {
                    // Disabled while publishing. The failure branches of publishCallback and
                    // onPublishResult enable it again.
                    completeText.setEnabled(false);
                    normalEdit.hideKeyboard();
                    showLoadingDialog();
                    publish();
                }
                break;
            //隐藏键盘
            case R.id.tv_complete:
                DeviceUtil.hideKeyboard(currentActivity);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            // Cleared right away, so later resumes skip the tag reload.
            firstResume = false;

            loadSavedTags();
        }
    }

    private boolean isPermissionDenied(String permission) {
        // Below Android 6.0 permissions are granted at install time, so nothing counts as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
