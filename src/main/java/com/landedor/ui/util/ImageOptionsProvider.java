package com.landedor.ui.util;

import android.graphics.Bitmap;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shared Universal Image Loader options. Each follows the app's memory-cache switch and caches
 * on disk: avatars are round with the default avatar for a missing or failed image, level icons
 * and cached pictures are plain, plain images are reset before loading.
 */
public class ImageOptionsProvider {

    public static DisplayImageOptions getAvatarOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(270))
                .build();
    }

    public static DisplayImageOptions getLevelOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getCacheOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();
    }
}
