package com.mabeijianxi.smallvideorecord2.model;

/**
 * Stand-in for small-video-record2's variable-bitrate compress mode (not served; the real one
 * configures FFmpeg). Keeps the quality value it is made with; nothing reads it here.
 */
public class AutoVBRMode {
    private final int crfSize;

    public AutoVBRMode(int crfSize) {
        this.crfSize = crfSize;
    }
}
