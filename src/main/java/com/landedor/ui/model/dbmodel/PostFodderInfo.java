/*
 * Describes one serializable post-material record: a tag and title, an image list kept as one
 * string, a post count, two content strings, a list of EditData, media paths, size figures and an
 * owner id. Four constructors each fill a different subset of the fields, and setters fill the
 * rest. A field that no constructor or setter touches keeps its default: postNum and user_id are
 * 0, ossFilePath is the empty string, and the remaining objects are null. No constructor sets
 * xqscontent or voicePath, so those two are only ever set through their setters.
 */
package com.landedor.ui.model.dbmodel;

import com.landedor.ui.model.EditData;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so an instance with a non-null xqscontent
 * serializes only when that list and each EditData in it are serializable as well.
 */
public class PostFodderInfo implements Serializable{

    private Long id;
    private String tag;
    private String title;
    /**
     * Holds the whole image list as a single String and not as a List, so callers must encode and
     * decode the entries themselves.
     */
    private String imgLists;
    private int postNum=0;
    private String content_ql;
    private String content;
    /**
     * Only structured field: the constructors never set it, so it stays null unless setXqscontent
     * is called.
     */
    private List<EditData> xqscontent;
    private String voicePath;
    private String videoPath;
    private String sucaiType;
    private String imgPath;
    private int user_id=0;
    /**
     * Starts as "" and not null, so constructors that do not take an ossFilePath, such as the
     * five-argument one, leave the getter returning an empty string.
     */
    private String ossFilePath="";
    private int duration;
    private int width;
    private int height;
    /**
     * Stored as long while width, height and duration are int, so values above Integer.MAX_VALUE
     * fit here.
     */
    private long size;
    public String getContent() {
        return content;
    }
    public String getContent_ql() {
        return content_ql;
    }
    public int getDuration() {
        return duration;
    }
    public int getHeight() {
        return height;
    }
    public Long getId() {
        return id;
    }
    public String getImgLists() {
        return imgLists;
    }
    
    public String getImgPath() {
        return imgPath;
    }
    public String getOssFilePath() {
        return ossFilePath;
    }
    public int getPostNum() {
        return postNum;
    }
    public long getSize() {
        return size;
    }
    public String getSucaiType() {
        return sucaiType;
    }
    public String getTag() {
        return tag;
    }
    public String getTitle() {
        return title;
    }
    public int getUser_id() {
        return user_id;
    }
    public String getVideoPath() {
        return videoPath;
    }
    public String getVoicePath() {
        return voicePath;
    }
    public int getWidth() {
        return width;
    }
    
    public List<EditData> getXqscontent() {
        return xqscontent;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setContent_ql(String content_ql) {
        this.content_ql = content_ql;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setImgLists(String imgLists) {
        this.imgLists = imgLists;
    }
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
    public void setOssFilePath(String ossFilePath) {
        this.ossFilePath = ossFilePath;
    }
    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public void setSucaiType(String sucaiType) {
        this.sucaiType = sucaiType;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    
    public void setXqscontent(List<EditData> xqscontent) {
        this.xqscontent = xqscontent;
    }
    public PostFodderInfo() {
    }

    /**
     * Leaves user_id at 0, and leaves both content strings, the media paths and the size fields at
     * null or 0.
     */
    public PostFodderInfo(Long id, String tag, String title, String imgLists,
            int postNum, String ossFilePath) {
        this.id = id;
        this.tag = tag;
        this.title = title;
        this.imgLists = imgLists;
        this.postNum = postNum;
        this.ossFilePath = ossFilePath;
    }

    /**
     * No id parameter, so id stays null and ossFilePath keeps its "" default.
     */
    public PostFodderInfo(String tag, String title, String imgLists,
			int postNum, int user_id) {
		super();
		this.tag = tag;
		this.title = title;
		this.imgLists = imgLists;
		this.postNum = postNum;
		this.user_id = user_id;
	}
    
	/**
	 * Sets the content fields and the type, but not videoPath, imgPath, width, height or size.
	 */
	public PostFodderInfo(Long id, String tag, String title, String imgLists,
            int postNum, int user_id, String ossFilePath, String content,
            String content_ql, String sucaiType, int duration) {
        this.id = id;
        this.tag = tag;
        this.title = title;
        this.imgLists = imgLists;
        this.postNum = postNum;
        this.user_id = user_id;
        this.ossFilePath = ossFilePath;
        this.content = content;
        this.content_ql = content_ql;
        this.sucaiType = sucaiType;
        this.duration = duration;
    }

    /**
     * The widest constructor; even here voicePath and xqscontent stay unset.
     */
    public PostFodderInfo(Long id, String tag, String title, String imgLists,
            int postNum, int user_id, String ossFilePath, String content,
            String content_ql, String videoPath, String imgPath, int duration,
            int width, int height, long size, String sucaiType) {
        this.id = id;
        this.tag = tag;
        this.title = title;
        this.imgLists = imgLists;
        this.postNum = postNum;
        this.user_id = user_id;
        this.ossFilePath = ossFilePath;
        this.content = content;
        this.content_ql = content_ql;
        this.videoPath = videoPath;
        this.imgPath = imgPath;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.size = size;
        this.sucaiType = sucaiType;
    }
    
}
