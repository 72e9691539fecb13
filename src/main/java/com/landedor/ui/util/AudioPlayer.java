/*
 * Wraps one MediaPlayer that plays a single path set beforehand, preparing it asynchronously and
 * starting playback once it is ready; release() ends its use.
 */
package com.landedor.ui.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频文件播放器
 *
 *
 */
public class AudioPlayer {

    private String sourcePath = null;

    private MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnCompletionListener completionListener;

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }


    public void stop() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void play() {
        try {
            // reset returns the player to its idle state, so setDataSource is accepted on every
            // call, even after an earlier playback.
            player.reset();
            player.setDataSource(sourcePath);
            // 异步加载
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    player.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load is reported through the completion listener, so callers handle it like
            // the end of playback.
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        }
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        // The listener is also kept in a field, so play() can call it when loading fails.
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

}
