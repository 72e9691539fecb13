/*
 * Ties a camera preview to a MediaRecorder for short clips on one screen. The SurfaceHolder
 * callbacks and resume/pause open and close the camera, and startRecord unlocks that same camera
 * and hands it to a MediaRecorder. While recording, a ticker on the main-thread handler reports
 * progress and stops the recording at MAX_DURATION. stopRecord then keeps or deletes the file, and
 * confirmVideo passes a kept file to TrimmerActivity. camera, recording and videoPath are shared
 * by all these steps, so recording can only start after the surface is created and the camera is
 * open.
 */
package com.landedor.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.landedor.ui.activity.TrimmerActivity;

import java.io.File;

/**
 * Records a video from the camera into the app's movie folder, with a preview in the given
 * surface parent. The screen learns of every change through RecorderCallback.onRecordStateChanged:
 * 0 recording started, 1 recording kept, 2 progress (percent of MAX_DURATION), 3 video deleted,
 * 4 recording dropped (too short or failed), 5 flash off, 6 flash on, 7 the longest length reached.
 */
public class CameraRecorder implements SurfaceHolder.Callback {
    /**
     * Both durations are in milliseconds and are compared with wall-clock time taken from
     * System.currentTimeMillis.
     */
    public static final int MAX_DURATION = 120 * 1000;
    public static final int MIN_DURATION = 2 * 1000;

    public interface RecorderCallback {
        /**
         * progress only carries a value for state 2; every other state is reported with 0.
         */
        void onRecordStateChanged(int what, int progress);
    }

    /** Told when a recording has been kept as a video file. */
    public interface StateListener {
        void onVideoSaved(String path);
    }

    private final Activity activity;
    /**
     * Bound to the main looper, so the progress ticker, and the stop it can trigger, run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecorderCallback callback;
    private StateListener stateListener;
    private SurfaceView surfaceView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; resume opens the camera only while it
     * is true.
     */
    private boolean surfaceReady = false;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private int cameraId = 0;
    private boolean flashSupported = false;
    private boolean flashOn = false;
    private boolean recording = false;
    /**
     * True only after openCamera has started the preview, and cleared again whenever the camera is
     * closed.
     */
    private boolean ready = false;
    private int orientation = 0;
    private long startTime;
    private String videoPath;
    private long videoDuration;
    private String defaultText;

    /**
     * Reposts itself every 100 ms. Progress is elapsed time as a percentage of MAX_DURATION, e.g.
     * 30000 ms gives 30000*100/120000 = 25. It is capped at 100.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Once recording is off the ticker returns without reposting, which ends the loop.
            if (!recording) {
                return;
            }
            long used = System.currentTimeMillis() - startTime;
            notifyState(2, (int) Math.min(100, used * 100 / MAX_DURATION));
            if (used >= MAX_DURATION) {
                // stopRecord runs before state 7 is sent, so listeners first hear 1 or 4 for the
                // recording and then 7.
                stopRecord();
                notifyState(7, 0);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    public CameraRecorder(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(RecorderCallback callback) {
        this.callback = callback;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public boolean isFlashSupported() {
        return flashSupported;
    }

    public void setFlashSupported(boolean flashSupported) {
        this.flashSupported = flashSupported;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isRecording() {
        return recording;
    }

    /** The device's turn in degrees (0, 90, 180, 270), used for the recording's orientation. */
    public void setOrientation(int degrees) {
        this.orientation = degrees;
    }

    /**
     * Added at index 0 so the preview lies under the parent's other children; the camera opens
     * later, in surfaceCreated.
     */
    public void initSurface(RelativeLayout parent) {
        surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(this);
        parent.addView(surfaceView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void resume(RelativeLayout parent) {
        // When the surface is not there yet, nothing happens here and surfaceCreated opens the
        // camera instead.
        if (surfaceReady && camera == null) {
            openCamera();
        }
    }

    public void pause(RelativeLayout parent) {
        // The recording is finished first, because stopping MediaRecorder needs the camera it was
        // given.
        if (recording) {
            stopRecord();
        }
        closeCamera();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        // Pending ticker posts are dropped first; passing null is fine because pause does not use
        // its parameter.
        pause(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // Preview rotation is fixed at 90 degrees; the recording's own rotation comes from the
            // hint set in startRecord.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            ready = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly opened camera is released and ready stays false.
            closeCamera();
        }
    }

    private void closeCamera() {
        ready = false;
        if (camera != null) {
            try {
                // A failing stopPreview is only logged, so release and the null reset below still
                // happen.
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    public void switchCamera(RelativeLayout parent) {
        // Switching is refused during a recording or with fewer than two cameras; otherwise the id
        // flips between 0 and 1.
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        closeCamera();
        cameraId = cameraId == 0 ? 1 : 0;
        // A new camera starts with the torch off, so the flag is reset to match.
        flashOn = false;
        openCamera();
    }

    public void toggleFlash() {
        setFlashOn(!flashOn);
    }

    public void setFlashOn(boolean on) {
        // Turning the torch on needs flash support and camera 0; turning it off is always
        // accepted.
        if (on && (!flashSupported || cameraId != 0)) {
            return;
        }
        flashOn = on;
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The state is reported even when no camera is open, so the flag and the screen stay in
        // step.
        notifyState(on ? 6 : 5, 0);
    }

    /** A new recording replaces a kept video that was not confirmed. */
    public void startRecord() {
        // Recording needs an open camera, and a second call during a recording is ignored.
        if (recording || camera == null) {
            return;
        }
        deleteFile();
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "movies");
        }
        dir.mkdirs();
        videoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Combines the sensor's mounting angle with the device turn. The front camera
            // subtracts the turn and the back camera adds it. With a back sensor at 90 and a
            // device at 90, the hint is (90+90)%360 = 180. With a front sensor at 270, it is
            // (270-90+360)%360 = 180.
            int hint = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (info.orientation - orientation + 360) % 360 : (info.orientation + orientation) % 360;
            // MediaRecorder can only use an unlocked camera; releaseMediaRecorder locks it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs sources before the profile and the profile before the output,
            // and prepare before start; a different order throws.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Uses the 480p profile when this camera has one, otherwise the low-quality profile.
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId,
                    CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                            ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            mediaRecorder.setOrientationHint(hint);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is released, the camera is relocked and the partial file is
            // deleted; recording stays false and 4 is reported.
            e.printStackTrace();
            releaseMediaRecorder();
            deleteFile();
            notifyState(4, 0);
            return;
        }
        // These run only after start succeeded, so recording is true only while a MediaRecorder is
        // running.
        recording = true;
        startTime = System.currentTimeMillis();
        notifyState(0, 0);
        handler.post(progressTicker);
    }

    /** A recording shorter than MIN_DURATION, or one that could not be finished, is dropped. */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        // Cleared first, so a later call returns at once and the ticker stops even if a post is
        // still queued.
        recording = false;
        handler.removeCallbacks(progressTicker);
        videoDuration = System.currentTimeMillis() - startTime;
        boolean kept = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded; that
            // recording is treated as failed.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            kept = false;
        }
        releaseMediaRecorder();
        // A recording is dropped when stop failed or it ran under MIN_DURATION, e.g. 1500 ms is
        // less than 2000 ms.
        if (!kept || videoDuration < MIN_DURATION) {
            deleteFile();
            notifyState(4, 0);
            return;
        }
        notifyState(1, 0);
        if (stateListener != null) {
            stateListener.onVideoSaved(videoPath);
        }
    }

    /**
     * Reports state 3 even when there was no file to delete.
     */
    public void deleteVideo() {
        deleteFile();
        notifyState(3, 0);
    }

    /** The kept video goes on to the trimmer, as a chosen one does. */
    public void confirmVideo() {
        // Needs a kept video and no recording in progress.
        if (videoPath == null || recording) {
            return;
        }
        Intent intent = new Intent(activity, TrimmerActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_length", videoDuration);
        if (defaultText != null) {
            intent.putExtra("default_text", defaultText);
        }
        activity.startActivity(intent);
        // Clearing the path hands the file over, so a later startRecord or deleteVideo does not
        // delete it.
        videoPath = null;
        activity.finish();
    }

    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            // reset comes before release, and the camera is relocked afterwards so the app can use
            // it again for the preview.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteFile() {
        if (videoPath != null) {
            // The path is cleared even if the delete fails, so each file is tried only once.
            new File(videoPath).delete();
            videoPath = null;
        }
    }

    private void notifyState(int what, int progress) {
        if (callback != null) {
            callback.onRecordStateChanged(what, progress);
        }
    }
}
