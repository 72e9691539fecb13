/*
 * Groups the lists for a topic page: banner entries, hot posts and new posts, where the last two
 * share the SucaiInfo type. Unlike the other models in this package it is not Serializable. Lists
 * are stored and returned by reference with no null checks.
 */
package com.landedor.ui.model.xqs;

import com.landedor.ui.model.HomeBannerlist;
import com.landedor.ui.model.SucaiInfo;

import java.util.List;

public class XqsTopicList {
    private List<HomeBannerlist> bannerlist;
    private List<SucaiInfo> hotposts;
    private List<SucaiInfo> newposts;

    public List<HomeBannerlist> getBannerlist() {
        return bannerlist;
    }

    public List<SucaiInfo> getHotposts() {
        return hotposts;
    }

    public List<SucaiInfo> getNewposts() {
        return newposts;
    }

    public void setBannerlist(List<HomeBannerlist> bannerlist) {
        this.bannerlist = bannerlist;
    }

    public void setHotposts(List<SucaiInfo> hotposts) {
        this.hotposts = hotposts;
    }

    public void setNewposts(List<SucaiInfo> newposts) {
        this.newposts = newposts;
    }
}
