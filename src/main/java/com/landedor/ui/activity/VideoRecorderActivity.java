/*
 * Runs a camera recording screen whose capture work is done by a CameraRecorder. The activity
 * wires its buttons to recorder calls and redraws them when the recorder reports a numbered state
 * through onRecordStateChanged. While resumed, it holds a screen-bright wake lock and, until a
 * video is saved, passes the phone's accelerometer-based turn to the recorder. A self-reposting
 * task blinks the progress bar while the recorder is idle. Saving a video sets the shared
 * videoRecorded flag, which stops both the blinking and the sensor updates until the video is
 * deleted.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.util.CameraRecorder;

public class VideoRecorderActivity extends BaseActivity implements View.OnClickListener, CameraRecorder.RecorderCallback {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_recorder);
        if (getIntent() != null) {
            defaultText = getIntent().getStringExtra("mDefaultText");
        }
        // The recorder must exist before initViews, because bindListeners calls it to set up the
        // surface, flash support and callback. startProgress then needs the progress bar that
        // initViews finds.
        recorder = new CameraRecorder(this);
        recorder.setStateListener(new RecorderStateListener(this));
        initViews();
        startProgress();
        initSensors();
    }

    /**
     * Only looks the sensors up; listening starts in onResume and stops in onPause.
     */
    private void initSensors() {
        sensorListener = new RecorderSensorListener(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Called from onPause and from RecorderStateListener after a save.
     */
    final void unregisterSensors() {
        sensorManager.unregisterListener(sensorListener);
    }

    private void registerSensors() {
        // Skipped while a saved video is kept, so the orientation given to the recorder stays at
        // its last value.
        if (!videoRecorded) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        recorderProgress = (ProgressBar) findViewById(R.id.recorder_progress);
        flushSwitchView = (TextView) findViewById(R.id.recoder_switch_flush_iv);
        cameraSwitchView = (ImageView) findViewById(R.id.recoder_switch_carmera_iv);

        okVideoBtn = (ImageView) findViewById(R.id.ok_video_iv);
        deleteVideoBtn = (ImageView) findViewById(R.id.delete_video_iv);
        switchCameraBtn = (ImageView) findViewById(R.id.switch_camera_iv);
        choosePicBtn = (ImageView) findViewById(R.id.choose_pic_2_video_iv);
        smallTextView = (TextView) findViewById(R.id.small_textview);
        menuBtn = (ImageView) findViewById(R.id.recoder_menu_iv);
        stopMenuBtn = (ImageView) findViewById(R.id.stop_recoder_menu_iv);
        surfaceParent = (RelativeLayout) findViewById(R.id.recorder_surface_parent);

        bindListeners();
    }

    private void bindListeners() {
        menuBtn.setOnClickListener(this);
        choosePicBtn.setOnClickListener(this);
        switchCameraBtn.setOnClickListener(this);
        deleteVideoBtn.setOnClickListener(this);
        okVideoBtn.setOnClickListener(this);
        stopMenuBtn.setOnClickListener(this);
        cameraSwitchView.setOnClickListener(this);
        // The keep and delete buttons stay hidden until state 1 shows them.
        okVideoBtn.setVisibility(View.GONE);
        deleteVideoBtn.setVisibility(View.GONE);
        findViewById(R.id.recoder_close_iv).setOnClickListener(this);
        flushSwitchView.setOnClickListener(this);
        // The title's camera switch appears only on devices with a front camera; otherwise it
        // keeps the layout's visibility.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            cameraSwitchView.setVisibility(View.VISIBLE);
        }
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            recorder.setFlashSupported(true);
        }
        recorder.initSurface(surfaceParent);
        recorder.setDefaultText(defaultText);
        recorder.setCallback(this);
        updateFlushSwitch();
    }

    private void updateFlushSwitch() {
        // Without flash support, the toggle keeps its layout visibility. Camera id 1 hides it; any
        // other id shows it and resets its text to camera_open_tip.
        if (recorder.isFlashSupported()) {
            if (recorder.getCameraId() == 1) {
                flushSwitchView.setVisibility(View.GONE);
            } else {
                flushSwitchView.setVisibility(View.VISIBLE);
                flushSwitchView.setText(R.string.camera_open_tip);
            }
        }
    }

    public void startProgress() {
        recorderProgress.setVisibility(View.VISIBLE);
        // The blink task is not posted while a recording runs.
        if (!recorder.isRecording()) {
            recorderProgress.post(progressUpdater);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        recorder.resume(surfaceParent);
        // The lock is taken once per resume and dropped in onPause, so the screen is kept bright
        // only while this activity is in the foreground.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
            wakeLock.acquire();
        }
        registerSensors();
    }

    @Override
    protected void onPause() {
        super.onPause();
        recorder.pause(surfaceParent);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        unregisterSensors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recorder.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeRecorder, so it uses the same exit animation as the close button,
        // and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeRecorder();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Every click, including close, is ignored until the recorder reports it is ready.
        if (!recorder.isReady()) {
            return;
        }

        switch (v.getId()) {
            case R.id.choose_pic_2_video_iv:
                openChooseVideo(v);
                break;
            case R.id.delete_video_iv:
                // Deleting clears the saved flag and starts the orientation updates again.
                recorder.deleteVideo();
                videoRecorded = false;
                registerSensors();
                break;
            case R.id.recoder_menu_iv:
                recorder.startRecord();
                break;
            case R.id.stop_recoder_menu_iv:
                recorder.stopRecord();
                break;
            case R.id.ok_video_iv:
                recorder.confirmVideo();
                break;
            case R.id.recoder_close_iv:
                closeRecorder();
                break;
            case R.id.recoder_switch_flush_iv:
                recorder.toggleFlash();
                break;
            case R.id.switch_camera_iv:
            case R.id.recoder_switch_carmera_iv:
                // After a switch, the flash toggle is redrawn for the new camera id and the flash
                // is turned off.
                recorder.switchCamera(surfaceParent);
                updateFlushSwitch();
                recorder.setFlashOn(false);
                break;
        }
    }


    private void openChooseVideo(View view) {
        Intent it = new Intent(this, ChooseVideoActivity.class);
        if (defaultText != null) {
            it.putExtra("mDefaultText", defaultText);
        }
        this.startActivity(it);
        this.overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
        // This screen finishes 500 ms after the chooser starts, through OpenChooseVideoTask,
        // rather than at once.
        view.postDelayed(new OpenChooseVideoTask(this), 500);
    }

    private void closeRecorder() {
        finish();
        overridePendingTransition(R.anim.main_translatexf100to0, R.anim.main_translatex0to100);
    }

    @Override
    public void onRecordStateChanged(int what, int progress) {
        // Codes as handled here: 0 shows the stop button and hides record, the picker, the hint
        // and the camera switch; 1 shows record, delete and keep; 2 sets the progress value; 3
        // returns to the idle layout, restarts the blink and resets the keep icon; 4 returns to
        // idle without delete or keep; 5 and 6 set the flash text; 7 swaps the keep icon. Any
        // other code does nothing.
        switch (what) {
            case 0:
                menuBtn.setVisibility(View.GONE);
                stopMenuBtn.setVisibility(View.VISIBLE);
                choosePicBtn.setVisibility(View.GONE);
                smallTextView.setVisibility(View.GONE);
                switchCameraBtn.setVisibility(View.GONE);
                break;
            case 1:
                stopMenuBtn.setVisibility(View.GONE);
                menuBtn.setVisibility(View.VISIBLE);
                deleteVideoBtn.setVisibility(View.VISIBLE);
                okVideoBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                recorderProgress.setProgress(progress);
                break;
            case 3:
                startProgress();
                switchCameraBtn.setVisibility(View.VISIBLE);
                choosePicBtn.setVisibility(View.VISIBLE);
                smallTextView.setVisibility(View.VISIBLE);
                deleteVideoBtn.setVisibility(View.GONE);
                okVideoBtn.setVisibility(View.GONE);
                recorderProgress.setProgress(0);
                okVideoBtn.setImageResource(R.drawable.ok_video_click);
                break;
            case 4:
                stopMenuBtn.setVisibility(View.GONE);
                menuBtn.setVisibility(View.VISIBLE);
                deleteVideoBtn.setVisibility(View.GONE);
                okVideoBtn.setVisibility(View.GONE);
                switchCameraBtn.setVisibility(View.VISIBLE);
                choosePicBtn.setVisibility(View.VISIBLE);
                smallTextView.setVisibility(View.VISIBLE);
                break;
            case 5:
                flushSwitchView.setText(R.string.camera_open_tip);
                break;
            case 6:
                flushSwitchView.setText(R.string.camera_close_tip);
                break;
            case 7:
                okVideoBtn.setImageResource(R.drawable.save_video_img);
                break;
            default:
                break;
        }
    }

    private ImageView okVideoBtn;
    private ImageView deleteVideoBtn;
    private ImageView switchCameraBtn;
    private ImageView choosePicBtn;
    private ImageView menuBtn;
    private ImageView stopMenuBtn;
    private PowerManager.WakeLock wakeLock;
    private SensorEventListener sensorListener;
    private TextView smallTextView;

    /**
     * Current blink phase of the progress bar, flipped by ProgressTask every 500 ms.
     */
    boolean recordingFlag = false;
    private String defaultText;

    final Runnable progressUpdater = new ProgressTask(this);
    private TextView flushSwitchView;
    private ImageView cameraSwitchView;
    /**
     * Counts the videos saved while this activity lives.
     */
    int recordCount = 0;
    ProgressBar recorderProgress;
    private RelativeLayout surfaceParent;
    CameraRecorder recorder;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Set when a video is saved and cleared on delete; while it is set, the blinking and the
     * sensor updates stay stopped.
     */
    boolean videoRecorded = false;

    /**
     * Blinks the progress bar every half second while the camera waits for a recording; it stays
     * shown once a recording runs or a video has been kept.
     */
    static class ProgressTask implements Runnable {
        private final VideoRecorderActivity activity;

        ProgressTask(VideoRecorderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Removing every pending post of this task first means repeated startProgress calls
            // still leave only one loop running.
            activity.recorderProgress.removeCallbacks(this);
            // A running recording or a kept video leaves the bar shown and ends the loop without
            // reposting.
            if (activity.recorder.isRecording() || activity.videoRecorded) {
                activity.recorderProgress.setVisibility(View.VISIBLE);
                return;
            }
            // While idle, the bar flips between shown and hidden on each run, so one full blink
            // cycle takes one second.
            activity.recordingFlag = !activity.recordingFlag;
            activity.recorderProgress.setVisibility(activity.recordingFlag ? View.VISIBLE : View.INVISIBLE);
            activity.recorderProgress.postDelayed(this, 500);
        }
    }

    /**
     * Works out from gravity how far the phone is turned (clockwise degrees: 0, 90, 180, 270) and
     * gives it to the recorder, so the video is stored upright. Magnetic readings are not needed
     * for that and are ignored.
     */
    static class RecorderSensorListener implements SensorEventListener {
        private final VideoRecorderActivity activity;

        RecorderSensorListener(VideoRecorderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            int degrees;
            // The axis that gravity pulls along most wins, and ties go to y. For example, x=0.5
            // and y=9.8 give 0, x=9.8 and y=0.3 give 270, x=-9.8 and y=0.3 give 90, and y=-9.8
            // with a small x gives 180.
            if (Math.abs(y) >= Math.abs(x)) {
                degrees = y >= 0 ? 0 : 180;
            } else {
                degrees = x > 0 ? 270 : 90;
            }
            activity.recorder.setOrientation(degrees);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /** Closes the recorder once the video chooser has taken its place. */
    static class OpenChooseVideoTask implements Runnable {
        private final VideoRecorderActivity activity;

        OpenChooseVideoTask(VideoRecorderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }

    /** A kept video stops the sensors until it is deleted. */
    static class RecorderStateListener implements CameraRecorder.StateListener {
        private final VideoRecorderActivity activity;

        RecorderStateListener(VideoRecorderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onVideoSaved(String path) {
            // Marking the video as kept also makes ProgressTask stop blinking on its next run.
            activity.videoRecorded = true;
            activity.recordCount++;
            activity.unregisterSensors();
        }
    }
}
