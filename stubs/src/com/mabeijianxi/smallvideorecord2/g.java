package com.mabeijianxi.smallvideorecord2;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.b_2;

/**
 * Stand-in for small-video-record2's local compressor (obfuscated published name `g`, the
 * LocalMediaCompress; the real one re-encodes with FFmpeg through JNI). Nothing is re-encoded
 * here: p() (startCompress) hands back the video unchanged and no picture ("").
 */
public class g {
    private final LocalMediaConfig config;

    public g(LocalMediaConfig config) {
        this.config = config;
    }

    public b_2 p() {
        return new b_2("", config.getVideoPath());
    }
}
