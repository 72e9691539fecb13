package com.mabeijianxi.smallvideorecord2.model;


/**
 * Stand-in for small-video-record2's LocalMediaConfig (not served): what to compress. Built with
 * the nested builder (obfuscated published name `b_2`): a(String) the video path, a(int) the second
 * to take a picture at, a(AutoVBRMode) the compress mode, b(int) the frame rate, a() builds.
 */
public class LocalMediaConfig {
    private final String videoPath;

    private LocalMediaConfig(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public static class b_2 {
        private String videoPath;
        private int thumbnailSecond;
        private AutoVBRMode mode;
        private int frameRate;

        public b_2 a(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public b_2 a(int thumbnailSecond) {
            this.thumbnailSecond = thumbnailSecond;
            return this;
        }

        public b_2 a(AutoVBRMode mode) {
            this.mode = mode;
            return this;
        }

        public b_2 b(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public LocalMediaConfig a() {
            return new LocalMediaConfig(videoPath);
        }
    }
}
