package com.landedor.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding sizes and saving of edited pictures.
 */
public class BitmapUtils {
    /** Longest side a picture is decoded at. */
    private static final int MAX_SIDE = 2048;
    private static BitmapUtils instance;

    public static synchronized BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    /**
     * Reads the picture's bounds into options and returns the power-of-two sample size that
     * brings its longest side to MAX_SIDE or below.
     */
    public int getSampleSize(String path, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longest / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * A new, unused file path for an edited picture in the app's picture folder.
     */
    public String newImageFilePath(Context context) {
        File dir = context.getExternalFilesDir("clip");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "clip");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "clip_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * Writes the bitmap as a JPEG to path; returns false when it could not be written.
     */
    public boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
}
