/*
 * Records mono AAC audio from the voice-communication source into one file whose path is fixed at
 * construction. Each instance records once, because stopRecording or a failed start releases the
 * recorder and nothing creates a new one.
 */
package com.landedor.ui.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 音频录制类
 *
 */

public class AudioRecorder {

    private MediaRecorder recorder;

    private String filePath;

    public AudioRecorder(String filePath) {
        this.filePath = filePath;
        configureRecorder();
    }

    private void configureRecorder() {
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source before output format, format before the encoder
        // and its settings, and the output file before prepare().
        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);// 设置音频源为手机麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(96000);
        recorder.setAudioChannels(1);// 设置录制音频的通道数目,1:单声道，2:立体声
        recorder.setOutputFile(filePath);
        File file = new File(filePath);
        // Creates missing parent directories so prepare() can open the output file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    public void startRecording() {
        if (recorder != null) {
            try {
                recorder.prepare();
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                // After a failed prepare the recorder is released and nulled, so later start or
                // stop calls do nothing.
                recorder.release();
                recorder = null;
            }
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

}
