package com.ksyun.media.player;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.ksyun.media.player.misc.KSYQosInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the KSY (Kingsoft Cloud) player SDK's KSYMediaPlayer. A device player: it plays
 * nothing and draws nothing, prepareAsync never finishes, so no listener is called; every other
 * call is accepted so the code around it runs.
 */
public class KSYMediaPlayer implements IMediaPlayer {

	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private String dataSource;
	private boolean looping;

	private KSYMediaPlayer() {
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public KSYMediaPlayer build() {
			return new KSYMediaPlayer();
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		this.onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		this.onCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.onErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
	}

	public void setDataSource(String path) throws IOException {
		this.dataSource = path;
	}

	public void setBufferTimeMax(float seconds) {
	}

	public void setTimeout(int prepareTimeout, int readTimeout) {
	}

	/** Switches to another stream: here only the source is kept, nothing plays. */
	public void reload(String path, boolean flushBuffer) {
		this.dataSource = path;
	}

	public boolean isPlaying() {
		return false;
	}

	public long getDuration() {
		return 0;
	}

	/** Nothing is downloaded or decoded, so the statistics are all zero. */
	public Bundle getMediaMeta() {
		return new Bundle();
	}

	public KSYQosInfo getStreamQosInfo() {
		return new KSYQosInfo();
	}

	public int bufferEmptyCount() {
		return 0;
	}

	public long getDecodedDataSize() {
		return 0;
	}

	public static String getVersion() {
		return "stand-in";
	}

	public void setDataSource(String path, Map<String, String> headers) throws IOException {
		this.dataSource = path;
	}

	/** Never prepared: nothing is loaded or played. */
	public void prepareAsync() {
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	public void setVideoScalingMode(int mode) {
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void start() {
	}

	public void stop() {
	}

	public void pause() {
	}

	public void reset() {
		dataSource = null;
	}

	public void release() {
		onPreparedListener = null;
		onCompletionListener = null;
		onErrorListener = null;
		dataSource = null;
	}
}
