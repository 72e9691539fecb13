/*
 * Tracks one publish job from composition through upload. The type and image list are fixed at
 * construction, while the text fields, the video or voice info and the upload progress
 * (ossFilePath, finish) are set as the job advances. The image list is the same object that was
 * handed in, so a caller that keeps it shares changes with this entity. The list reference cannot
 * be swapped, since there is no setter for it.
 */
package com.landedor.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What is being published and how far its upload has come. The type ("touxiang", "qianming",
 * "biaoqing", "bizhi", "diy", "smallvideo", "xqspost", "voice") picks the upload folder and the
 * API; imgList holds the images still to upload; ossFilePath collects the uploaded keys, comma
 * separated; finish is set when nothing is left to upload.
 */
public class PublishDataInfoEntity {
    private String sucaiType;
    private List<EditPicDataImgInfo> imgList;
    private String tag;
    private String title;
    private String content;
    private String content_ql;
    /**
     * Starts empty rather than null, so appending uploaded keys needs no null check.
     */
    private String ossFilePath = "";
    private boolean finish;
    /**
     * Stays null until setXqscontent is called.
     */
    private List<EditData> xqscontent;
    /**
     * Null unless setVideoInfoEntity is called; the same holds for the voice info below.
     */
    private PublishVideoInfoEntity videoInfoEntity;
    private PublishVoiceInfoEntity voiceInfoEntity;

    public PublishDataInfoEntity(String sucaiType) {
        // Delegates with a fresh empty list, so getImgList never returns null.
        this(sucaiType, new ArrayList<EditPicDataImgInfo>());
    }

    public PublishDataInfoEntity(String sucaiType, List<EditPicDataImgInfo> imgList) {
        this.sucaiType = sucaiType;
        // A null list is replaced by an empty one; a non-null list is kept by reference, not
        // copied.
        this.imgList = imgList != null ? imgList : new ArrayList<EditPicDataImgInfo>();
    }

    public String getSucaiType() {
        return sucaiType;
    }

    public List<EditPicDataImgInfo> getImgList() {
        return imgList;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_ql() {
        return content_ql;
    }

    public void setContent_ql(String content_ql) {
        this.content_ql = content_ql;
    }

    public String getOssFilePath() {
        return ossFilePath;
    }

    public void setOssFilePath(String ossFilePath) {
        this.ossFilePath = ossFilePath;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public List<EditData> getXqscontent() {
        return xqscontent;
    }

    public void setXqscontent(List<EditData> xqscontent) {
        this.xqscontent = xqscontent;
    }

    public PublishVideoInfoEntity getVideoInfoEntity() {
        return videoInfoEntity;
    }

    public void setVideoInfoEntity(PublishVideoInfoEntity videoInfoEntity) {
        this.videoInfoEntity = videoInfoEntity;
    }

    public PublishVoiceInfoEntity getVoiceInfoEntity() {
        return voiceInfoEntity;
    }

    public void setVoiceInfoEntity(PublishVoiceInfoEntity voiceInfoEntity) {
        this.voiceInfoEntity = voiceInfoEntity;
    }
}
