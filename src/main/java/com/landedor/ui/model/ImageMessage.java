/*
 * Holds an image chat message on top of BaseMccMessage: an image URL string, the Tencent IM image
 * element and a timestamp, each exposed through a plain getter and setter with no checks.
 */
package com.landedor.ui.model;

import com.tencent.TIMImageElem;

public class ImageMessage extends BaseMccMessage {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    private TIMImageElem imageElem;


    public TIMImageElem getImageElem() {
        return imageElem;
    }

    public void setImageElem(TIMImageElem imageElem) {
        this.imageElem = imageElem;
    }

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
