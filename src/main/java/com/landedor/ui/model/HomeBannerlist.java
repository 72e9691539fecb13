package com.landedor.ui.model;

/**
 * One banner page. textdesc tells what a tap opens (1 web url, 2 item "type&&id", 3 user id,
 * 4 tag "tagid&&tagname"), url holds the target in that form.
 */
public class HomeBannerlist {

    private String picurl;
    private int picwidth;
    private int picheight;
    private String textdesc;
    private String url;

    public String getPicurl() {
        return picurl;
    }

    public int getPicwidth() {
        return picwidth;
    }

    public int getPicheight() {
        return picheight;
    }

    public String getTextdesc() {
        return textdesc;
    }

    public String getUrl() {
        return url;
    }
}
