/*
 * Wraps one MediaPlayer that plays one path at a time for a feed item. Callers set the path, and
 * the item with its completion callback, and then call startPlaying. When playback ends, or the
 * data source throws IOException, the callback gets the player and the stored item. stop halts
 * playback only while it is active, and release frees the player for good.
 */
package com.landedor.ui.sucaifeed;

import android.media.MediaPlayer;

import com.landedor.ui.model.SucaiFlagInfo;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {
    private CompletionCallback completionListener;

    private String path = null;

    private MediaPlayer player;
    private SucaiFlagInfo flagInfo;

    public AudioPlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    public void startPlaying() {
        try {
            // Resetting first lets the same player load a new path after earlier playback.
            player.reset();
            player.setDataSource(path);
            // Preparation is asynchronous; playback begins in onPrepared.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load is reported through the same completion callback as a finished one.
            onCompletion(player);
        }
    }

    public void stop() {
        // Guarded by isPlaying, so calling stop while idle does nothing.
        if (player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Frees the player; this AudioPlayer is not used after it.
     */
    public void release() {
        player.release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onFinished(mp, flagInfo);
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setData(SucaiFlagInfo flagInfo, CompletionCallback completionListener) {
        this.flagInfo = flagInfo;
        this.completionListener = completionListener;
    }

    public SucaiFlagInfo getFlagInfo() {
        return flagInfo;
    }

    public interface CompletionCallback {
        void onFinished(MediaPlayer mp, SucaiFlagInfo flagInfo);
    }
}
