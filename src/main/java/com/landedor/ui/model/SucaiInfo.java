/*
 * Describes one content item: its text, pictures, video and voice links, counters, author, and the
 * viewer's flower and favourite state. It is Serializable, so it can be passed whole between
 * components. Identity rests on sucaiid alone, because equals compares that string and nothing
 * else. setDIYItemModel fills the id, the time and a one-element picture list from a DIYItemModel.
 */
package com.landedor.ui.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SucaiInfo implements Serializable {

    /**
     * Two 0/1 pairs for the flower and favourite states; the int setters for isflower and isfav
     * accept any value and do not check it against these constants.
     */
    public static final int FLOWER_NOT = 0;
    public static final int FLOWER_HAVE = 1;
    public static final int FAV_NOT = 0;
    public static final int FAV_HAVE = 1;
    /**
     * Fixed version id; if it is changed, objects that were serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 509033512071046150L;
    /**
     * isSelf compares the user's uid with this uid, not with the uid inside userinfo, so an item
     * whose uid was never set holds 0.
     */
    private int uid;
    private String title;
    private String content;
    private String content_ql;
    private int pic_num;
    private String tag;
    private List<String> tags;
    /**
     * A long; setDIYItemModel parses it from the DIY item's string time.
     */
    private long addtime;
    private String times;
    private String click_count;
    private int egg;
    private int flower;
    private String type;
    private String sucaiid;
    /**
     * picurilist and picuri are separate fields, and no setter keeps one in step with the other.
     */
    private String[] picurilist;
    private String picuri;
    private int isflower;
    private int isfav;
    private int commentcount;
    private int favcount;
    private TutuUsers userinfo;
    private String video_url;
    private String voiceurl;
    private String pic_url;
    private String topicname;
    private int video_height;
    private int video_width;
    private String is_delete;
    private String is_showname;
    private int is_top;
    /**
     * Starts false and changes only through its setter; it is not transient, so it is serialized
     * along with the data, but toString leaves it out.
     */
    private boolean voiceIsPlaying = false;

    public SucaiInfo() {
    }

    /**
     * Sets only type; every other field keeps its default (0, null or false).
     */
    public SucaiInfo(String type) {
        this.type = type;
    }

    /**
     * Returns false when either sucaiid is null, so items without an id never match anything. For
     * example, two items both with sucaiid "42" but different titles are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SucaiInfo) {
            if (sucaiid != null) {
                String other = ((SucaiInfo)o).sucaiid;
                if (other != null) {
                    return sucaiid.equals(other);
                }
            }
        }
        return false;
    }

    public long getAddtime() {
        return addtime;
    }

    public String getClick_count() {
        return click_count;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public String getContent() {
        return content;
    }

    public String getContent_ql() {
        return content_ql;
    }

    public int getEgg() {
        return egg;
    }

    public int getFavcount() {
        return favcount;
    }

    public int getFlower() {
        return flower;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public String getIs_showname() {
        return is_showname;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getIsfav() {
        return isfav;
    }

    public int getIsflower() {
        return isflower;
    }

    public int getPic_num() {
        return pic_num;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPicuri() {
        return picuri;
    }

    public String[] getPicurilist() {
        return picurilist;
    }

    public String getSucaiid() {
        return sucaiid;
    }

    public String getTag() {
        return tag;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTimes() {
        return times;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicname() {
        return topicname;
    }

    public String getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public int getVideo_height() {
        return video_height;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getVideo_width() {
        return video_width;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    /**
     * True only when user is non-null and its uid equals this item's uid; for example, a user with
     * uid 7 matches an item with uid 7, and null gives false.
     */
    public boolean isSelf(final TutuUsers user) {
        return user != null && user.getUid() == getUid();
    }

    public boolean isVoiceIsPlaying() {
        return voiceIsPlaying;
    }

    public void setAddtime(final long addtime) {
        this.addtime = addtime;
    }

    public void setClick_count(final String click_count) {
        this.click_count = click_count;
    }

    public void setCommentcount(final int commentcount) {
        this.commentcount = commentcount;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setContent_ql(final String content_ql) {
        this.content_ql = content_ql;
    }

    /**
     * Copies three values and leaves every other field untouched: the id, addtime parsed with
     * Long.parseLong, and a new one-element array holding the picture URL, which replaces any
     * earlier list. diyItem must not be null. A time string that is null or not numeric throws
     * NumberFormatException; this happens after the id has already been set. For example,
     * "1500000000" becomes 1500000000L.
     */
    public void setDIYItemModel(final DIYItemModel diyItem){
        setSucaiid(diyItem.getId());
        setAddtime(Long.parseLong(diyItem.getAddtime()));
        setPicurilist(new String[]{diyItem.getPicurl()});
    }

    public void setEgg(final int egg) {
        this.egg = egg;
    }

    public void setFavcount(final int favcount) {
        this.favcount = favcount;
    }

    public void setFlower(final int flower) {
        this.flower = flower;
    }

    public void setIs_delete(final String is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_showname(final String is_showname) {
        this.is_showname = is_showname;
    }

    public void setIs_top(final int is_top) {
        this.is_top = is_top;
    }

    public void setIsfav(final int isfav) {
        this.isfav = isfav;
    }

    public void setIsflower(final int isflower) {
        this.isflower = isflower;
    }

    public void setPic_num(final int pic_num) {
        this.pic_num = pic_num;
    }

    public void setPic_url(final String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPicuri(final String picuri) {
        this.picuri = picuri;
    }

    public void setPicurilist(final String[] picurilist) {
        this.picurilist = picurilist;
    }

    public void setSucaiid(final String sucaiid) {
        this.sucaiid = sucaiid;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void setTags(final List<String> tags) {
        this.tags = tags;
    }

    public void setTimes(final String times) {
        this.times = times;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setTopicname(final String topicname) {
        this.topicname = topicname;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUid(final int uid) {
        this.uid = uid;
    }

    public void setUserinfo(final TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

    public void setVideo_height(final int video_height) {
        this.video_height = video_height;
    }

    public void setVideo_url(final String video_url) {
        this.video_url = video_url;
    }

    public void setVideo_width(final int video_width) {
        this.video_width = video_width;
    }

    public void setVoiceIsPlaying(final boolean voiceIsPlaying) {
        this.voiceIsPlaying = voiceIsPlaying;
    }

    public void setVoiceurl(final String voiceurl) {
        this.voiceurl = voiceurl;
    }

    /**
     * Uses Arrays.toString so the picture URLs themselves appear rather than the array's identity,
     * and userinfo is printed through TutuUsers.toString. Seven fields are left out: tags, times,
     * voiceurl, topicname, is_delete, is_showname, is_top and the voice-playing flag.
     */
    @Override
    public String toString() {
        return "SucaiInfo{" +
               "uid=" + uid +
               ", title='" + title + '\'' +
               ", content='" + content + '\'' +
               ", content_ql='" + content_ql + '\'' +
               ", pic_num=" + pic_num +
               ", tag='" + tag + '\'' +
               ", addtime=" + addtime +
               ", click_count='" + click_count + "'" +
               ", egg=" + egg +
               ", flower=" + flower +
               ", type='" + type + "'" +
               ", sucaiid='" + sucaiid + '\'' +
               ", picurilist=" + Arrays.toString(picurilist) +
               ", picuri='" + picuri + '\'' +
               ", isflower=" + isflower +
               ", isfav=" + isfav +
               ", commentcount=" + commentcount +
               ", favcount=" + favcount +
               ", userinfo=" + userinfo +
               ", video_url='" + video_url + '\'' +
               ", pic_url='" + pic_url + '\'' +
               ", video_height='" + video_height + "'" +
               ", video_width='" + video_width + "'" +
               '}';
    }
}
