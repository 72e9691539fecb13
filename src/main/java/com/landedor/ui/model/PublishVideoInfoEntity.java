package com.landedor.ui.model;

/**
 * The video file and cover picture of a small-video post, with the sizes sent to the server.
 * videoPutFinish is set once the video has been uploaded, before the cover.
 */
public class PublishVideoInfoEntity {
    private String videoPath;
    private String videoPicPath;
    private int width;
    private int height;
    private int duration;
    private long size;
    private boolean videoPutFinish;

    public PublishVideoInfoEntity(String videoPath, String videoPicPath) {
        this.videoPath = videoPath;
        this.videoPicPath = videoPicPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoPicPath() {
        return videoPicPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isVideoPutFinish() {
        return videoPutFinish;
    }

    public void setVideoPutFinish(boolean videoPutFinish) {
        this.videoPutFinish = videoPutFinish;
    }
}
