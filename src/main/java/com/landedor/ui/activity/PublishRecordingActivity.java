/*
 * Screen for publishing a voice post: the user records a clip in a dialog, can play it back or
 * discard it, picks tags, may type text, and then submits. The recording lives in voicePath and
 * voiceDuration, which recordCallback fills and the delete confirmation clears. An empty voicePath
 * means nothing is recorded, and both validation and playback check for it. Tags restored from
 * shared preferences seed the tag adapter, and the title bar's right button runs checkPublishData
 * before publishVoice hands the data to a PublishUploader. The back key and the left title button
 * both open the same discard confirmation, which closes the screen on confirm.
 */
package com.landedor.ui.activity;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.landedor.ui.R;
import com.landedor.ui.adapter.TagAdapter;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.ConfirmDialog;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.dialog.RecordingDialog;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.PublishDataInfoEntity;
import com.landedor.ui.model.PublishVoiceInfoEntity;
import com.landedor.ui.util.AudioPlayer;
import com.landedor.ui.util.PublishSubmitter;
import com.landedor.ui.util.PublishUploader;
import com.landedor.ui.view.NormalTitleLayout;

import shouji.gexing.framework.utils.ToastUtils;

/**
 * 录音发布
 */
public class PublishRecordingActivity extends BaseActivity implements View.OnClickListener {
    private NormalTitleLayout titleLayout;
    private ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private EditText contentEdit;
    private RecyclerView tagRecyclerView;
    private View recordLayout;
    private View voiceLayout;

    private ImageView recordButton;
    private ImageView voicePlayButton;
    private ImageView voiceStatusView;
    private ImageView deleteButton;
    private TextView timeText;

    /**
     * Path of the finished recording. It is null before any recording and empty after a delete;
     * TextUtils.isEmpty reads both as no recording.
     */
    private String voicePath;
    /**
     * Length reported by RecordingDialog. It is shown with an "s" suffix, passed unchanged into
     * the published voice info, and reset to 0 on delete.
     */
    private int voiceDuration = 0;

    /**
     * Created in loadSavedTags, not in initViews. togglePlayback, the delete handler and onDestroy
     * all use it.
     */
    private AudioPlayer voicePlayer;
    private TagAdapter tagAdapter;

    //发布结果回调
    private PublishSubmitter.PublishResultListener publishCallback = new PublishSubmitter.PublishResultListener() {
        @Override
        public void onResult(boolean isSuccess) {
            // The dialog is dismissed before the outcome is checked, so a failure still leaves the
            // screen usable.
            dismissLoadingDialog();
            // On failure the screen stays open and keeps the recording.
            if (isSuccess) {
                finish();
            }
        }
    };

    //确认弹窗回调
    private ConfirmDialog.ClipImageDialogListener confirmCallback = new ConfirmDialog.ClipImageDialogListener() {
        @Override
        public void onSubmit() {
            // Confirming the discard closes the screen without publishing. Cancel leaves
            // everything as it is.
            finish();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * This flag tracks whether the voice is playing. Taps on the play button toggle it, and the
     * completion listener clears it with the icons.
     */
    private boolean isPlaying = false;
    //录音结束回调
    private RecordingDialog.OnRecordingListener recordCallback = new RecordingDialog.OnRecordingListener() {
        @Override
        public void onRecordingFinished(String voicePath, int voiceDuration) {
            // Qualified with the outer class because the callback's parameters shadow the fields
            // of the same names.
            PublishRecordingActivity.this.voicePath = voicePath;
            PublishRecordingActivity.this.voiceDuration = voiceDuration;
            // Swaps the record prompt for the playback row. The delete handler reverses this swap.
            voiceLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            timeText.setText(PublishRecordingActivity.this.voiceDuration + "s");
        }
    };

    private void showLoadingDialog() {
        // The dialog is created lazily and reused. dismissLoadingDialog nulls it, so a later call
        // builds a new one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("发布中...");
        // Neither the back key nor an outside touch can close it, so only dismissLoadingDialog
        // removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void showDiscardDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        // The listener is set again on every call because the dialog instance is kept across
        // calls.
        confirmDialog.setListener(confirmCallback);
        confirmDialog.showWithButtons(getString(R.string.cancle_clip_img_val),
                getString(R.string.ok_val), getString(R.string.cancle_val));
    }

    @Override
    public void onBackPressed() {
        //弹窗提示确认放弃
        showDiscardDialog();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_record:
                //开始录音
                RecordingDialog recordingDialog = new RecordingDialog(this);
                recordingDialog.setRecordingListener(recordCallback);
                recordingDialog.show();
                break;
            case R.id.iv_voice_play:
                //播放录音
                togglePlayback();
                break;
            case R.id.iv_delete:
                //删除录音，回到初始状态
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setListener(new ConfirmDialog.ClipImageDialogListener() {
                    @Override
                    public void onSubmit() {
                        // Set to an empty string rather than null; checkPublishData and
                        // togglePlayback both treat it as no recording.
                        voicePath = "";
                        voiceDuration = 0;
                        voiceLayout.setVisibility(View.GONE);
                        recordLayout.setVisibility(View.VISIBLE);

                        //停止播放
                        if (isPlaying) {
                            isPlaying = false;
                            voicePlayer.stop();
                            voicePlayButton.setImageResource(R.drawable.img_voice);
                            voiceStatusView.setImageResource(R.drawable.ic_voice_play);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.showWithTitle("确定放弃当前录音");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_recording);

        // initViews must run first, because loadSavedTags writes into the tag adapter that
        // initViews creates.
        initViews();
        loadSavedTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it is not left attached to a finished activity, then
        // releases the player's media resources.
        dismissLoadingDialog();
        voicePlayer.release();
    }

    private void dismissLoadingDialog() {
        // Only a dialog that is showing is dismissed and dropped. One that was built but not shown
        // stays cached.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //检查发布内容
    private boolean checkPublishData() {
        //先录音
        if (TextUtils.isEmpty(voicePath)) {
            ToastUtils.showShortToast(this, "请先录音");
            return false;
        }

        //检查标签
        if (TextUtils.isEmpty(tagAdapter.getSelectedTags())) {
            Toast.makeText(this, getString(R.string.please_choose_type_tag), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void loadSavedTags(){
        //加载上次保存的标签
        SharedPreferences sharedPreferences = getSharedPreferences("mcc", MODE_PRIVATE);
        // Tags are stored as one comma-separated string; for example, "a,b" splits into the tags
        // "a" and "b". A missing or empty value leaves the adapter unchanged.
        String savedTags = sharedPreferences.getString("tag_voice_publish", "");
        if (!TextUtils.isEmpty(savedTags)) {
            String[] tags = savedTags.split(",");
            tagAdapter.setTagNames(tags);
        }

        //初始化录音播放
        voicePlayer = new AudioPlayer();
    }

    //初始化标题栏
    private void initTitle() {
        titleLayout = (NormalTitleLayout) findViewById(R.id.title);
        titleLayout.setListener(new TitleClickListener() {
            @Override
            public void onRightClick(View v) {
                //执行校验
                if (checkPublishData()) {
                    showLoadingDialog();
                    // Drops the last character of the selected-tag string, so "a,b," becomes
                    // "a,b". checkPublishData has already ensured the string is not empty.
                    String tags = tagAdapter.getSelectedTags().substring(0, tagAdapter.getSelectedTags().length() - 1);
                    // The text box is optional. Only the recording and the tag choice are
                    // validated.
                    publishVoice(voicePath, contentEdit.getText().toString(), voiceDuration, tags);
                }
            }
            @Override
            public void onLeftClick(View v) {
                showDiscardDialog();
            }
        });
    }

    //初始化控件
    private void initViews() {
        initTitle();

        tagRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Tags scroll in a single horizontal row.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        tagRecyclerView.setLayoutManager(manager);
        tagAdapter = new TagAdapter(this);
        tagRecyclerView.setAdapter(tagAdapter);

        contentEdit = (EditText) findViewById(R.id.et_content);

        //录音
        recordButton = (ImageView) findViewById(R.id.iv_record);
        recordButton.setOnClickListener(this);
        voiceLayout = findViewById(R.id.rl_voice);
        // The record button shows an animated GIF loaded through Glide.
        Glide.with(this)
                .asGif()
                .load(R.drawable.img_publish_recording)
                .into(recordButton);

        //播放
        voicePlayButton = (ImageView) findViewById(R.id.iv_voice_play);
        voiceStatusView = (ImageView) findViewById(R.id.iv_voice_status);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        timeText = (TextView) findViewById(R.id.tv_time);
        recordLayout = findViewById(R.id.rl_record);
        voicePlayButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }


    //播放录音
    private void togglePlayback() {
        if (!TextUtils.isEmpty(voicePath)) {
            if (!isPlaying) {
                // The flag is set before playback starts. The completion listener below clears it
                // when the clip ends on its own.
                isPlaying = true;
                // The source is set on every start, so the current voicePath plays, including
                // after a delete and a new recording.
                voicePlayer.setSourcePath(voicePath);

                // While playing, the button shows an animated GIF, with the idle image as a
                // placeholder until the GIF loads.
                Glide.with(this)
                        .asGif()
                        .load(R.drawable.img_voice_playing)
                        .placeholder(R.drawable.img_voice)
                        .into(voicePlayButton);
                voiceStatusView.setImageResource(R.drawable.ic_voice_pause);
                voicePlayer.setCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying = false;
                        voicePlayButton.setImageResource(R.drawable.img_voice);
                        voiceStatusView.setImageResource(R.drawable.ic_voice_play);
                    }
                });
                voicePlayer.play();
            } else {
                // A second tap stops playback and restores both idle icons, the same reset the
                // completion listener performs.
                isPlaying = false;
                voicePlayer.stop();

                voicePlayButton.setImageResource(R.drawable.img_voice);
                voiceStatusView.setImageResource(R.drawable.ic_voice_play);
            }
        }
    }

    //发布录音
    private void publishVoice(String voicePath, String content, int voiceDuration, String tags) {
        showLoadingDialog();

        // The upload starts only when the application and its user info exist. publishCallback
        // then hides the loading dialog and closes the screen once publishing succeeded.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null) {
            // The type string "voice" plus the voice info entity carry the clip's path and
            // duration to the uploader.
            PublishDataInfoEntity data = new PublishDataInfoEntity("voice");
            data.setContent(content);
            data.setTag(tags);
            data.setVoiceInfoEntity(new PublishVoiceInfoEntity(voicePath, voiceDuration));
            new PublishUploader(this, data, publishCallback).start();
        }
    }
}
