/*
 * Shows one user's avatar and lets the logged-in owner replace it through a chain of steps. A tap
 * on the change button opens the picker dialog. The camera or gallery result comes back in
 * onActivityResult, which starts the square crop. The crop result goes to uploadAvatar, which
 * fetches upload credentials first if none are stored. putAvatar then sends the file to OSS, and
 * saveAvatarTime records the new time on the server before the result is returned. The fields uid,
 * photoPath and photoUri are shared by every step, and photoPath/photoUri are fixed when the
 * dialog is first built.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.model.AccessKeyIdEntity;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.ui.SelectImageDialog;
import com.landedor.ui.util.ImageOptionsProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import java.io.File;

import shouji.gexing.framework.utils.ToastUtils;

/**
 * 头像
 * Shows a user's avatar large ("url", "uid"). For the logged-in user's own uid it can be
 * replaced: a photo or gallery picture is cropped square (ClipImageActivity), uploaded to the
 * avatar bucket under the uid and saved with setUserInfo; the new avatar time is returned as
 * "avatarTime", which makes the caller reload the user.
 */
public class EditAvatarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Avatars are stored in this bucket under the uid as the object key, so a new upload for the
     * same uid replaces the previous object.
     */
    private static final String AVATAR_BUCKET = "gxavatar";
    /**
     * Request codes tell onActivityResult which step returned; the crop step (REQUEST_CROP)
     * follows either the gallery or the camera step.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;

    private ImageView avatarView;
    private SelectImageDialog selectDialog;
    private LoadingDialog loadingDialog;
    /**
     * Read from the intent with a default of 0; it decides whether the change button is shown and
     * is the OSS object key.
     */
    private int uid;
    /**
     * One file path serves as the camera output and as the crop destination, so both sources end
     * in the same local file.
     */
    private String photoPath;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_avatar);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.edit_avatar));
        findViewById(R.id.iv_back).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        View changeView = findViewById(R.id.tv_change_avatar);
        changeView.setOnClickListener(this);

        // With no "uid" extra this is 0, which matches no logged-in user, so the change button
        // stays hidden.
        uid = getIntent().getIntExtra("uid", 0);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), avatarView,
                ImageOptionsProvider.getAvatarOptions());
        // Only the logged-in user may replace the avatar, because the upload key is the uid.
        BaseMccUser user = MyApplication.getInstance().getCurrentUser();
        // A null current user also hides the button.
        changeView.setVisibility(user != null && user.getUid() == uid ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_change_avatar:
                showSelectDialog();
                break;
        }
    }

    private void showSelectDialog() {
        if (selectDialog == null) {
            // Built only on the first dialog, e.g. uid 42 gives "<external storage root>/42";
            // later dialogs reuse the same path and Uri.
            photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + uid;
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(this, "com.landedor.ui.fileProvider", new File(photoPath));
            } else {
                photoUri = Uri.fromFile(new File(photoPath));
            }
            selectDialog = new SelectImageDialog(this);
            selectDialog.setListener(new SelectImageDialog.OnSelectListener() {
                @Override
                public void onPictureSelected(View view) {
                    // The camera app writes the full picture to photoUri through the "output"
                    // extra, and the flags let it write to the content Uri.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("output", photoUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_CAMERA);
                }

                @Override
                public void onImageSelected(View view) {
                    // The picked image comes back as a content Uri in data.getData().
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_GALLERY);
                }

                @Override
                public void onCancel(View view) {
                }
            });
        }
        selectDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step ends the flow here, and nothing is cropped or uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (data != null && data.getData() != null) {
                    // The gallery Uri is turned into a file path, and the crop result is written
                    // to photoPath.
                    ClipImageActivity.start2(this, RegisterSetupActivity.getFilePath(this, data.getData()), REQUEST_CROP, photoPath);
                }
                break;
            case REQUEST_CAMERA:
                // The camera already wrote to photoPath, so the crop reads and writes the same
                // file.
                ClipImageActivity.start2(this, photoPath, REQUEST_CROP, photoPath);
                break;
            case REQUEST_CROP:
                if (data != null) {
                    // The cropped picture is previewed at once, before the upload finishes.
                    avatarView.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("crop_image")));
                    uploadAvatar(data.getStringExtra("crop_image"));
                }
                break;
        }
    }

    private void uploadAvatar(final String path) {
        // The loading dialog stays up across the credential fetch, the upload and the save; each
        // failure branch dismisses it.
        showLoading();
        // The OSS client needs upload credentials: without them they are fetched first, as
        // publishing does, and the client is built with them.
        if (TextUtils.isEmpty(AppConstants.accessKeyId) || TextUtils.isEmpty(AppConstants.accessKeySecret)) {
            ApiClient.getInstance().getAccessKeyId(this, new JsonResponseListener<AccessKeyIdEntity>(this) {
                @Override
                public void handleData(AccessKeyIdEntity data) {
                    // The credentials are kept in static AppConstants fields, so later uploads
                    // skip this request.
                    AppConstants.accessKeyId = data.getId();
                    AppConstants.accessKeySecret = data.getKey();
                    // The client is rebuilt so that it uses the credentials just received.
                    MyApplication.getInstance().initOssClient();
                    putAvatar(path);
                }

                @Override
                public void handleFailure(int statusCode, Header[] headers, String response, Throwable cause) {
                    super.handleFailure(statusCode, headers, response, cause);
                    // When the credentials cannot be fetched, nothing is uploaded and the user can
                    // try again.
                    dismissLoading();
                }
            });
            return;
        }
        putAvatar(path);
    }

    private void putAvatar(final String path) {
        MyApplication app = MyApplication.getInstance();
        // The credentials may already be set while the client has not been built yet.
        if (app.getOssClient() == null) {
            app.initOssClient();
        }
        OSS oss = app.getOssClient();
        // The object key is the uid as a decimal string, e.g. "42", and the body is the cropped
        // file at path.
        PutObjectRequest request = new PutObjectRequest(AVATAR_BUCKET, "" + uid, path);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // OSS calls its callbacks off the main thread, so view and dialog work is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The local cropped file is deleted only after a successful upload; after
                        // a failure it remains.
                        new File(path).delete();
                        // The current time in milliseconds becomes the avatar time the server
                        // stores and the caller receives.
                        saveAvatarTime("" + System.currentTimeMillis());
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen stays open after a failure, so the user can pick and upload
                        // again.
                        dismissLoading();
                        ToastUtils.showShortToastOnce(EditAvatarActivity.this, "上传失败", 0);
                    }
                });
            }
        });
    }

    private void saveAvatarTime(final String avatarTime) {
        // Only the third field, the avatar time, is sent; the null arguments leave the other
        // fields out of this call.
        ApiClient.getInstance().setUserInfo(this, null, null, avatarTime, null, new JsonResponseListener<MemberEntity>(this) {
            @Override
            public void handleData(MemberEntity data) {
                dismissLoading();
                // The cached user is replaced with the server's reply.
                MyApplication.getInstance().setUser(data.getUserinfo());
                ToastUtils.showShortToastOnce(EditAvatarActivity.this, "修改成功", 0);
                // The caller gets "avatarTime" and reloads the user with it.
                setResult(RESULT_OK, new Intent().putExtra("avatarTime", avatarTime));
                finish();
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String response, Throwable cause) {
                super.handleFailure(statusCode, headers, response, cause);
                // The object is already in OSS at this point, but the new time was not saved; the
                // screen stays open.
                dismissLoading();
            }
        });
    }

    /**
     * One dialog is reused, and it is shown only if it is not already visible.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("上传中...");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed if the activity goes away during an upload, so no window is left
        // attached to a dead activity.
        dismissLoading();
    }
}
