/*
 * Describes one picture picked for editing by its file path, an int status, a thumbnail URI and an
 * optional MIME type. When no thumbnail is given, both constructors build a file URI from the
 * path, and equality and hashing follow the path.
 */
package com.landedor.ui.model;

import shouji.gexing.framework.utils.StringUtils;

public class EditPicDataImgInfo {
    public EditPicDataImgInfo(String path, int status) {
        this.path = path;
        this.status = status;

        setSmallUri("file://" + path);
    }

    public EditPicDataImgInfo(String path, int status, String uri) {
        this.path = path;
        this.status = status;

        // A blank uri falls back to the same file URI that the two-argument constructor builds.
        if (StringUtils.isBlank(uri)) {
            uri = "file://" + path;
        }

        this.smallUri = uri;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EditPicDataImgInfo)) {
            return false;
        }

        // A null path on either side makes the objects unequal, even when both paths are null.
        if (path == null || ((EditPicDataImgInfo)obj).path == null) {
            return false;
        }

        return path.equals(((EditPicDataImgInfo)obj).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    /**
     * 缩略图地址
     */
    private String smallUri;

    /**
     * 图片路径
     */
    private String path;
    /**
     * 状态
     */
    private int status;

    private String mimeType;

    public String getMimeType() {
        // Null reads as an empty string and other values are lowercased, so "IMAGE/JPEG" reads as
        // "image/jpeg".
        return mimeType == null ? "" : mimeType.toLowerCase();
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }




    public String getSmallUri() {
        return smallUri;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setSmallUri(String smallUri) {
        this.smallUri = smallUri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
