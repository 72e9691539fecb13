/*
 * Lets the user pick one or more images from the device's image folders and passes the selection
 * on as JSON. onCreate reads the launch extras, builds the title bar, the image grid and the
 * folder panel, and then, after a 20 ms delay, runs LoadAlbumTask. That task fills ImageFinder's
 * folder map off the main thread and shows the list stored under the empty key. Tapping the title
 * adds or removes the folder panel; onImagesSelected switches folders and onImageSelected
 * refreshes the count text. Confirm forwards or returns the adapter's selectedImages depending on
 * isTouxiang, justNeedResult and isAgain.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landedor.ui.R;
import com.landedor.ui.adapter.ChooseImgGridAdapter;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.ImageFileCallback;
import com.landedor.ui.listener.ImageFilesCallback;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.ImageFileEntity;
import com.landedor.ui.model.PhotoAlbumLVItem;
import com.landedor.ui.util.ImageFinder;
import com.landedor.ui.ui.ChooseImageFolderUI;
import com.landedor.ui.view.NormalTitleLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import shouji.gexing.framework.utils.ToastUtils;

/**
 * 实现"选图"功能，需要启动此界面，此界面支持单选和多选。
 */
public class ChooseImageActivity extends BaseActivity implements View.OnClickListener, ImageFilesCallback, ImageFileCallback {
    private NormalTitleLayout titleLayout;
    private GridView gridView;
    private FrameLayout contentLayout;
    private ChooseImageFolderUI folderView;
    private TextView tipTextView;
    private String title = "";
    private ChooseImgGridAdapter imageAdapter;

    /**
     * Guards startLoadingImages so the album task runs at most once per instance; onDestroy sets
     * it back to true.
     */
    private boolean needsLoad = true;
    private boolean isTouxiang = true;
    private String sucaiType;
    private boolean isAgain = false;
    /**
     * Upper limit on selected images handed to the adapter; replaced by the maxSize extra, which
     * also defaults to 30.
     */
    private int maxSize = 30;
    private boolean justNeedResult = false;
    /**
     * JSON of an earlier selection, read only when isAgain is set; the adapter restores it and
     * onPostExecute numbers the matching grid items.
     */
    private String choosedList = null;
    private int listSize = 0;

    private Gson gson = new Gson();

    /**
     * Title bar actions: confirm forwards the selection, back closes the screen, and tapping the
     * title toggles the folder panel.
     */
    private TitleClickListener clickListener = new TitleClickListener() {
        @Override
        public void onConfirmClick(View v) {
            super.onConfirmClick(v);

            initScreenWidth();
        }

        @Override
        public void onBackClick(View v) {
            ChooseImageActivity.this.finish();
        }

        @Override
        public void onSelectClick(View v) {
            // The view's selected state is the single flag that updateFolderPanel reads to decide
            // whether to add or remove the panel.
            v.setSelected(!v.isSelected());

            updateFolderPanel(v);
        }
    };

    /**
     * 跳转至下一个Activity
     */
    private void initScreenWidth() {
        // Forwards the selection. In the isTouxiang mode it starts EditPicDataActivity for request
        // 10001. Otherwise it either returns result code 2 (justNeedResult), returns 10003
        // (isAgain), or starts PublishPicDataActivity.
        if (isTouxiang) {
            Intent intent = new Intent(ChooseImageActivity.this, EditPicDataActivity.class);
            intent.putExtra("isAgain", isAgain);
            // selectedImages is sent as a JSON string so the receiver can rebuild the list from
            // one String extra.
            intent.putExtra("imgList", gson.toJson(imageAdapter.selectedImages));
            intent.putExtra("isTouxiang", isTouxiang);
            this.startActivityForResult(intent, 10001);
            // When isAgain is false the screen closes right away instead of waiting for the 10001
            // result in onActivityResult.
            if (!isAgain) {
                finish();
            }
        } else {
            if (justNeedResult) {
                Intent intent = new Intent(ChooseImageActivity.this, PublishXqsActivity.class);

                intent.putExtra("imgList", gson.toJson(imageAdapter.selectedImages));
                // setResult only hands this intent back to the caller; the PublishXqsActivity
                // component set on it is not started from here.
                setResult(2, intent);
            } else {
                Intent intent = new Intent(ChooseImageActivity.this, PublishPicDataActivity.class);
                intent.putExtra("isTouxiang", isTouxiang);
                intent.putExtra("sucai_type", sucaiType);

                intent.putExtra("imgList", gson.toJson(imageAdapter.selectedImages));

                if (isAgain)
                    setResult(10003, intent);
                else
                    startForward(intent);
            }
            // Each non-isTouxiang branch ends the screen here, after the result is set or the next
            // screen is started.
            finish();
        }
    }

    private void setupStatusBar() {
        // Copies the launch extras into fields. It must run before initViews, because the adapter
        // is built from isTouxiang, choosedList and maxSize. If there is no intent or no extras,
        // the field defaults stay.
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            isTouxiang = intent.getBooleanExtra("isTouxiang", true);
            sucaiType = intent.getStringExtra("sucai_type");
            isAgain = intent.getBooleanExtra("isAgain", false);
            maxSize = intent.getIntExtra("maxSize", 30);
            if (isAgain) {
                choosedList = intent.getStringExtra("choosedList");
                listSize = intent.getIntExtra("listSize", 0);
            }

            // Read from the extras Bundle directly; a missing key yields false.
            justNeedResult = intent.getExtras().getBoolean("justNeedResult", false);
        }
    }

    private void startLoadingImages() {
        if (needsLoad) {
            needsLoad = false;

            // 延迟20ms后开始加载
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The task takes no real input, so an empty array is passed to satisfy the
                    // varargs parameter.
                    new LoadAlbumTask().execute(new ArrayList[0]);
                }
            }, 20);
        }
    }

    /**
     * 加载相册列表
     */
    class LoadAlbumTask extends AsyncTask<ArrayList<PhotoAlbumLVItem>, Integer, Map<String, ArrayList<ImageFileEntity>>> {

        /**
         * Runs off the main thread. It loads the folders into the ImageFinder singleton and
         * returns that singleton's own map, not a copy made here.
         */
        @Override
        protected Map<String, ArrayList<ImageFileEntity>> doInBackground(ArrayList<PhotoAlbumLVItem>... params) {
            ImageFinder.getInstance().loadImageFolders(ChooseImageActivity.this);
            return ImageFinder.getInstance().imagesByFolder;
        }

        /**
         * Runs on the main thread. An empty or null map leaves the grid untouched. Otherwise the
         * whole map goes to the folder panel and only the list under the empty key is shown.
         */
        @Override
        protected void onPostExecute(Map<String, ArrayList<ImageFileEntity>> result) {
            if (result != null && result.size() > 0) {
                ArrayList<ImageFileEntity> cameraFolder = result.get("");

                // 头像模式下在列表开头插入一个占位项
                if (isTouxiang)
                    cameraFolder.add(0, new ImageFileEntity(null, -2));

                if (!isTouxiang && choosedList != null && cameraFolder != null) {

                    // Each number is the image's place in the restored selection, the order
                    // toggleSelect removes by.
                    for (ImageFileEntity imageFileEntity : cameraFolder) {
                        // Example: if the restored selection holds paths A then B and this folder
                        // contains B, B gets number 2. restoreSelection is called in initViews
                        // before the task starts, so the selection is present by now.
                        for (int i = 0; i < imageAdapter.selectedImages.size(); i++) {
                            if (imageAdapter.selectedImages.get(i).getPath().equals(imageFileEntity.getFilePath())) {
                                imageFileEntity.setChooseNumber(i + 1);
                            }
                        }
                    }
                }

                // The folder panel receives every folder, including the one shown in the grid.
                folderView.setAdapterList(result);
                showImages(cameraFolder);
            }
        }
    }

    /**
     * title starts empty and later holds the chosen folder name, set in onImagesSelected.
     */
    private void initTitle() {
        titleLayout = (NormalTitleLayout) findViewById(R.id.title);
        titleLayout.setTitleText(title);
        // 标题文字右侧显示图标
        titleLayout.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_up_down_selector, 0);
        titleLayout.getTitleView().setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.padding_s));
        // Routes confirm, back and title taps to clickListener.
        titleLayout.setListener(clickListener);
    }

    private void initViews() {
        this.initTitle();

        tipTextView = (TextView) this.findViewById(R.id.tip_textview);

        folderView = new ChooseImageFolderUI(this, this);
        contentLayout = (FrameLayout) this.findViewById(R.id.content_layout);
        gridView = (GridView) this.findViewById(R.id.gridview);
        // The activity passes itself as the ImageFileCallback, so selection changes come back
        // through onImageSelected.
        imageAdapter = new ChooseImgGridAdapter(this, isTouxiang, this);
        // Restoring the selection before loading starts lets onPostExecute number the restored
        // images.
        imageAdapter.restoreSelection(choosedList);
        imageAdapter.setMaxSelect(maxSize);
        gridView.setAdapter(imageAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called on every scroll callback, not only when scrolling stops.
                imageAdapter.resetSkipImageLoad();
            }
        });
    }

    /**
     * Request 10001 passes result codes 10003 and 10004 with their data back to the caller, then
     * closes for any outcome. Request 10004 with RESULT_OK opens CameraPreviewActivity for the
     * path in cameraImagePath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (data != null && (resultCode == 10003 || resultCode == 10004)) {
                setResult(resultCode, data);
            }
            finish();
        } else if (requestCode == 10004 && resultCode == RESULT_OK) {
            if (cameraImagePath != null) {
                Intent intent = new Intent(this, CameraPreviewActivity.class);
                intent.putExtra("isTouxiang", isTouxiang);
                intent.putExtra("isAgain", isAgain);
                intent.putExtra("saveImgPath", cameraImagePath);
                // With isAgain the preview result comes back here as request 10001; otherwise this
                // screen forwards and closes.
                if (isAgain) {
                    this.startActivityForResult(intent, 10001);
                } else {
                    startForward(intent);
                    finish();
                }
                // Cleared after use so a later result cannot reuse the same path.
                cameraImagePath = null;
            }
        }
    }

    /**
     * Static, so the value is shared by every instance and outlives this activity until it is
     * cleared in onActivityResult.
     */
    public static String cameraImagePath;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Views are built only after the storage check passes. extras → views → loading is the
     * required order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choose_image);

        if (hasStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showLongToastOnce(ChooseImageActivity.this, "\u8bf7\u5230\u8bbe\u7f6e-\u5e94\u7528-\u4e2a\u6027-\u6743\u9650\u4e2d\u5f00\u542f\u5b58\u50a8\u6743\u9650", 0);
            String[] permissions = {};
            ActivityCompat.requestPermissions(ChooseImageActivity.this, permissions, 101);
            finish();
            return;
        }

        setupStatusBar();
        initViews();
        startLoadingImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets a new instance load again, since needsLoad is an instance field.
        needsLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 未获得此权限时返回true
    private boolean hasStoragePermission(String permission) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install time, so the check reports the
        // permission as granted.
        if (sdkVersion < Build.VERSION_CODES.M) return false;
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    private void showImages(ArrayList<ImageFileEntity> images) {
        // A null list leaves the grid and the tip text as they are.
        if (images != null) {
            gridView.setVisibility(View.VISIBLE);
            tipTextView.setVisibility(View.GONE);

            imageAdapter.setEntities(images);
        }
    }

    /**
     * The panel is added when the title view is selected and removed when it is not. removeView is
     * skipped if the panel is not currently attached.
     */
    private void updateFolderPanel(View view) {
        if (view.isSelected()) {
            if (folderView == null) {
                folderView = new ChooseImageFolderUI(this, this);
            }
            // 显示文件夹选择层
            contentLayout.addView(folderView);
        } else {
            if (folderView.getParent() != null) {
                contentLayout.removeView(folderView);
            }
        }
    }

    /**
     * Clearing the title's selected state before calling updateFolderPanel makes that call remove
     * the panel, then the chosen folder's images replace the grid contents.
     */
    @Override
    public void onImagesSelected(ArrayList<ImageFileEntity> entities, String folderName) {
        this.title = folderName;
        titleLayout.getTitleView().setSelected(false);
        titleLayout.setTitleText(this.title);
        updateFolderPanel(titleLayout.getTitleView());
        showImages(entities);
    }

    @Override
    public void onImageSelected(ImageFileEntity entity) {
        // The right title text is the count followed by ")", e.g. three selected images show "3)";
        // an empty selection clears it.
        if (imageAdapter.selectedImages.size() > 0) {
            titleLayout.setRightText(imageAdapter.selectedImages.size() + ")");
        } else {
            titleLayout.setRightText("");
        }
    }
}
