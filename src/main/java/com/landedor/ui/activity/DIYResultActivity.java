/*
 * Shows a finished DIY image from the "path" extra, publishes it when a user is signed in, and
 * offers sharing through ShareHelper or the chat room. Publishing wraps the path in a one-item
 * list, shows a loading dialog and starts a PublishUploader, whose listener dismisses the dialog
 * when it reports back. A local "on_path" broadcast carries another image path in "path_s". The
 * receiver posts that path with templateId and fills the thumbnail views with the returned
 * pictures. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.landedor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.model.DIYData;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.PublishDataInfoEntity;
import com.landedor.ui.util.PublishSubmitter;
import com.landedor.ui.util.PublishUploader;
import com.landedor.ui.util.ShareHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DIYResultActivity extends BaseActivity {
    private String imagePath;
    /**
     * Template id from the intent, sent with each upload triggered by a broadcast.
     */
    private String templateId;
    private LoadingDialog loadingDialog;

    @Override
    public void onBack(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diyresult);
        imagePath = getIntent().getStringExtra("path");
        templateId = getIntent().getStringExtra("templateid");
        ((TextView) this.findViewById(R.id.tv_title)).setText(this.getString(R.string.home_diy));
        ((TextView) this.findViewById(R.id.tv_more)).setText(this.getString(R.string.finish));
        this.findViewById(R.id.rl_more).setVisibility(View.VISIBLE);
        // With no path, display and publishing are skipped, but the receiver is still registered
        // below.
        if (imagePath != null && !imagePath.isEmpty()) {
            ImageLoader.getInstance().displayImage("file://" + imagePath, (ImageView) this.findViewById(R.id.ic_result));
            List<EditPicDataImgInfo> list = new ArrayList<>();
            list.add(new EditPicDataImgInfo(imagePath, 2));
            publishDiy(list);
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Listens for path broadcasts for the life of the activity; onDestroy unregisters the same
        // receiver.
        manager.registerReceiver(pathReceiver, new IntentFilter("on_path"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(pathReceiver);
        super.onDestroy();
    }

    public void onMore(View v) {
        finish();
    }

    public void onMoreClick(View v) {
        startActivity(new Intent(this, MyDIYActivity.class));
    }

    /**
     * Thumbnail views filled in order by the receiver: item i of the response goes to
     * thumbnailIds[i].
     */
    private int[] thumbnailIds = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};

    private String picPath = "";
    private BroadcastReceiver pathReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // picPath keeps the last path received, and each broadcast sends a new upload request.
            picPath = intent.getStringExtra("path_s");
            ApiClient.getInstance().postDiyEmoticon(DIYResultActivity.this, picPath, templateId, new JsonResponseListener<List<DIYData>>(DIYResultActivity.this) {
                @Override
                public void handleData(List<DIYData> data) throws JSONException {
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            ImageLoader.getInstance().displayImage(data.get(i).getPicurl(), ((ImageView) findViewById(thumbnailIds[i])));
                        }
                    }
                }
            });

        }
    };

    private PublishSubmitter.PublishResultListener publishListener = new PublishSubmitter.PublishResultListener() {
        @Override
        public void onResult(boolean isSucc) {
            // The screen stays open after publishing, whether or not it succeeded, with the
            // loading dialog dismissed; 完成 closes it.
            initScreenWidth();

        }
    };

    /**
     * Dismisses and clears the loading dialog only when it is showing; a dialog that exists but is
     * hidden is kept for reuse.
     */
    private void initScreenWidth() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Reuses an existing dialog or creates one, then shows it with the publishing message.
     */
    private void setupStatusBar() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("发布中...");
        loadingDialog.show();
    }

    public void share2wx(View v) {
        // Shares the image file from imagePath on disk.
        UMImage umImage = new UMImage(this, new File(imagePath));
        ShareHelper.getInstance().shareImageToMedia(this, umImage, SHARE_MEDIA.WEIXIN);
    }

    public void share2qq(View v) {
        UMImage umImage = new UMImage(this, new File(imagePath));
        ShareHelper.getInstance().shareImageToMedia(this, umImage, SHARE_MEDIA.QQ);
    }

    public void share2Chatroom(View v) {
        startActivity(new Intent(this, ChatRoomActivity.class).putExtra("path", imagePath));
    }

    private void publishDiy(List<EditPicDataImgInfo> list) {
        // With no signed-in user, the method returns before the dialog or upload starts, so the
        // image is only shown.
        if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        setupStatusBar();
        // Publishes as type "diy" with an empty tag and title.
        PublishDataInfoEntity dataInfoEntity = new PublishDataInfoEntity("diy", list);
        dataInfoEntity.setTag("");
        dataInfoEntity.setTitle("");
        PublishUploader publishFactory = new PublishUploader(this, dataInfoEntity, publishListener);
        publishFactory.start();
    }


}
