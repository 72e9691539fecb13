/*
 * Shows a full-screen pager over an image list that arrives as a JSON string extra, and acts on
 * whichever page is selected: sharing it to the WEIXIN or QQ share targets, setting it as an
 * avatar through the tauth SDK, saving it to external storage, or removing it from the list.
 * onCreate parses the extras, but the pager is only built on the first onResume, and every click
 * handler reads the shared selectedIndex and imageList. Actions that need the file first fetch it
 * through Glide's downloadOnly on a worker thread and then pass the cached file on. Finishing
 * through initScreenWidth returns the shrunken list as a result only if an image was removed.
 */
package com.landedor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.landedor.ui.R;
import com.landedor.ui.adapter.PreviewPagerAdapter;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.ExternalStorageDialog;
import com.landedor.ui.dialog.PermissionDialog;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.util.ShareHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.Md5Utils;
import shouji.gexing.framework.utils.StorageUtils2;
import shouji.gexing.framework.utils.ToastUtils;

public class PreviewTouxiangActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView deleteImg;
    private ViewPager viewPager;

    private View wexinLayout;
    private View qqLayout;
    private View setHeadImgView;
    private View saveLocalView;

    private PreviewPagerAdapter adapter;
    /**
     * Decoded from the "imgList" extra; stays null when the intent carries no extras, and shrinks
     * in place as images are deleted.
     */
    private List<EditPicDataImgInfo> imageList;

    // 当前位置
    private int selectedIndex = 0;
    /**
     * Decides which action buttons setupListeners shows; the values checked are "touxiang",
     * "biaoqing", "qianming" and "bizhi".
     */
    private String sucaiType;
    /**
     * When equal to "intent_from_detail" the delete button is hidden; it is also handed to the
     * adapter through setUrl.
     */
    private String fromWhere;
    // 图片是否删除过，删除过则在退出时返回新的列表
    private boolean imageDeleted = false;

    // 控制界面只设置一次数据
    private boolean firstResume = true;

    /**
     * Order matters: the extras must be parsed before setupListeners, because it reads fromWhere
     * and sucaiType to choose which buttons are visible. The pager itself waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(R.color.black);
        setContentView(R.layout.activity_preview_touxiang);
        setupStatusBar();
        initViews();
        setupListeners();
    }

    /**
     * Reads the launch extras: the JSON image list, the source and type tags, and the starting
     * page, which defaults to 0 when absent.
     */
    private void setupStatusBar() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String imageListStr = intent.getStringExtra("imgList");
            fromWhere = intent.getStringExtra("intent_from_where");
            sucaiType = intent.getStringExtra("sucai_type");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // EditPicDataImgInfo objects rather than generic maps.
            Type type = new TypeToken<ArrayList<EditPicDataImgInfo>>() {
            }.getType();
            imageList = new Gson().fromJson(imageListStr, type);
            selectedIndex = intent.getIntExtra("selectedIndex", 0);
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        deleteImg = (ImageView) findViewById(R.id.delete_img);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        wexinLayout = findViewById(R.id.ll_send_to_wexin);
        qqLayout = findViewById(R.id.ll_send_to_qq);

        setHeadImgView = findViewById(R.id.tv_set_qq_head_img);
        saveLocalView = findViewById(R.id.tv_save_img_local);
    }

    /**
     * The title is a 1-based position over the list size: selectedIndex 2 with 5 images reads
     * "3/5", and a null list reads "1/0". An offscreen limit of 3 keeps up to three pages on each
     * side of the current one built.
     */
    private void setupPager() {
        titleText.setText((selectedIndex + 1) + "/" + (imageList == null ? 0 : imageList.size()));
        adapter = new PreviewPagerAdapter(imageList, this);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Set after the adapter, so the pager has pages to jump to.
        viewPager.setCurrentItem(selectedIndex);
        adapter.setUrl(fromWhere);
    }

    private void setupListeners() {
        findViewById(R.id.returnhome_img).setOnClickListener(this);

        if ("intent_from_detail".equals(fromWhere)) {
            deleteImg.setVisibility(View.GONE);
        } else {
            deleteImg.setVisibility(View.VISIBLE);
        }
        deleteImg.setOnClickListener(this);

        wexinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        setHeadImgView.setOnClickListener(this);
        saveLocalView.setOnClickListener(this);
        // For "touxiang" both share rows are hidden and the avatar button keeps its layout
        // visibility. The three share-capable types show both share rows and hide the avatar
        // button. Any other type, or null, hides all four actions.
        if ("touxiang".equals(sucaiType)) {
            wexinLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            saveLocalView.setVisibility(View.VISIBLE);
        } else if ("biaoqing".equals(sucaiType) || "qianming".equals(sucaiType) || "bizhi".equals(sucaiType)) {
            wexinLayout.setVisibility(View.VISIBLE);
            qqLayout.setVisibility(View.VISIBLE);
            setHeadImgView.setVisibility(View.GONE);
            saveLocalView.setVisibility(View.VISIBLE);
        } else {
            wexinLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            setHeadImgView.setVisibility(View.GONE);
            saveLocalView.setVisibility(View.GONE);
        }

        // Keeps selectedIndex in step with swipes, since every action reads it, and dismisses any
        // toast left over from the previous page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                titleText.setText((selectedIndex + 1) + "/" + (imageList == null ? 0 : imageList.size()));
                ToastUtils.cancelToast();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * file: URI of the Glide-cached copy of the chosen image. It is written on the UI thread
     * before setQqAvatar and read again by the login listener after a login round trip.
     */
    private String avatarUri = "";

    /**
     * Passes avatarUri under the "picture" key with a null listener, so the outcome of the avatar
     * call is not reported back here.
     */
    private void setQqAvatar() {
        final Bundle params = new Bundle();
        params.putString("picture", avatarUri);
        // Session 无效时先登录，登录成功后再设置头像
        Tencent tencent = MyApplication.getInstance().tencent;
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", createLoginListener());
        } else {
            tencent.setAvatar(this, params, null);
        }
    }

    /**
     * onComplete stores the openid and access token on the shared instance and then sets the
     * avatar. The avatar call also runs when reading the token fields threw, because the
     * JSONException is only logged. Errors and cancellation are ignored.
     */
    private IUiListener createLoginListener() {
        return new IUiListener() {
            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject obj = (JSONObject) response;
                    String accessToken = obj.getString("access_token");
                    String expires = obj.getString("expires_in");
                    String openID = obj.getString("openid");
                    MyApplication.getInstance().tencent.setOpenId(openID);
                    MyApplication.getInstance().tencent.setAccessToken(accessToken, expires);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final Bundle params = new Bundle();
                params.putString("picture", avatarUri);
                MyApplication.getInstance().tencent.setAvatar(PreviewTouxiangActivity.this, params, null);
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * For request codes 11101 and 10102 the result is forwarded to the SDK with a fresh login
     * listener, and that listener's onComplete then makes the avatar call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11101 || requestCode == 10102) {
            if (MyApplication.getInstance().tencent != null)
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        createLoginListener());
        }
    }

    /**
     * The target name is the MD5 of the source path plus ".gif" when the path ends in .gif in any
     * case, and ".jpg" otherwise. For example, ".../a.GIF" becomes <md5>.gif in the gexing folder.
     * Saving the same path twice is caught by the existence check.
     */
    private void saveImageLocal() {
        try {
            final String path = imageList.get(selectedIndex).getPath();
            File sdcard = Environment.getExternalStorageDirectory();
            String suff = ".jpg";
            if (path.toLowerCase().endsWith(".gif")) {
                suff = ".gif";
            }
            String fileName = Md5Utils.md5(path) + suff;
            final File target = new File(sdcard.getAbsolutePath() + "/gexing/", fileName);
            target.getParentFile().mkdirs();
            if (target.exists()) {
                ToastUtils.showToast(currentActivity, getString(R.string.hint_have_saved));
            } else {
                // Glide's get() blocks until the download finishes, so the work runs on a worker
                // thread. The toast is posted back to the UI thread, while scanMedia is called
                // from the worker.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // 将文件先保存在glide的缓存
                            File temp = Glide.with(PreviewTouxiangActivity.this).downloadOnly().load(path).submit().get();
                            if (temp != null && temp.exists()) {
                                // Checked again after the download, so a copy made in the meantime
                                // is not overwritten. The success toast still shows in that case.
                                if (!target.exists()) {
                                    StorageUtils2.copyFile(temp.toString(), target.toString());
                                }
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(currentActivity,
                                                getString(R.string.hint_save_success));

                                    }
                                });
                                // Registers the new file with the media store so gallery apps can
                                // list it.
                                scanMedia(currentActivity, target);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes through initScreenWidth, which returns the edited list when images were
     * deleted.
     */
    @Override
    public void onBackPressed() {
        initScreenWidth();
    }

    /**
     * Runs on a worker thread because Glide's get() blocks until the file is cached. Everything
     * other than a gif sent to WEIXIN goes out as a UMImage, including gifs sent to QQ. Both kinds
     * of share use an empty title and text.
     */
    private void shareImage(final SHARE_MEDIA platform) {
        final String path = imageList.get(selectedIndex).getPath();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // 将文件先保存在glide的缓存
                    File temp = Glide.with(PreviewTouxiangActivity.this).downloadOnly().load(path).submit().get();
                    if (temp != null && temp.exists()) {
                        if (path.toLowerCase().endsWith(".gif") && platform == SHARE_MEDIA.WEIXIN) {
                            // 动图分享到微信时以表情发送
                            UMEmoji emoji = new UMEmoji(PreviewTouxiangActivity.this, temp);
                            UMImage thumbImg = new UMImage(PreviewTouxiangActivity.this, R.drawable.app_icon_share);
                            emoji.setThumb(thumbImg);
                            ShareHelper.getInstance().share(currentActivity, platform, "", "",
                                    "http://m.landedor.com",
                                    emoji, null);
                        } else {
                            UMImage umImage = new UMImage(currentActivity, temp);
                            ShareHelper.getInstance().share(currentActivity, platform, "", "",
                                    "http://m.landedor.com",
                                    umImage, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnhome_img:
                initScreenWidth();
                break;

            case R.id.ll_send_to_wexin:
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                // The share only starts when the target client is installed. Otherwise a hint
                // toast is shown and nothing is downloaded.
                if (UMShareAPI.get(currentActivity).isInstall(currentActivity, platform)) {
                    shareImage(platform);
                } else {
                    Toast.makeText(currentActivity, R.string.hint_install_weixin_client, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_send_to_qq:
                platform = SHARE_MEDIA.QQ;
                if (UMShareAPI.get(currentActivity).isInstall(currentActivity, platform)) {
                    shareImage(platform);
                } else {
                    Toast.makeText(currentActivity, R.string.hint_install_qq_client, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_set_qq_head_img:
                // Captured before the thread starts, so a swipe during the download does not
                // change which image is used. avatarUri is then set on the UI thread just before
                // setQqAvatar reads it.
                final EditPicDataImgInfo imageInfo = imageList.get(selectedIndex);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            final File temp = Glide.with(PreviewTouxiangActivity.this).downloadOnly().load(imageInfo.getPath()).submit()
                                    .get();
                            if (temp != null && temp.exists()) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        avatarUri = temp.toURI().toString();
                                        setQqAvatar();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.tv_save_img_local:
                // Write access can only be missing on API 23 and above. In that case a dialog is
                // shown instead of saving, and nothing is saved until the button is tapped again.
                if (hasWriteDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ExternalStorageDialog dialog = new ExternalStorageDialog(this);
                    dialog.setNeedStorage(hasWriteDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    dialog.show();
                } else {
                    saveImageLocal();
                }
                break;

            case R.id.delete_img:
                // Marks the list as changed, so finishing returns it as a result.
                if (!imageDeleted) {
                    imageDeleted = true;
                }

                // If the list is empty after the removal, the activity finishes at once and
                // returns the empty list.
                imageList.remove(selectedIndex);
                if (imageList == null || imageList.size() == 0) {
                    initScreenWidth();
                    break;
                }
                // The adapter gets the shrunken list and the old index. Deleting index 1 of 3
                // leaves 2 items and shows "2/2". Deleting index 2 of 3 leaves selectedIndex equal
                // to the new size, so this block skips the title update.
                adapter.setImages(imageList, selectedIndex);
                if (selectedIndex != imageList.size()) {
                    if (selectedIndex <= 0) {
                        selectedIndex = 0;
                    }
                    titleText.setText((selectedIndex + 1) + "/" + (imageList != null ? imageList.size() : 0));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Finishes the activity. Only when an image was deleted does it first set result code 10002,
     * with the current list as JSON under "imgList", the key the list arrived under.
     */
    private void initScreenWidth() {
        if (imageDeleted) {
            Intent intent = new Intent();
            intent.putExtra("imgList", new Gson().toJson(imageList));
            setResult(10002, intent);
        }
        finish();
    }

    /**
     * For request 10000, collects every permission the user denied and lists them in a
     * PermissionDialog. If all were granted nothing happens, and the save is not retried here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10000 && grantResults != null) {
            Set<String> denieds = new HashSet<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denieds.add(permissions[i]);
                }
            }
            if (!denieds.isEmpty()) {
                PermissionDialog dialog = new PermissionDialog(this);
                dialog.setPermissions(denieds);
                dialog.show();
            }
        }
    }

    /**
     * Guarded so that returning from the share or login screens does not create a new adapter or
     * reset the title.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            setupPager();
        }
    }

    /**
     * Below API 23 permissions are granted at install, so this reports false. Otherwise it is true
     * for any result other than PERMISSION_GRANTED.
     */
    private boolean hasWriteDenied(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Start file scan.
     *
     * @param file Picture file.
     */
    public static void scanMedia(Context context, File file) {
        // On the very first call, tracked by the "first_scan" flag in the "mcc" preferences, every
        // regular file in the target's folder is scanned. Later calls scan only the given file.
        // The flag is cleared before the folder is listed, so a failed listing is not repeated on
        // a later call.
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("mcc", Context.MODE_PRIVATE);
        if (sp.getBoolean("first_scan", true)) {
            // 首次扫描整个目录下的文件
            File parent = file.getParentFile();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("first_scan", false);
            editor.apply();
            // Only regular files are kept. listFiles returns null when the folder cannot be read,
            // and the scan is then skipped.
            File[] files = parent.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (pathname.isFile()) {
                        return true;
                    }
                    return false;
                }
            });
            if (files != null) {
                String[] paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i] = files[i].getAbsolutePath();
                }
                // Null MIME types and a null callback: the scanner infers the types itself and no
                // completion is reported.
                MediaScannerConnection.scanFile(appContext, paths, null, null);
            }
        } else {
            MediaScannerConnection.scanFile(appContext, new String[] {
                    file.getAbsolutePath()
            }, null, null);
        }
    }
}
