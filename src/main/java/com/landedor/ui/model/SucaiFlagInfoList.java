/*
 * Groups five lists of SucaiFlagInfo that one response may carry: index, content, post, favourites
 * and tag content. Any list left unset stays null, so callers must check before iterating.
 */
package com.landedor.ui.model;

import java.util.List;

public class SucaiFlagInfoList {

    private List<SucaiFlagInfo> indexlist;
    /**
     * Public and without a getter or setter, unlike the other four lists, so code reads and writes
     * this field directly.
     */
    public List<SucaiFlagInfo> contentlist;
    private List<SucaiFlagInfo> postlist;
    private List<SucaiFlagInfo> myfavlist;
    private List<SucaiFlagInfo> tagcontentlist;

    public List<SucaiFlagInfo> getIndexlist() {
        return indexlist;
    }

    public List<SucaiFlagInfo> getMyfavlist() {
        return myfavlist;
    }

    public List<SucaiFlagInfo> getPostlist() {
        return postlist;
    }

    public List<SucaiFlagInfo> getTagcontentlist() {
        return tagcontentlist;
    }

    public void setIndexlist(final List<SucaiFlagInfo> indexlist) {
        this.indexlist = indexlist;
    }

    public void setMyfavlist(final List<SucaiFlagInfo> myfavlist) {
        this.myfavlist = myfavlist;
    }

    public void setPostlist(final List<SucaiFlagInfo> postlist) {
        this.postlist = postlist;
    }

    public void setTagcontentlist(final List<SucaiFlagInfo> tagcontentlist) {
        this.tagcontentlist = tagcontentlist;
    }
}
