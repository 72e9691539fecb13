/*
 * Describes one local video with fixed data that is set once through the constructor. Only the
 * selection flag can change afterwards, so a list screen can mark and unmark items while the path,
 * duration, name, size and dimensions stay as they were read.
 */
package com.landedor.ui.model;

/**
 * A local video found in the media store. The duration is in milliseconds and the size in bytes.
 */
public class Video {
    private String filePath;
    private long duration;
    private String name;
    private long fileSize;
    private int width;
    private int height;
    /**
     * The only mutable field; it starts with the value passed to the constructor and changes only
     * through setSelected.
     */
    private boolean selected;

    public Video(String filePath, long duration, String name, long fileSize, int width, int height, boolean selected) {
        this.filePath = filePath;
        this.duration = duration;
        this.name = name;
        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
        this.selected = selected;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
