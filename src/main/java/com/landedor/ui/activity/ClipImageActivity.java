/*
 * Shows the image at the path extra, turned upright by its EXIF orientation, inside
 * ClipImageLayout, and writes the cropped area as a PNG to save_path. start2 launches it for a
 * result. onCreate decodes the image and rotates it when needed, and finishes if decoding fails.
 * The ok button shows the progress bar, then clips and saves on a background thread, and returns
 * -1 (RESULT_OK) with crop_image set to the save path. The other button closes the screen without
 * setting a result.
 */
package com.landedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.view.ClipImageLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import shouji.gexing.framework.utils.StringUtils;

/**
 * 裁剪图片界面
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    private ClipImageLayout clipLayout = null;
    private String savePath;

    /**
     * Assigned at the end of onCreate; both helpers below check it for null first.
     */
    private ProgressBar progressBar;

    /**
     * Hides the progress bar. It is called from the worker thread, so the view change is posted to
     * the UI thread.
     */
    private void initScreenWidth() {
        if (progressBar != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the progress bar; called on the UI thread before the worker starts.
     */
    private void setupStatusBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okBtn) {
            setupStatusBar();
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Clipping, PNG writing and setResult all run on this worker thread, so the UI
                    // stays responsive during the save.
                    Bitmap cbm = clipLayout.clip();
                    saveBitmap(cbm, savePath);
                    Intent data = new Intent();
                    data.putExtra("crop_image", savePath);
                    // -1 is Activity.RESULT_OK; the caller finds the saved file under crop_image.
                    setResult(-1, data);

                    initScreenWidth();
                    finish();
                }
            }).start();
            return;
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_avatar);
        clipLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);

        String imgPath = getIntent().getStringExtra("path");
        savePath = getIntent().getStringExtra("save_path");
        Bitmap bitmap = null;
        // The orientation is read from the file's EXIF data before decoding, because the decoded
        // bitmap does not carry it.
        int degree = readImageRotation(imgPath);
        bitmap = decodeBitmap(imgPath);

        if (bitmap != null) {
            // A rotated copy is made only for 90, 180 or 270 degrees.
            if (degree == 0) {
                clipLayout.setImageBitmap(bitmap);
            } else {
                bitmap = rotateBitmap(degree, bitmap);
                clipLayout.setImageBitmap(bitmap);
            }
        } else {
            finish();
        }

        setStatusBarColor2(R.color.black);
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancleBtn).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb_bar);
    }

    /**
     * 获取图片角度
     */
    private int readImageRotation(String path) {
        // A blank path, an IOException, or an orientation other than the three plain rotations
        // (such as mirrored ones) all yield 0, i.e. no rotation.
        if (StringUtils.isBlank(path))
            return 0;

        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Starts the crop screen for a result under requestCode; path is the source image and savePath
     * is where the PNG will be written.
     */
    public static void start2(final Activity activity, String path, int requestCode, String savePath) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("save_path", savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing for a blank path or a null bitmap. Otherwise it replaces any existing file, and
     * the stream is closed even when writing fails. PNG is lossless, so the quality value 100 does
     * not change the output.
     */
    private void saveBitmap(final Bitmap clipBitmap, String path) {
        if (StringUtils.isBlank(path) || clipBitmap == null)
            return;

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes at full size (inSampleSize 1). It returns null for a null path, on an IOException,
     * or when the data cannot be decoded.
     */
    private Bitmap decodeBitmap(String photoPath) {
        if (photoPath == null) {
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;

        opts.inPurgeable = true; // purgeable & inputshareable like as a pair.
        opts.inInputShareable = true;
        opts.inDither = false;
        opts.inPurgeable = true;

        Bitmap bitmap = null;
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(photoPath);
            bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Rotates over the full bitmap area. For 90 or 270 degrees width and height swap, e.g.
     * 4000×3000 becomes 3000×4000.
     */
    private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
}
