/*
 * Lists the device's videos from MediaStore, newest first, in a grid, and lets the user pick one
 * to open in TrimmerActivity. onCreate checks storage permission, keeps the optional mDefaultText
 * extra, sets the layout and calls setupStatusBar. setupStatusBar queries and filters the videos
 * and wires a single-selection click handler. selectedPosition and selectedVideo hold the current
 * choice, and each Video's selected flag mirrors it. The ok button calls openTrimmer; the back
 * button and back key close the screen after a 500 ms delay with a slide animation.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landedor.ui.R;
import com.landedor.ui.adapter.VideoGridAdapter;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.PermissionDialog;
import com.landedor.ui.model.Video;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import shouji.gexing.framework.utils.ToastUtils;

public class ChooseVideoActivity extends BaseActivity {

    /**
     * Main-thread handler used only for the delayed finish.
     */
    private Handler handler = new Handler();
    GridView videoGrid;
    private Cursor cursor;
    private ArrayList<Video> videoList;
    private Video selectedVideo;
    /**
     * -1 means nothing has been tapped yet; after a tap it keeps that position even if the item
     * was then deselected.
     */
    private int selectedPosition = -1;
    private String defaultText;

    /**
     * 延迟关闭当前界面
     */
    private void initScreenWidth() {
        // finish runs 500 ms later, while the exit animation is set right away.
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 500);
        overridePendingTransition(R.anim.main_translatexf100to0, R.anim.main_translatex0to100);
    }

    private void setupStatusBar() {
        // Builds videoList from the query. Each row must have a path and a duration, must avoid
        // both excluded path substrings, and must last between 1000 ms and 300 min.
        final String[] proj2 = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj2, null, null, MediaStore.Video.Media.DATE_ADDED + " desc");

        videoGrid = (GridView) this.findViewById(R.id.iv_video_grid);
        videoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int _dataColume = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                String videoPath = cursor.getString(_dataColume);

                int _display_nameColume = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                String video_name = cursor.getString(_display_nameColume);

                int _sizeColume = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                long video_size = cursor.getLong(_sizeColume);

                int _durationColume = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                String str = cursor.getString(_durationColume);

                int _widthColume = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
                String videoWidth = cursor.getString(_widthColume);
                int mCurrentFormatWidth = 0;
                // A missing or empty width becomes 0 instead of failing in parseInt; the height
                // below is handled the same way.
                if (videoWidth != null && !videoWidth.isEmpty()) {
                    mCurrentFormatWidth = Integer.parseInt(videoWidth);
                }

                int _heightColume = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
                String videoHeight = cursor.getString(_heightColume);
                int mCurrentFormatHeight = 0;
                if (videoHeight != null && !videoHeight.isEmpty()) {
                    mCurrentFormatHeight = Integer.parseInt(videoHeight);
                }

                if (str != null && videoPath != null && !videoPath.contains("gexing") && !videoPath.contains("Gexing")) {
                    // 300 * 60 * 1000 = 18,000,000 ms. A 500 ms clip is skipped, while a 2 h clip
                    // (7,200,000 ms) is kept.
                    if (Integer.parseInt(str) < 1000 || Integer.parseInt(str) > (300 * 60 * 1000)) {
                        continue;
                    }
                    Video video = new Video(videoPath, Long.parseLong(str), video_name, video_size, mCurrentFormatWidth, mCurrentFormatHeight, false);

                    videoList.add(video);
                }
            }
            // Closed by hand only below API 14; otherwise the cursor is left to the activity,
            // which got it from managedQuery.
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }

        videoGrid.setAdapter(new VideoGridAdapter(getApplicationContext(), videoList));
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Keeps at most one video selected. Tapping the same item toggles it, and tapping
            // another one selects it and clears the previous one. The view is looked up again by
            // its offset from the first visible row, e.g. position 12 with first visible 9 gives
            // child 3.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Video video = videoList.get(position);
                view = videoGrid.getChildAt(position - videoGrid.getFirstVisiblePosition());
                final ImageView statusIv = (ImageView) view.findViewById(R.id.selected_status_iv);
                final View backView = view.findViewById(R.id.selected_back_view);
                if (selectedPosition == position) {
                    // 是同一个item
                    if (video.isSelected()) {
                        video.setSelected(false);
                        statusIv.setVisibility(View.INVISIBLE);
                        backView.setVisibility(View.INVISIBLE);
                        selectedVideo = null;
                    } else {
                        selectedVideo = video;
                        video.setSelected(true);
                        statusIv.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.VISIBLE);
                    }
                } else {
                    video.setSelected(true);
                    statusIv.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.VISIBLE);
                    selectedVideo = video;
                    if (selectedPosition >= 0 && selectedPosition < videoList.size()) {
                        Video previousVideo = videoList.get(selectedPosition);
                        previousVideo.setSelected(false);
                        // getChildAt returns null when the previous item has scrolled out of view,
                        // so only its data flag is cleared then.
                        View previousView = videoGrid.getChildAt(selectedPosition - videoGrid.getFirstVisiblePosition());
                        if (previousView != null) {
                            ImageView previousStatusIv = (ImageView) previousView.findViewById(R.id.selected_status_iv);
                            View previousBackView = previousView.findViewById(R.id.selected_back_view);
                            previousStatusIv.setVisibility(View.INVISIBLE);
                            previousBackView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // Set even when the same item was just deselected, so openTrimmer also checks
                // selectedVideo.
                selectedPosition = position;

            }

        });
    }

    private void openTrimmer() {
        // Needs both a tapped position and a currently selected video; otherwise the tap does
        // nothing.
        if (selectedPosition != -1 && selectedVideo != null) {
            String path = selectedVideo.getFilePath();
            Intent intent = new Intent(this, TrimmerActivity.class);
            intent.putExtra("video_path", path);
            intent.putExtra("video_length", selectedVideo.getDuration());
            // default_text is sent only when the launch intent carried mDefaultText.
            if (defaultText != null) {
                intent.putExtra("default_text", defaultText);
            }
            intent.putExtra("width", selectedVideo.getWidth());
            intent.putExtra("height", selectedVideo.getHeight());
            intent.putExtra("need_resize", true);
            startActivity(intent);
            overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the delayed close and also lets the default back handling run.
        initScreenWidth();
        super.onBackPressed();
    }

    public void onClick(View v) {
        // back_iv closes the screen after the delay, ok_tv opens the trimmer, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.back_iv:
                initScreenWidth();
                break;
            case R.id.ok_tv:
                openTrimmer();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasStoragePermission returns true when the permission is missing; the screen then shows
        // a toast and closes before any layout is set.
        if (hasStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showLongToastOnce(ChooseVideoActivity.this, "\u8bf7\u5230\u8bbe\u7f6e-\u5e94\u7528-\u4e2a\u6027-\u6743\u9650\u4e2d\u5f00\u542f\u5b58\u50a8\u6743\u9650", 0);
            String[] permissions = {};
            ActivityCompat.requestPermissions(ChooseVideoActivity.this, permissions, 0);
            finish();
            return;
        }

        if (getIntent() != null) {
            defaultText = getIntent().getStringExtra("mDefaultText");
        }
        // The layout must be set before setupStatusBar, which looks up the grid in it.
        this.setContentView(R.layout.activity_choose_video);

        setupStatusBar();
    }

    // 未获得此权限时返回true
    private boolean hasStoragePermission(String permission) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) return false;
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 10000 is handled. grantResults and permissions share indexes, so each
        // denied entry adds its permission name to the set shown in PermissionDialog.
        if (requestCode == 10000) {
            if (grantResults != null) {
                Set<String> permissionSet = new HashSet<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionSet.add(permissions[i]);
                    }
                }
                if (!permissionSet.isEmpty()) {
                    PermissionDialog permissionDialog = new PermissionDialog(this);
                    permissionDialog.setPermissions(permissionSet);
                    permissionDialog.show();
                    return;
                }
            }
        }
    }
}
