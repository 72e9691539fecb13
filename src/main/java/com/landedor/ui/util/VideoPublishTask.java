package com.landedor.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.landedor.ui.activity.PublishVideoDataActivity;

import java.io.File;

/**
 * Reads a finished video's length, size and picture size, makes its cover from the first frame
 * when none is given, and opens PublishVideoDataActivity with them in place of the calling screen.
 */
public class VideoPublishTask {
    private Activity activity;
    private String coverPath;
    private String videoPath;
    private int duration;
    private int width;
    private int height;
    private long size;

    public VideoPublishTask(Activity activity, String coverPath, String videoPath) {
        this.activity = activity;
        this.coverPath = coverPath;
        this.videoPath = videoPath;
    }

    /**
     * The file work runs on a worker thread; the publish screen is opened on the UI thread.
     */
    public void startExtract() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                extract();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openPublishScreen();
                    }
                });
            }
        }).start();
    }

    private void extract() {
        size = new File(videoPath).length();
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A portrait recording is stored turned by 90 or 270 degrees: its shown sizes swap.
            if (rotation == 90 || rotation == 270) {
                int w = width;
                width = height;
                height = w;
            }
            if (TextUtils.isEmpty(coverPath)) {
                frame = retriever.getFrameAtTime(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(coverPath)) {
            // Without a readable frame the cover is a plain black picture of the video's shape.
            if (frame == null) {
                frame = Bitmap.createBitmap(width > 0 ? width : 320, height > 0 ? height : 240, Bitmap.Config.RGB_565);
                frame.eraseColor(Color.BLACK);
            }
            File dir = activity.getExternalFilesDir("cover");
            if (dir == null) {
                dir = new File(activity.getFilesDir(), "cover");
            }
            coverPath = new File(dir, new File(videoPath).getName() + ".jpg").getPath();
            BitmapUtils.getInstance().saveBitmap(frame, coverPath);
        }
    }

    private void openPublishScreen() {
        Intent intent = new Intent(activity, PublishVideoDataActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_cover", coverPath);
        intent.putExtra("video_length", duration);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("size", size);
        activity.startActivity(intent);
        activity.finish();
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
