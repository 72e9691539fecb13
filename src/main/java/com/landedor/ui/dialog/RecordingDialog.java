/*
 * Records a voice clip to an AAC file as soon as the dialog is created, then lets the user stop,
 * replay, discard or accept it. A three-value state field drives the play button: recording (1)
 * moves to stopped (2), and stopped toggles with playing (3). A handler loop ticks every 50 ms
 * while recording to update the time text and progress view, and it ends recording by itself past
 * 90 seconds. Accepting passes the file path and whole-second duration to the OnRecordingListener.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landedor.ui.R;
import com.landedor.ui.util.AudioPlayer;
import com.landedor.ui.util.AudioRecorder;
import com.landedor.ui.view.RecordingProgressView;

import java.io.File;

import shouji.gexing.framework.utils.StorageUtils2;
import shouji.gexing.framework.utils.ToastUtils;

public class RecordingDialog extends Dialog implements View.OnClickListener {

    private ImageView playButton;
    private int state = 1; // 1 录音, 2 暂停, 3 播放
    private RecordingProgressView progressView;
    private TextView timeView;
    private View deleteButton;
    private View okButton;
    private AudioRecorder recorder;
    private AudioPlayer audioPlayer;
    /**
     * Wall-clock millis when recording began. The timer text, the 2-second minimum and the
     * duration are all measured from it.
     */
    private long startTime = 0;
    private Handler handler = new Handler();
    /**
     * Whole seconds recorded, capped at 90. It is reported when the user accepts.
     */
    private int duration = 0;
    private TextView statusView;
    private OnRecordingListener listener = null;
    /**
     * Set once in setupRecorder. The player reads the same path and the delete button removes the
     * file.
     */
    private String filePath = null;

    public RecordingDialog(Context context) {
        super(context, R.style.live_user_info_dialog_confirm);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
    }

    /**
     * This empty override swallows the back key, so the back key neither cancels nor closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recording_del:
                // The file is removed before closing. The dismiss listener then stops any
                // unfinished recorder and releases the player.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                dismiss();
                break;
            case R.id.iv_recording_ok:
                if (listener != null) {
                    listener.onRecordingFinished(filePath, duration);
                }
                dismiss();
                break;
            case R.id.iv_play:
                togglePlay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recording);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews();
        // This must run before the timer is posted, because it sets startTime, which the first
        // tick reads.
        setupRecorder();

        // Update time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once togglePlay leaves state 1, the loop ends here without posting itself again.
                if (state != 1) {
                    return;
                }
                float use = (System.currentTimeMillis() - startTime) / 1000f;
                if (use < 60) {
                    // Elapsed time is shown as mm:ss, e.g. 75.4 s gives 01:15. The two branches
                    // cover up to 119 s, which is past the 90 s limit.
                    timeView.setText(String.format("00:%02d", (int) use));
                } else {
                    timeView.setText(String.format("01:%02d", (int) (use - 60)));
                }
                progressView.setProgress(use);
                if (use <= 90) {
                    // The loop reposts every 50 ms until 90 s. The first tick after that calls
                    // togglePlay, which stops recording because the state is still 1 and well over
                    // 2 s have passed.
                    handler.postDelayed(this, 50);
                } else {
                    togglePlay();
                }
            }
        });
    }

    @Override
    public void show() {
        Window window = getWindow();
        // Gravity and the slide animation are applied before super.show so they take effect when
        // the window appears.
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }

    private void bindViews() {
        timeView = (TextView) findViewById(R.id.tv_time);
        deleteButton = findViewById(R.id.iv_recording_del);
        deleteButton.setOnClickListener(this);
        okButton = findViewById(R.id.iv_recording_ok);
        okButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        progressView = findViewById(R.id.recording_progress_view);
        playButton.setOnClickListener(this);
        playButton.setImageResource(R.drawable.selector_recording_stop);
        statusView = (TextView) findViewById(R.id.tv_recording_status);
    }

    private void togglePlay() {
        if (state == 1) {
            long time = System.currentTimeMillis();
            // Stopping is refused before 2000 ms. A toast is shown, the state stays 1 and
            // recording continues.
            if (time - startTime < 2000) {
                ToastUtils.showToast(getContext(), "录音时长应大于2s");
                return;
            }
            if (recorder != null) {
                recorder.stopRecording();
                // The recorder is nulled so the dismiss listener does not stop it a second time.
                recorder = null;
            }
            state = 2;
            // Truncated to whole seconds, e.g. 12.8 s gives 12. The clamp keeps a late stop from
            // reporting more than 90.
            duration = (int) ((System.currentTimeMillis() - startTime) / 1000f);
            if (duration > 90) duration = 90;
            playButton.setImageResource(R.drawable.selector_recording_play);
            deleteButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            statusView.setText("点击播放");
            // Stops the timer loop, so the time text keeps its last value.
            handler.removeCallbacksAndMessages(null);
        } else if (state == 2) {
            state = 3;
            // While the clip plays, the play button shows an animated GIF. The completion listener
            // restores the play icon and state 2 when the clip ends.
            Glide.with(playButton).asGif().load(Integer.valueOf(R.drawable.ic_recording_playing)).into(playButton);
            statusView.setText("播放中");
            audioPlayer.setCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    state = 2;
                    playButton.setImageResource(R.drawable.selector_recording_play);
                    statusView.setText("点击播放");
                }
            });
            audioPlayer.play();
        } else if (state == 3) {
            state = 2;
            playButton.setImageResource(R.drawable.selector_recording_play);
            statusView.setText("点击播放");
            // A tap during playback stops it and returns to state 2, so the next tap plays the
            // clip again.
            audioPlayer.stop();
        }
    }

    private void setupRecorder() {
        // The listener is registered before recording starts. Any dismissal from then on halts the
        // timer, stops an unfinished recording and releases the player.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
                if (recorder != null) {
                    recorder.stopRecording();
                    recorder = null;
                }
                audioPlayer.release();
            }
        });
        // Each dialog gets its own file, named by the current millis, inside a .voice folder of
        // the storage directory.
        filePath = StorageUtils2.getStorageDir(getContext()) + "/.voice/" + System.currentTimeMillis() + ".aac";
        recorder = new AudioRecorder(filePath);
        recorder.startRecording();
        // This is taken after startRecording returns, so elapsed time counts from when the
        // recorder is running.
        startTime = System.currentTimeMillis();
        audioPlayer = new AudioPlayer();
        audioPlayer.setSourcePath(filePath);
    }

    /**
     * The listener is optional. Without it, accepting just closes the dialog and keeps the file.
     */
    public void setRecordingListener(OnRecordingListener listener) {
        this.listener = listener;
    }

    public interface OnRecordingListener {

        void onRecordingFinished(String localPath, int duration);

    }

}
