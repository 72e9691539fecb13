package com.mabeijianxi.smallvideorecord2;

/**
 * Stand-in for the small-video-record2 (FFmpeg) library's JianXiCamera. No native recorder is
 * loaded here; the video cache path is only kept.
 */
public class JianXiCamera {

	private static String videoCachePath;

	public static void setVideoCachePath(String path) {
		videoCachePath = path;
	}

	public static String getVideoCachePath() {
		return videoCachePath;
	}

	public static void initialize(boolean debug, String logPath) {
	}
}
