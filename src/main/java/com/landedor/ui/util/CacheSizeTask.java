package com.landedor.ui.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

/**
 * Measures the app's caches off the main thread and shows the size in the given view, in KB
 * below one megabyte ("512KB") and in MB above ("3.25MB"). The image loaders' and the request
 * cache all live under the app's internal and external cache directories.
 */
public class CacheSizeTask extends AsyncTask<Void, Void, Long> {

    private final TextView sizeView;
    private final Context context;

    public CacheSizeTask(TextView sizeView) {
        this.sizeView = sizeView;
        this.context = sizeView.getContext().getApplicationContext();
    }

    @Override
    protected Long doInBackground(Void... params) {
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    @Override
    protected void onPostExecute(Long size) {
        sizeView.setText(format(size));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    private static String format(long bytes) {
        if (bytes < 1024 * 1024) {
            return (bytes / 1024) + "KB";
        }
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }
}
