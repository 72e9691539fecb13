package com.landedor.ui.model;

/**
 * The recorded voice file of a voice post and its length in seconds.
 */
public class PublishVoiceInfoEntity {
    private String voicePath;
    private int duration;

    public PublishVoiceInfoEntity(String voicePath, int duration) {
        this.voicePath = voicePath;
        this.duration = duration;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public int getDuration() {
        return duration;
    }
}
