/*
 * Walks the user through cropping a list of images one at a time and then hands the results on.
 * The list arrives as JSON in the "imgList" extra, and EditPicAdapter holds it along with the
 * current selection. loadCurrentImage loads the selected picture into ClipImageLayout. Pressing
 * the confirm text crops on a worker thread, saves the crop to a new file, and marks the image
 * with status 2. The handler on the UI thread then moves to the next image, and once the last
 * image is cropped saveAndReturn either returns the JSON to the caller or forwards it to
 * PublishPicDataActivity. Cancelling through the title or back always goes through a confirmation
 * dialog.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.EditPicAdapter;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.ConfirmDialog;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.util.BitmapUtils;
import com.landedor.ui.view.ClipImageLayout;
import com.landedor.ui.view.NormalTitleLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EditPicDataActivity extends BaseActivity implements View.OnClickListener {
    private NormalTitleLayout titleLayout;

    private ClipImageLayout clipImageLayout;
    private TextView okClipText;
    private RecyclerView imageList;
    private EditPicAdapter imageAdapter;

    // 当前选中的图片
    private EditPicDataImgInfo currentImage;

    private ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;

    /**
     * Makes loadImages run once per activity instance, although onResume calls it on every resume.
     */
    private boolean needsLoad = true;
    /**
     * Defaults used when the intent has no extras: treated as an avatar, and as a first pass that
     * forwards rather than returns a result.
     */
    private boolean isAvatar = true;
    private boolean isAgain = false;

    //缓存图片到内存
    private DisplayImageOptions clipOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(MyApplication.getInstance().cacheInMemoryEnabled)
            .showImageOnLoading(R.drawable.img_sucai_list_pic_default)
            .showImageForEmptyUri(R.drawable.img_sucai_list_pic_default)
            .showImageOnFail(R.drawable.img_sucai_list_pic_default)
            .considerExifParams(true)
            .cacheInMemory(true)
            .build();

    /**
     * Confirming cancel ends the screen through finishWithResult; dismissing the dialog keeps the
     * user cropping.
     */
    private ConfirmDialog.ClipImageDialogListener clipListener = new ConfirmDialog.ClipImageDialogListener() {
        @Override
        public void onSubmit() {
            finishWithResult();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 读取Intent传过来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // The avatar flag is read from the "isTouxiang" key and passed on under the same key.
        isAvatar = intent.getBooleanExtra("isTouxiang", true);
        isAgain = intent.getBooleanExtra("isAgain", false);
    }

    private void loadImages() {
        if (needsLoad) {
            needsLoad = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread only posts back to the UI thread, so parsing and adapter
                    // updates both run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<EditPicDataImgInfo> images = readImageList();
                            if (images != null && images.size() > 0) {
                                imageAdapter.setImages(images);
                                // The first load is delayed by 10 ms, giving the adapter a moment
                                // to apply the list before its selection is read; an empty or
                                // missing list loads nothing.
                                clipImageLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadCurrentImage(false);
                                    }
                                }, 10);
                            }
                        }
                    });
                }
            }).start();
        }
    }




    private void initTitle() {
        titleLayout = (NormalTitleLayout) findViewById(R.id.title);
        titleLayout.setListener(new TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // saveAndReturn returns false after it has set a result or started the next
                // screen, and only then does this finish.
                if (!saveAndReturn()) {
                    finish();
                }
            }

            @Override
            public void onRightClick(View v) {
                showCancelDialog();
            }
        });
    }

    private void initViews() {
        initTitle();
        clipImageLayout = (ClipImageLayout) this.findViewById(R.id.clipImageLayout);
        okClipText = (TextView) this.findViewById(R.id.ok_clip_tv);
        imageList = (RecyclerView) this.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);

        imageAdapter = new EditPicAdapter(this);
        imageList.setAdapter(imageAdapter);

    }

    private boolean saveAndReturn() {
        EditPicDataImgInfo image = imageAdapter.getSelectedImage();
        // Status 2 is set only after a successful crop, so the selected image must already be
        // cropped before leaving; otherwise a toast explains why and the screen stays.
        if (image.getStatus() != 2) {
            Toast.makeText(this, this.getString(R.string.clip_img_no_ok_val), Toast.LENGTH_SHORT).show();
            return true;
        }
        String imagesJson = imageAdapter.getImagesJson();
        if (imagesJson == null || imagesJson.equals("")) {
            return true;
        }
        // When reopened for another pass, the JSON goes back to the caller with 10004 for an
        // avatar or 10003 otherwise; on a first pass it continues to the publish screen.
        if (isAgain) {
            // 裁切完成后将结果返回给调用页面
            Intent data = new Intent();
            data.putExtra("imgList", imagesJson);
            if (isAvatar) {
                setResult(10004, data);
            } else {
                setResult(10003, data);
            }
        } else {
            // 裁切完成后跳转到发布页面
            startForward(new Intent(this, PublishPicDataActivity.class)
                    .putExtra("imgList", imagesJson)
                    .putExtra("isTouxiang", isAvatar)
            );
        }

        return false;
    }

    private void finishWithResult() {
        if (isAgain) {
            // A cancel on another pass returns 10003 with no data; a cancel on a first pass just
            // finishes.
            setResult(10003);
        }
        finish();
    }

    private void bindListeners() {

        okClipText.setOnClickListener(this);
    }


    private void showCancelDialog() {
        if (confirmDialog == null) {
            // One dialog is reused for every cancel request, and the listener is set again before
            // each show.
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setListener(clipListener);
        confirmDialog.showWithButtons(this.getString(R.string.cancle_clip_img_val),
                this.getString(R.string.ok_val), this.getString(R.string.cancle_val));
    }


    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks for confirmation first.
        showCancelDialog();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok_clip_tv) {
            showLoading("裁剪中...");
            // The button is disabled while cropping so a second tap cannot start a parallel crop;
            // the handler or the next load enables it again.
            okClipText.setEnabled(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Cropping and file writing run off the UI thread; the results are written
                    // into currentImage, which the UI thread set in loadCurrentImage and reads
                    // again after the message.
                    Bitmap bitmap = clipImageLayout.clip();
                    if (bitmap != null) {
                        String path = BitmapUtils.getInstance().newImageFilePath(EditPicDataActivity.this);
                        BitmapUtils.getInstance().saveBitmap(bitmap, path);
                        currentImage.setStatus(2);
                        currentImage.setPath(path);
                        currentImage.setSmallUri(path);
                        // Hands control back to the UI thread through the handler, since views
                        // cannot be touched from this worker.
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picdata);
        readIntentExtras();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadImages();
    }

    private void dismissLoading() {
        // The dialog is cleared after dismissal, so the next showLoading builds a fresh one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    private List<EditPicDataImgInfo> readImageList() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        Type type = new TypeToken<ArrayList<EditPicDataImgInfo>>() {}.getType();
        Gson gson = new Gson();
        // Returns whatever Gson builds from the "imgList" string, typed as a list of
        // EditPicDataImgInfo.
        return gson.fromJson(intent.getExtras().getString("imgList"), type);
    }

    private void loadCurrentImage(final boolean animate) {
        okClipText.setEnabled(false);
        currentImage = imageAdapter.getSelectedImage();
        // Reaching a cropped last image means every image is done, so the flow ends here instead
        // of loading again.
        if (currentImage.getStatus() == 2
                && imageAdapter.getSelectedIndex() == imageAdapter.getItemCount() - 1) {
            if (!saveAndReturn() ) {
                finish();
            }
            return;
        }

        showLoading("图片加载中...");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Width and height are read from the options after getSampleSize, then divided by the
        // sample size when it is above 1. For example, 4000×3000 with a sample size of 4 loads at
        // 1000×750.
        int sampleSize = BitmapUtils.getInstance().getSampleSize(currentImage.getPath(), options);
        options.inSampleSize = sampleSize;
        ImageSize imageSize = new ImageSize(options.outWidth, options.outHeight);
        if (sampleSize > 1) {
            imageSize = new ImageSize(options.outWidth / sampleSize, options.outHeight / sampleSize);
        }
        options.inJustDecodeBounds = false;

        // Loads the file through the image loader with exact scaling and RGB_565, which uses two
        // bytes per pixel instead of four. Disk caching follows the application flag, and the
        // result is cached in memory.
        ImageLoader.getInstance().loadImage("file://" + currentImage.getPath(), imageSize, clipOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                dismissLoading();
                okClipText.setEnabled(true);
                // Only loads triggered after a crop animate; the first image is set without
                // animation.
                if (animate) {
                    clipImageLayout.setImageBitmap(loadedImage, animate);
                } else {
                    clipImageLayout.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // On failure the loading dialog closes, but the confirm button stays disabled.
                dismissLoading();
            }
        });
    }

    private void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // If a dialog is already showing, its text is left as it is.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage(text);
            loadingDialog.show();
        }
    }


    /**
     * Created on the UI thread, so handleMessage runs there; message 1 means the current image has
     * just been cropped and saved.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // moveNext reports whether another image could be selected; in either case
                    // loadCurrentImage runs, and it ends the flow when the last image is done.
                    if (imageAdapter.moveNext()) {
                        okClipText.setEnabled(true);
                    }
                    // Scrolls only past the fourth index, keeping the selected thumbnail in view
                    // once the list is longer than the first few items.
                    if (imageAdapter.getSelectedIndex() > 3) {
                        imageList.smoothScrollToPosition(imageAdapter.getSelectedIndex());
                    }
                    dismissLoading();
                    loadCurrentImage(true);
                    break;
            }
        }
    };

}
