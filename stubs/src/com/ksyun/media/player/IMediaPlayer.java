package com.ksyun.media.player;

/**
 * Stand-in for the KSY (Kingsoft Cloud) player SDK's IMediaPlayer: the player's callback types.
 * The stand-in player plays nothing, so these are never called.
 */
public interface IMediaPlayer {

	/** The first video frame has been drawn (same value as Android's MediaPlayer). */
	int MEDIA_INFO_VIDEO_RENDERING_START = 3;

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}
}
