/*
 * Lets the user trim the video named by the "video_path" extra and passes the trimmed file to
 * VipPublishTask, registering itself as the trimmer view's listener through interface d. When the
 * "need_resize" extra is true, the file first goes through a LocalMediaConfig built here and the g
 * object, and the publish task gets the two values of the model that p() returns. One progress
 * dialog, built in onCreate, is shown in b() and closed in a(), e() and onError(), so every
 * callback depends on onCreate having run first.
 */
package com.landedor.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.ui.R;
import com.landedor.ui.util.VideoPublishTask;
import com.mabeijianxi.smallvideorecord2.g;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.g.d;

public class TrimmerActivity extends AppCompatActivity implements d{

    private K4LVideoTrimmer trimmer;
    private ProgressDialog progressDialog;
    /**
     * Read once in onCreate from the "need_resize" extra and only consulted in a(); it stays false
     * when the intent or the extra is missing.
     */
    private boolean needResize;

    @Override
    public void a(final Uri uri) {
        if (!needResize) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without resizing, the first argument is an empty string and the trimmed
                    // file's path goes through unchanged.
                    new VideoPublishTask(TrimmerActivity.this, "", uri.getPath()).startExtract();
                }
            });
            progressDialog.dismiss();
        }else {

            // The builder's setters are overloads told apart by argument type: the path, the int
            // 1, an AutoVBRMode(28) and 15 are passed as they stand, then a() builds the config.
            LocalMediaConfig.b_2 buidler = new LocalMediaConfig.b_2();
            buidler.a(uri.getPath());
            buidler.a(1);
            buidler.a(new AutoVBRMode(28));
            buidler.b(15);
            final LocalMediaConfig config = buidler.a();
            g videoChange = new g(config);
            // p() is called directly on the calling thread, so it has returned before the publish
            // task is posted.
            final com.mabeijianxi.smallvideorecord2.model.b_2 mediaModel = videoChange.p();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new VideoPublishTask(TrimmerActivity.this, mediaModel.a(), mediaModel.b()).startExtract();
                }
            });
            progressDialog.dismiss();
        }
    }

    @Override
    public void b() {

        // Needs the dialog created in onCreate; setCancelable(false) there means only a(), e() or
        // onError() can close it.
        progressDialog.show();
    }

    @Override
    public void e() {
        // The dialog is cancelled before trimmer.a() and finish(), so it is not left showing over
        // a finishing activity.
        progressDialog.cancel();
        trimmer.a();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        // Stays empty only when there is no intent at all; with an intent it takes whatever
        // getStringExtra returns.
        String videoPath = "";
        Intent listener = getIntent();
        if (listener!=null){
            videoPath = listener.getStringExtra("video_path");
            listener.getLongExtra("video_length", 0);
            listener.getStringExtra("default_text");
            listener.getIntExtra("width", 0);
            listener.getIntExtra("height", 0);
            needResize = listener.getBooleanExtra("need_resize", false);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        trimmer = findViewById(R.id.timeLine);
        // When the layout has no timeLine view, no listener is registered and none of the
        // callbacks above can fire.
        if(trimmer != null) {
            trimmer.setMaxDuration(120);
            trimmer.setOnTrimVideoListener(this);
            trimmer.setDestinationPath("/storage/emulated/0/DCIM/CameraCustom/gexing/");
            // The URI is set last, after the listener and destination path are in place.
            trimmer.setVideoURI(Uri.parse(videoPath));
        }

    }

    @Override
    public void onError(final String message) {
        progressDialog.cancel();
        // Posting to the main looper's Handler makes the Toast run on the main thread, whatever
        // thread onError is called on.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
