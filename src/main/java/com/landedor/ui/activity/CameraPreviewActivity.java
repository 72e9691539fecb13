/*
 * Previews one captured image and lets the user either cancel or pass the image on for editing.
 * initScreenWidth reads the image path and the isTouxiang and isAgain flags from the extras.
 * setupStatusBar loads the file through a FileProvider URI, and onClick forwards the path and both
 * flags to EditPicDataActivity. The image is sent as a one-element list serialized with Gson under
 * "imgList". With isAgain set, this screen stays open for the editor's result and passes it back
 * with result code 10003.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.util.ImageFinder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private String imagePath;
    private boolean isAgain;
    private boolean isTouxiang;

    public CameraPreviewActivity() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .considerExifParams(true)
                .cacheInMemory(true)
                .build();
        // Defaults used when the start intent has no extras: no image, isAgain off and isTouxiang
        // on.
        imagePath = null;
        isAgain = false;
        isTouxiang = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_camera_preview);
        initScreenWidth();
        setupStatusBar();
        bindClickListeners();
    }

    private void initScreenWidth() {
        Intent intent = getIntent();
        // Extras are read only when a bundle exists; otherwise the constructor defaults remain.
        if(intent != null && intent.getExtras() != null){
            imagePath = intent.getStringExtra("saveImgPath");
            isTouxiang = intent.getBooleanExtra("isTouxiang", true);
            isAgain = intent.getBooleanExtra("isAgain", false);
        }
    }

    private void setupStatusBar() {
        ImageLoader.getInstance();
        imageView = (ImageView)findViewById(R.id.imageview);
        if(imagePath != null){
            File f = new File(imagePath);
            // The authority string must match the app's declared FileProvider, and getUriForFile
            // throws IllegalArgumentException for a file outside its configured roots. With no
            // path, the image view is left as it is.
            Uri imageUri = FileProvider.getUriForFile(this, "com.landedor.ui.fileProvider", f);
            ImageLoader2.with(imageView).load(imageUri).into(imageView);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.cancle_textview).setOnClickListener(this);
        findViewById(R.id.use_img_textview).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result from the editor's request 10001 is passed back, as result code
        // 10003. Any result, including a cancel, closes this screen.
        if (requestCode == 10001 && data != null) {
            setResult(10003, data);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancle_textview) {
            finish();
        } else if (id == R.id.use_img_textview) {
            Intent intent = new Intent(this, EditPicDataActivity.class);
            List<EditPicDataImgInfo> imgDatas = new ArrayList<EditPicDataImgInfo>();
            // Index 0 and a thumbnail looked up from the same path describe the single captured
            // image.
            imgDatas.add(new EditPicDataImgInfo(imagePath, 0, ImageFinder.getThumbnailUriByPath(this, imagePath)));
            intent.putExtra("imgList", new Gson().toJson(imgDatas));
            intent.putExtra("isTouxiang", isTouxiang);
            intent.putExtra("isAgain", isAgain);
            startActivityForResult(intent, 10001);
            // With isAgain set, the preview stays open so onActivityResult can pass back the
            // editor's result; otherwise it closes at once.
            if(!isAgain){
                finish();
            }
        }
    }
}
