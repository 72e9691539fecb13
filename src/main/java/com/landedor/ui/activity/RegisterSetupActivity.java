/*
 * Runs a three-step account setup screen: step 0 registers a phone account with a password, step 1
 * resets the password, and step 2 sets a nickname and an optional avatar. The current step is
 * stored as the register button's tag by setStep and read back by onClick and onBackPressed, and
 * which layouts are visible follows from it. For the avatar, a picker dialog leads to the camera
 * or the gallery, then to a crop screen, then to an upload on a background thread. A successful
 * upload fills avatarUrl, which the nickname request sends later. One loading dialog is shared:
 * validatePassword and updateNickname show it, and the request callbacks and onDestroy dismiss it.
 */
package com.landedor.ui.activity;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public class RegisterSetupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The credentials, endpoint and bucket are read only by uploadAvatar, and the endpoint passes
     * through ServerSetting.rewrite before the client uses it.
     */
    private static final String ALIYUN_ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    private static final String ALIYUN_ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";
    private static final String ALIYUN_ENDPOINT = "http://oss-cn-beijing.aliyuncs.com";
    private static final String ALIYUN_IMAGE_BUCKET = "gxavatar";
    /**
     * Phone and authNum come from the intent extras and are sent with both the register and the
     * reset request; validatePassword stops either request when one of them is null.
     */
    private String authNum;
    /**
     * Assigned only in the upload success callback, so it stays null until an avatar upload
     * finishes, and updateNickname sends whatever it holds at that moment.
     */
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
    /**
     * Built by setStep(2) from the external storage directory and the user's uid. The same file is
     * the camera output, the crop output and the upload source, and it is deleted after a
     * successful upload.
     */
    private String photoPath;
    /**
     * Points at photoPath: a FileProvider content uri on API 24 and above, a file uri below that.
     * Like photoPath, it is set only by setStep(2).
     */
    private Uri photoUri;
    private TextView registerButton;
    private TextView titleView;

    /**
     * Setting the field to null makes the next showLoading build a new dialog instead of reusing
     * this one.
     */
    private void dismissLoading() {
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = null;
        }
    }

    /**
     * validatePassword has already shown the loading dialog whenever it returns a password, so
     * both the data and the failure callback below dismiss it.
     */
    private void resetPassword() {
        String password = validatePassword();
        if (password == null) {
            return;
        }
        // On success, stores the returned user if there is one, then opens MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK and posts LoginEvent.
        ApiClient.getInstance().resetPasswordWithVcode(this, this.phone, this.authNum, password, new JsonResponseListener<TutuUsers>(this) {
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
                startActivity(new Intent(RegisterSetupActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                super.handleFailure(statusCode, headers, message, throwable);
                RegisterSetupActivity.this.dismissLoading();
            }
        });
    }

    /**
     * isForgot=true selects step 1 (reset) and anything else selects step 0 (register). With no
     * extras at all, setStep never runs and the button has no tag; onClick's catch then absorbs
     * the failed cast.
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
     * Returns the password, or null after a toast. The checks run in order: missing phone or code,
     * empty text, fewer than 6 characters. For example, "12345" fails with a toast and "123456"
     * passes. On success it also shows the loading dialog, so the caller must make sure it is
     * dismissed.
     */
    private String validatePassword() {
        if (this.phone == null || this.authNum == null) {
            Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
            return null;
        } else if (this.passwordEdit.getText() == null || this.passwordEdit.getText().toString().equals("")) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return null;
        } else if (this.passwordEdit.getText().length() < 6) {
            Toast.makeText(this, "您输入的密码小于6位数", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            showLoading();
            return this.passwordEdit.getText().toString();
        }
    }

    /**
     * Any edit to the nickname hides and clears the server error that updateNickname's failure
     * callback may have put under the field.
     */
    private TextWatcher createNicknameWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                RegisterSetupActivity.this.nicknameTipsView.setVisibility(View.GONE);
                RegisterSetupActivity.this.nicknameTipsView.setText(null);
            }
        };
    }

    /**
     * Must run before readIntentExtras, because setStep writes to these views.
     */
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

    /**
     * The dialog is created once and reused. Each choice acts only while external storage reports
     * "mounted"; otherwise the dialog stays open and nothing starts.
     */
    private void showAvatarDialog() {
        if (this.avatarDialog == null) {
            this.avatarDialog = new SelectImageDialog(this);
            this.avatarDialog.setListener(new SelectImageDialog.OnSelectListener() {
                @Override
                public void onPictureSelected(View view) {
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
     * An empty nickname gets a toast and no request. An avatar is optional, because updateNickname
     * sends avatarUrl even when it is null.
     */
    private void validateNickname() {
        if (this.nicknameEdit.getText() == null || this.nicknameEdit.getText().toString().equals("")) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            updateNickname();
        }
    }

    /**
     * On success the login is saved before setStep(2), which reads the current user's uid to build
     * photoPath. The "can_change_pwd" flag is then written to the "mcc" preferences. On failure
     * the server message is shown as a toast.
     */
    private void register() {
        String password = validatePassword();
        if (password == null) {
            return;
        }
        ApiClient.getInstance().phoneReg(this, this.phone, this.authNum, password, new JsonResponseListener<TutuUsers>(this) {
            @Override
            public void handleData(TutuUsers tutuUsers) throws JSONException {
                UserSessionManager.getInstance().saveLogin(RegisterSetupActivity.this, tutuUsers);
                RegisterSetupActivity.this.dismissLoading();
                RegisterSetupActivity.this.setStep(2);
                SharedPreferences.Editor edit = RegisterSetupActivity.this.currentActivity.getSharedPreferences("mcc", Context.MODE_PRIVATE).edit();
                edit.putBoolean("can_change_pwd", true);
                edit.apply();
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                super.handleFailure(statusCode, headers, message, throwable);
                RegisterSetupActivity.this.dismissLoading();
                Toast.makeText(RegisterSetupActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns early when the dialog is already showing, so repeated calls do not show it twice.
     * The user can cancel it.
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

    /**
     * Sends the nickname and avatarUrl, with null for the other two fields. A failure toasts the
     * message and also shows it under the nickname field, unless the message is empty. A success
     * replaces the application's user with the returned userinfo and opens MainActivity with
     * FLAG_ACTIVITY_CLEAR_TASK.
     */
    private void updateNickname() {
        showLoading();
        ApiClient.getInstance().setUserInfo(this, this.nicknameEdit.getText().toString(), null, this.avatarUrl, null, new JsonResponseListener<MemberEntity>(this) {
            @Override
            public void handleFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                super.handleFailure(statusCode, headers, message, throwable);
                ToastUtils.showShortToastOnce(RegisterSetupActivity.this, message, 0);
                if (message == null || message.equals("")) {
                    return;
                }
                RegisterSetupActivity.this.nicknameTipsView.setText(message);
                RegisterSetupActivity.this.nicknameTipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void handleData(MemberEntity memberEntity) {
                Logger2.debug("update succeed");
                ToastUtils.showShortToastOnce(RegisterSetupActivity.this, "设置成功", 0);
                TutuUsers userinfo = memberEntity.getUserinfo();
                MyApplication.getInstance().setUser(userinfo);
                startActivity(new Intent(RegisterSetupActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            @Override
            public void dismissLoading() {
                super.dismissLoading();
                RegisterSetupActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Request code 1; onActivityResult turns the returned uri into a file path with getFilePath
     * before cropping.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * The "output" extra tells the camera to write the full image to photoUri, which is why
     * request code 2 crops photoPath and does not read the returned intent. The avatar dialog can
     * only open when a current user exists, and setStep(2) needs that user to have set photoUri.
     */
    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.photoUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the uri is a FileProvider content uri. FLAG_GRANT_READ_URI_PERMISSION
            // lets the camera app access it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Request codes are 1 for gallery, 2 for camera and 3 for crop. Any result other than
     * RESULT_OK is ignored. Gallery and camera images both go through crop, whose output path
     * is photoPath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // Crop needs a file path; getFilePath returns null for sources it cannot resolve, and
            // that null is passed to the crop screen as is.
            startCrop(getFilePath(this, data.getData()));
        } else if (requestCode == 2) {
            startCrop(this.photoPath);
        } else if (requestCode == 3) {
            // The crop screen returns its result path in the "crop_image" extra, which is decoded
            // only for the preview. The upload reads photoPath, which startCrop gave the crop
            // screen as its output path.
            Bitmap croppedImage = BitmapFactory.decodeFile(data.getStringExtra("crop_image"));
            this.avatarView.setImageBitmap(croppedImage);
            showLoading();
            // The OSS client is built and the put is started off the UI thread. An IOException is
            // only printed, and in that case nothing here dismisses the loading dialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The object key is the uid as a string, matching the file name that
                        // setStep(2) gave photoPath.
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
        // On the nickname step the password layout is GONE, so toolbar back returns to step 0
        // instead of leaving.
        if (this.passwordLayout.getVisibility() == View.GONE) {
            setStep(0);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // On step 2 with the password layout hidden, system back returns to step 0. In every other
        // case the default back behaviour runs.
        int step = ((Integer) this.registerButton.getTag()).intValue();
        if (this.passwordLayout.getVisibility() == View.GONE && step == 2) {
            setStep(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar picker is ignored until a current user exists. The register button dispatches
        // on its tag, and any exception from that dispatch is swallowed.
        switch (view.getId()) {
            case R.id.headImage_layout:
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    return;
                }
                showAvatarDialog();
                return;
            case R.id.register_setup_button:
                try {
                    dispatchStep(((Integer) this.registerButton.getTag()).intValue());
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case R.id.register_setup_password_delete:
                this.passwordEdit.setText(null);
                return;
            case R.id.setup_nickname_delete:
                this.nicknameEdit.setText(null);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_setup);
        // Views must be bound before the extras choose a step, because setStep writes to them.
        bindViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared dialog so it is not left showing after the activity is destroyed.
        dismissLoading();
    }

    /**
     * For request code 10000, collects each permission whose result is PERMISSION_DENIED into a
     * set, which drops duplicates. If all permissions are granted, no dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null grantResults array, or any other request code, is ignored.
        if (requestCode == 10000 && grantResults != null) {
            Set<String> deniedPermissions = new HashSet<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                PermissionDialog permissionDialog = new PermissionDialog(this);
                permissionDialog.setPermissions(deniedPermissions);
                permissionDialog.show();
            }
        }
    }

    /**
     * Turns a picker uri into a file system path. On API 19 and above, document uris are handled
     * by provider: for external storage, "primary:DCIM/a.jpg" splits into "primary" and
     * "DCIM/a.jpg" and becomes the external directory + "/DCIM/a.jpg", while a non-primary volume
     * returns null. A downloads id is appended to the public downloads uri and queried. Plain
     * content uris are queried for _data, except for the photos provider, which returns the last
     * path segment. File uris return their path, and any other scheme returns null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePath(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // The document id must be numeric, because it is parsed as a long and appended as
                // the row id.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
            } else {
                if (isMediaDocument(uri)) {
                    // A media document id such as "image:42" is split so that "image" picks the
                    // Images table and "42" becomes the _id selection argument.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // An unrecognised media type leaves contentUri null for the query.
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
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

    /**
     * Tag 0 registers, 1 resets the password and 2 submits the nickname; any other value does
     * nothing.
     */
    private void dispatchStep(int step) {
        if (step == 0) {
            register();
        } else if (step == 1) {
            resetPassword();
        } else if (step == 2) {
            validateNickname();
        }
    }

    /**
     * Every call first hides the nickname error. Steps 0 and 1 show the password layout and differ
     * only in the button label. Step 2 swaps in the nickname layout and prepares the photo path
     * and uri. Any other value changes nothing else and leaves the tag as it was.
     */
    private void setStep(int step) {
        this.nicknameTipsView.setVisibility(View.GONE);
        if (step != 0) {
            if (step != 1) {
                if (step == 2) {
                    this.titleView.setText(getResources().getString(R.string.register_setup_title2));
                    this.registerButton.setText(getResources().getString(R.string.register_setup_comein_live_val));
                    this.registerButton.setTag(2);

                    this.nicknameHeadLayout.setVisibility(View.VISIBLE);
                    this.passwordLayout.setVisibility(View.GONE);

                    // There is no file extension; the file is named by the uid alone, the same
                    // value later used as the OSS object key.
                    this.photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + MyApplication.getInstance().getCurrentUser().getUid();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority string must match a FileProvider declared for the app, or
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
            this.nicknameHeadLayout.setVisibility(View.GONE);
            this.passwordLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.titleView.setText(getResources().getString(R.string.register_setup_title1));
        this.registerButton.setText(getResources().getString(R.string.register_setup_next_val));
        this.registerButton.setTag(0);
        this.nicknameHeadLayout.setVisibility(View.GONE);
        this.passwordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * localPath is the local file path and objectKey is the object key. Connection and socket
     * timeouts are 15000 ms, with at most 2 retries on error. The put is asynchronous, so this
     * method returns before the upload finishes.
     */
    private void uploadAvatar(String localPath, String objectKey) throws IOException {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ALIYUN_ACCESS_KEY_ID, ALIYUN_ACCESS_KEY_SECRET);
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(15000);
        clientConfiguration.setSocketTimeout(15000);
        // Up to 8 requests may run at once; a new client is built on each call.
        clientConfiguration.setMaxConcurrentRequest(8);
        clientConfiguration.setMaxErrorRetry(2);
        OSSClient ossClient = new OSSClient(this, ServerSetting.rewrite(ALIYUN_ENDPOINT), credentialProvider, clientConfiguration);
        PutObjectRequest putObjectRequest = new PutObjectRequest(ALIYUN_IMAGE_BUCKET, objectKey, localPath);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger2.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger2.debug("PutObject", "UploadSuccess");
                // Stores the current time in milliseconds as avatarUrl, and updateNickname later
                // sends this value.
                RegisterSetupActivity.this.avatarUrl = "" + System.currentTimeMillis();
                RegisterSetupActivity.this.dismissLoading();
                // Removes the local file once it is uploaded; the next camera or crop run writes
                // it again at the same path.
                new File(RegisterSetupActivity.this.photoPath).delete();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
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
                // Each failure, whether client-side or from the service, ends with a toast and the
                // dialog being dismissed.
                ToastUtils.showShortToastOnce(RegisterSetupActivity.this, "上传失败", 0);
                RegisterSetupActivity.this.dismissLoading();
            }
        });
    }

    private void startCrop(String imagePath) {
        // Request code 3; photoPath is passed as the crop output path, so the cropped image
        // overwrites the same file that the camera wrote to.
        ClipImageActivity.start2(this, imagePath, 3, this.photoPath);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Queries only the _data column and returns the value from the first row. It returns null when
     * the query gives no cursor or no rows, and the cursor is closed in finally even when
     * getColumnIndexOrThrow throws for a missing column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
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
