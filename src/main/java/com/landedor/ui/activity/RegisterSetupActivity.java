package com.landedor.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.api.ServerSetting;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.dialog.PermissionDialog;
import com.landedor.ui.event.LoginEvent;
import com.landedor.ui.session.UserSessionManager;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.SelectImageDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ToastUtils;

/**
 * Second screen of phone sign-up and password reset. The register button's tag holds the current
 * step: 0 sets a password for a new account, 1 resets a forgotten password, and 2 sets the
 * nickname and avatar after sign-up. setStep writes the tag, and dispatchStep and onBackPressed
 * read it.
 */
public class RegisterSetupActivity extends BaseActivity implements View.OnClickListener {
    private static final String ALIYUN_ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    private static final String ALIYUN_ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";
    private static final String ALIYUN_ENDPOINT = "http://oss-cn-beijing.aliyuncs.com";
    private static final String ALIYUN_IMAGE_BUCKET = "gxavatar";
    private String authNum;
    private String avatarUrl;
    private SelectImageDialog avatarDialog;
    private ImageView avatarView;

    private LoadingDialog loadingDialog;
    private EditText nicknameEdit;
    private TextView nicknameTipsView;
    private View nicknameHeadLayout;
    private EditText passwordEdit;
    private View passwordLayout;
    private String phone;
    private String photoPath;
    private Uri photoUri;
    private TextView registerButton;
    private TextView titleView;

    /**
     * Dismisses only if the dialog is showing, then drops the reference so the next showLoading
     * builds a new one. It can be called repeatedly, for example from a response listener and
     * again from onDestroy.
     */
    private void dismissLoading() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = null;
        }
    }

    private void resetPassword() {
        String validatePassword = validatePassword();
        if (validatePassword == null) {
            return;
        }
        // On success, stores the returned user if there is one, then opens MainActivity with flag
        // 32768 (FLAG_ACTIVITY_CLEAR_TASK) and posts LoginEvent.
        ApiClient.getInstance().resetPasswordWithVcode(this, this.phone, this.authNum, validatePassword, new JsonResponseListener<TutuUsers>(this) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
            }

            @Override
            public void handleData(TutuUsers tutuUsers) throws JSONException {
                RegisterSetupActivity.this.dismissLoading();
                if (tutuUsers != null) {
                    UserSessionManager.getInstance().saveLogin(RegisterSetupActivity.this, tutuUsers);
                }
                RegisterSetupActivity registerSetupActivity = RegisterSetupActivity.this;
                registerSetupActivity.startActivity(new Intent(registerSetupActivity, MainActivity.class).addFlags(32768));
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void handleFailure(int i, Header[] headerArr, String str, Throwable th) {
                super.handleFailure(i, headerArr, str, th);
                RegisterSetupActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Without extras no step is set, so the button tag stays null.
     */
    private void readIntentExtras() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        this.phone = getIntent().getExtras().getString("phone");
        this.authNum = getIntent().getExtras().getString("authNum");
        if (getIntent().getBooleanExtra("isForgot", false)) {
            setStep(1);
        } else {
            setStep(0);
        }
    }

    /**
     * Returns the password, or null after a toast giving the reason. On success it also shows the
     * loading dialog, so every caller must dismiss it on both success and failure. Length counts
     * characters: "12345" is rejected and "123456" passes.
     */
    private String validatePassword() {
        String str = this.phone;
        if (str == null || this.authNum == null) {
            Toast.makeText(this, "手机号或验证码不能为空", 0).show();
            return null;
        } else if (this.passwordEdit.getText() == null || this.passwordEdit.getText().toString().equals("")) {
            Toast.makeText(this, "密码不能为空", 0).show();
            return null;
        } else if (this.passwordEdit.getText().length() < 6) {
            Toast.makeText(this, "您输入的密码小于6位数", 0).show();
            return null;
        } else {
            showLoading();
            return this.passwordEdit.getText().toString();
        }
    }

    private TextWatcher createNicknameWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Any edit hides the server error that updateNickname puts under the nickname field.
            @Override
            public void afterTextChanged(Editable editable) {
                RegisterSetupActivity.this.nicknameTipsView.setVisibility(8);
                RegisterSetupActivity.this.nicknameTipsView.setText((CharSequence) null);
            }
        };
    }

    private void bindViews() {
        this.avatarView = (ImageView) findViewById(R.id.headImage);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.nicknameEdit = (EditText) findViewById(R.id.register_setup_username);
        this.passwordEdit = (EditText) findViewById(R.id.setup_password);
        this.registerButton = (TextView) findViewById(R.id.register_setup_button);
        this.nicknameTipsView = (TextView) findViewById(R.id.setup_nickname_tips);
        this.nicknameHeadLayout = findViewById(R.id.setup_nickname_head_layout);
        this.passwordLayout = findViewById(R.id.setup_password_layout);
        bindListeners();
    }

    private void showAvatarDialog() {
        if (this.avatarDialog == null) {
            this.avatarDialog = new SelectImageDialog(this);
            this.avatarDialog.setListener(new SelectImageDialog.OnSelectListener() {
                @Override
                public void onPictureSelected(View view) {
                    // Both choices need mounted external storage because photoPath lives there.
                    // Otherwise the tap does nothing and the dialog stays open.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        RegisterSetupActivity.this.avatarDialog.dismiss();
                        RegisterSetupActivity.this.takePhoto();
                    }
                }

                @Override
                public void onImageSelected(View view) {
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        RegisterSetupActivity.this.avatarDialog.dismiss();
                        RegisterSetupActivity.this.pickImageFromGallery();
                    }
                }

                @Override
                public void onCancel(View view) {
                }
            });
        }
        this.avatarDialog.show();
    }

    private void bindListeners() {
        this.registerButton.setOnClickListener(this);
        findViewById(R.id.setup_nickname_delete).setOnClickListener(this);
        findViewById(R.id.register_setup_password_delete).setOnClickListener(this);
        findViewById(R.id.headImage_layout).setOnClickListener(this);
        this.nicknameEdit.addTextChangedListener(createNicknameWatcher());
    }

    /**
     * Only emptiness is checked here. Other nickname errors come back from the server and show in
     * nicknameTipsView.
     */
    private void validateNickname() {
        if (this.nicknameEdit.getText() == null || this.nicknameEdit.getText().toString().equals("")) {
            Toast.makeText(this, "昵称不能为空", 0).show();
        } else {
            updateNickname();
        }
    }

    private void register() {
        String validatePassword = validatePassword();
        if (validatePassword == null) {
            return;
        }
        // On success the user is saved before setStep(2), because setStep(2) builds photoPath from
        // MyApplication's current user uid.
        ApiClient.getInstance().phoneReg(this, this.phone, this.authNum, validatePassword, new JsonResponseListener<TutuUsers>(this) {
            @Override
            public void handleData(TutuUsers tutuUsers) throws JSONException {
                UserSessionManager.getInstance().saveLogin(RegisterSetupActivity.this, tutuUsers);
                RegisterSetupActivity.this.dismissLoading();
                RegisterSetupActivity.this.setStep(2);
                SharedPreferences.Editor edit = RegisterSetupActivity.this.currentActivity.getSharedPreferences("mcc", 0).edit();
                edit.putBoolean("can_change_pwd", true);
                edit.apply();
            }

            @Override
            public void handleFailure(int i, Header[] headerArr, String str, Throwable th) {
                super.handleFailure(i, headerArr, str, th);
                RegisterSetupActivity.this.dismissLoading();
                Toast.makeText(RegisterSetupActivity.this, str, 0).show();
            }
        });
    }

    /**
     * Keeps one dialog and does nothing while it is already showing, so the call in
     * validatePassword and later calls do not stack dialogs. Because it is cancelable, back can
     * hide it while the request still runs.
     */
    private void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        if (this.loadingDialog.isShowing()) {
            return;
        }
        this.loadingDialog.setMessage("处理中...");
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.show();
    }

    private void updateNickname() {
        showLoading();
        // avatarUrl stays null until an avatar upload succeeds, so a nickname saved before that
        // carries no avatar.
        ApiClient.getInstance().setUserInfo(this, this.nicknameEdit.getText().toString(), null, this.avatarUrl, null, new JsonResponseListener<MemberEntity>(this) {
            @Override
            public void handleFailure(int i, Header[] headerArr, String str, Throwable th) {
                super.handleFailure(i, headerArr, str, th);
                // The failure message appears both as a toast and under the nickname field. An
                // empty message only produces the toast.
                ToastUtils.showShortToastOnce(RegisterSetupActivity.this, str, 0);
                if (str == null || str.equals("")) {
                    return;
                }
                RegisterSetupActivity.this.nicknameTipsView.setText(str);
                RegisterSetupActivity.this.nicknameTipsView.setVisibility(0);
            }

            @Override
            public void handleData(MemberEntity memberEntity) {
                Logger2.debug("update succeed");
                ToastUtils.showShortToastOnce(RegisterSetupActivity.this, "设置成功", 0);
                TutuUsers userinfo = memberEntity.getUserinfo();
                MyApplication.getInstance().setUser(userinfo);
                RegisterSetupActivity registerSetupActivity = RegisterSetupActivity.this;
                registerSetupActivity.startActivity(new Intent(registerSetupActivity, MainActivity.class).addFlags(32768));
            }

            // Closing the listener's loading state also closes this activity's dialog.
            @Override
            public void dismissLoading() {
                super.dismissLoading();
                RegisterSetupActivity.this.dismissLoading();
            }
        });
    }

    public void pickImageFromGallery() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * photoUri is set only by setStep(2). The camera writes the photo to photoPath.
     */
    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.photoUri);
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the uri is a FileProvider content uri. Flag 1
            // (FLAG_GRANT_READ_URI_PERMISSION) lets the camera app access it.
            intent.addFlags(1);
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Request codes are 1 for gallery, 2 for camera and 3 for crop. Any result other than
     * RESULT_OK (-1) is ignored. Gallery and camera images both go through crop, whose output path
     * is photoPath.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 != -1) {
            return;
        }
        if (i == 1) {
            startCrop(getFilePath(this, intent.getData()));
        } else if (i == 2) {
            startCrop(this.photoPath);
        } else if (i == 3) {
            // The crop screen returns the path of the cropped image in "crop_image".
            Bitmap decodeFile = BitmapFactory.decodeFile(intent.getStringExtra("crop_image"));
            this.avatarView.setImageBitmap(decodeFile);
            showLoading();
            // The upload runs off the main thread. It sends the file at photoPath with the user's
            // uid as the object key.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        RegisterSetupActivity.this.uploadAvatar(RegisterSetupActivity.this.photoPath, "" + MyApplication.getInstance().getCurrentUser().getUid());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onBack(View view) {
        // On the nickname step the password layout is GONE (8), so toolbar back returns to step 0
        // instead of leaving.
        if (this.passwordLayout.getVisibility() == 8) {
            setStep(0);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back to step 0 only when the tag is 2 and the password layout is hidden. Otherwise
        // the normal back behaviour applies.
        int intValue = ((Integer) this.registerButton.getTag()).intValue();
        if (this.passwordLayout.getVisibility() == 8 && intValue == 2) {
            setStep(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headImage_layout:
                // Avatar selection needs a logged-in user, because both the photo file name and
                // the upload key are the uid.
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    return;
                }
                showAvatarDialog();
                return;
            case R.id.register_setup_button:
                // Any exception is swallowed, including a null tag when no step was set, so the
                // click then does nothing.
                try {
                    dispatchStep(((Integer) this.registerButton.getTag()).intValue());
                    return;
                } catch (Exception unused) {
                    return;
                }
            case R.id.register_setup_password_delete:
                this.passwordEdit.setText((CharSequence) null);
                return;
            case R.id.setup_nickname_delete:
                this.nicknameEdit.setText((CharSequence) null);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register_setup);
        bindViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    /**
     * For request code 10000, collects each denied permission (-1 is PERMISSION_DENIED) into a
     * set, which drops duplicates. If all permissions are granted, no dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i == 10000 && iArr != null) {
            Set<String> hashSet = new HashSet<>();
            for (int i2 = 0; i2 < iArr.length; i2++) {
                if (iArr[i2] == -1) {
                    hashSet.add(strArr[i2]);
                }
            }
            if (!hashSet.isEmpty()) {
                PermissionDialog permissionDialog = new PermissionDialog(this);
                permissionDialog.setPermissions(hashSet);
                permissionDialog.show();
            }
        }
    }

    /**
     * Turns a picked image uri into a filesystem path, or null. Document ids have the form
     * "type:id". For example, "primary:DCIM/a.jpg" gives the external storage directory plus
     * "/DCIM/a.jpg", and "image:42" queries Images with _id 42. Volumes other than primary give
     * null.
     */
    @TargetApi(19)
    public static String getFilePath(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String str = split[0];
                if ("primary".equalsIgnoreCase(str)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // Download document ids are parsed as a long, so a non-numeric id throws
                // NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
            } else {
                if (isMediaDocument(uri)) {
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String str2 = split2[0];
                    Uri uri2 = null;
                    if ("image".equals(str2)) {
                        uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(str2)) {
                        uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(str2)) {
                        uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // An unrecognised media type leaves uri2 null for the query.
                    return getDataColumn(context, uri2, "_id=?", new String[]{split2[1]});
                }
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                // For this authority the last path segment is returned as the path.
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            return null;
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private void dispatchStep(int i) {
        if (i == 0) {
            register();
        } else if (i == 1) {
            resetPassword();
        } else if (i == 2) {
            validateNickname();
        }
    }

    private void setStep(int i) {
        this.nicknameTipsView.setVisibility(8);
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.titleView.setText(getResources().getString(R.string.register_setup_title2));
                    this.registerButton.setText(getResources().getString(R.string.register_setup_comein_live_val));
                    this.registerButton.setTag(2);

                    this.nicknameHeadLayout.setVisibility(View.VISIBLE);
                    this.passwordLayout.setVisibility(View.GONE);

                    // The photo file is the external storage root plus "/" plus the uid. For uid
                    // 1234 that is "<root>/1234". The same file serves as camera output, crop
                    // output and upload source, and it is deleted after a successful upload.
                    this.photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + MyApplication.getInstance().getCurrentUser().getUid();
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The authority must match a FileProvider declared for it, or
                        // getUriForFile throws.
                        this.photoUri = FileProvider.getUriForFile(this, "com.landedor.ui.fileProvider", new File(this.photoPath));
                        return;
                    } else {
                        this.photoUri = Uri.fromFile(new File(this.photoPath));
                        return;
                    }
                }
                return;
            }
            this.registerButton.setText(getResources().getString(R.string.register_setup_comein_live_val));
            this.titleView.setText(getResources().getString(R.string.register_setup_title1));
            this.registerButton.setTag(1);
            this.nicknameHeadLayout.setVisibility(8);
            this.passwordLayout.setVisibility(0);
            return;
        }
        this.titleView.setText(getResources().getString(R.string.register_setup_title1));
        this.registerButton.setText(getResources().getString(R.string.register_setup_next_val));
        this.registerButton.setTag(0);
        this.nicknameHeadLayout.setVisibility(View.GONE);
        this.passwordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * str is the local file path and str2 is the object key. Connection and socket timeouts are
     * 15000 ms, with at most 2 retries on error. The put is asynchronous, so this method returns
     * before the upload finishes.
     */
    private void uploadAvatar(String str, String str2) throws IOException {
        OSSPlainTextAKSKCredentialProvider oSSPlainTextAKSKCredentialProvider = new OSSPlainTextAKSKCredentialProvider(ALIYUN_ACCESS_KEY_ID, ALIYUN_ACCESS_KEY_SECRET);
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(15000);
        clientConfiguration.setSocketTimeout(15000);
        clientConfiguration.setMaxConcurrentRequest(8);
        clientConfiguration.setMaxErrorRetry(2);
        OSSClient oSSClient = new OSSClient(this, ServerSetting.rewrite(ALIYUN_ENDPOINT), oSSPlainTextAKSKCredentialProvider, clientConfiguration);
        PutObjectRequest putObjectRequest = new PutObjectRequest(ALIYUN_IMAGE_BUCKET, str2, str);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest2, long j, long j2) {
                Logger2.debug("PutObject", "currentSize: " + j + " totalSize: " + j2);
            }
        });
        oSSClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest2, PutObjectResult putObjectResult) {
                Logger2.debug("PutObject", "UploadSuccess");
                // avatarUrl becomes the current time in milliseconds as a string, for example
                // "1700000000000". updateNickname later sends this value.
                RegisterSetupActivity.this.avatarUrl = "" + System.currentTimeMillis();
                RegisterSetupActivity.this.dismissLoading();
                new File(RegisterSetupActivity.this.photoPath).delete();
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest2, ClientException clientException, ServiceException serviceException) {
                Logger2.debug("PutObject", "fail");
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Logger2.debug("ErrorCode", serviceException.getErrorCode());
                    Logger2.debug("RequestId", serviceException.getRequestId());
                    Logger2.debug("HostId", serviceException.getHostId());
                    Logger2.debug("RawMessage", serviceException.getRawMessage());
                }
                // On failure the loading dialog closes and the photo file is kept.
                ToastUtils.showShortToastOnce(RegisterSetupActivity.this, "上传失败", 0);
                RegisterSetupActivity.this.dismissLoading();
            }
        });
    }

    private void startCrop(String str) {
        ClipImageActivity.start2(this, str, 3, this.photoPath);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the _data column of the first row, or null when there is no row. The cursor is
     * always closed. getColumnIndexOrThrow throws if the provider has no _data column.
     */
    public static String getDataColumn(Context context, Uri uri, String str, String[] strArr) {
        Cursor cursor = null;
        String[] strArr2 = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, strArr2, str, strArr, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
