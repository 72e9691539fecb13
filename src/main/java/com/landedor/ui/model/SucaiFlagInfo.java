/*
 * Wraps one SucaiInfo item with list metadata (a list flag, a favourite time and a top marker) and
 * two optional ad objects, so one list can hold both content entries and ad entries. Two wrappers
 * are equal only when both hold non-null content that SucaiInfo.equals matches, and that in turn
 * compares only sucaiid.
 */
package com.landedor.ui.model;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 素材集合列表对象
 */
public class SucaiFlagInfo {
    private SucaiInfo contentinfo;
    private String listflag;
    private String favtime;
    private int istop;

    /**
     * Returns false whenever either side has a null contentinfo, so entries that carry only an ad
     * never match another entry; otherwise the result is decided by the content's sucaiid alone,
     * not by listflag, favtime, istop or the ads.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SucaiFlagInfo) {
            if (contentinfo != null) {
                SucaiInfo other = ((SucaiFlagInfo)o).contentinfo;
                if (other != null) {
                    return contentinfo.equals(other);
                }
            }
        }
        return false;
    }

    /**
     * Marked transient, so Java serialization and serializers that honour the modifier skip this
     * view, while ttFeedAd below is not marked and is kept.
     */
    private transient NativeExpressADView ad;
    private TTFeedAd ttFeedAd;

    public NativeExpressADView getAd() {
        return ad;
    }

    public SucaiInfo getContentinfo() {
        return contentinfo;
    }

    public String getFavtime() {
        return favtime;
    }

    public int getIstop() {
        return istop;
    }

    public String getListflag() {
        return listflag;
    }

    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    /**
     * Stores the view and then immediately calls render on it, so the argument must not be null
     * and rendering starts as soon as the entry is given its ad.
     */
    public void setAd(NativeExpressADView ad) {
        this.ad = ad;
        ad.render();
    }

    public void setContentinfo(SucaiInfo contentinfo) {
        this.contentinfo = contentinfo;
    }

    public void setFavtime(String favtime) {
        this.favtime = favtime;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public void setListflag(String listflag) {
        this.listflag = listflag;
    }

    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }
}
