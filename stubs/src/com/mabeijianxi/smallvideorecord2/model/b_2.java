package com.mabeijianxi.smallvideorecord2.model;

/**
 * Stand-in for small-video-record2's compress result (obfuscated published name `model.b_2`, the
 * OnlyCompressOverBean): a() is the picture taken from the video ("" when none), b() the video.
 */
public class b_2 {
    private final String picPath;
    private final String videoPath;

    public b_2(String picPath, String videoPath) {
        this.picPath = picPath;
        this.videoPath = videoPath;
    }

    public String a() {
        return picPath;
    }

    public String b() {
        return videoPath;
    }
}
