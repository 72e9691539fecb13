/*
 * Serializable comment record carrying ids, the owning material ids and type, text, status, a
 * timestamp, the author and reply-target users, like data and display flags. Identity is the
 * commentid string alone: equals and hashCode use only it, and CommentFlagInfo builds its own
 * equality on this. Most members are plain accessors; getLikecount is the one getter that changes
 * state, replacing an empty count with "0".
 */
package com.landedor.ui.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CommentInfo implements Serializable {
    private String commentid;
    private int uid;
    private String sucaitypeid;
    private String sucaiid;
    private String content;
    private String status;
    private long addtime;

    /**
     * Equal when the other object is a CommentInfo with a matching commentid; every other field,
     * including uid and content, is ignored.
     */
    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof CommentInfo)) {
            return false;
        }

        if (commentid.equals(((CommentInfo)obj).commentid)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // 0 when commentid is null, otherwise the string's hash, consistent with commentid-based
        // equality.
        return commentid == null ? 0 : commentid.hashCode();
    }

    private TutuUsers userinfo;

    private String sucaitype;
    /**
     * Kept as a string and not parsed here.
     */
    private String floor;
    /**
     * String flag, not a boolean, returned exactly as it was set.
     */
    private String is_delete;
    private String id;
    private String is_showname;
    private String reply_is_showname;

    public String getPcommentid() {
        return pcommentid;
    }

    public void setPcommentid(String pcommentid) {
        this.pcommentid = pcommentid;
    }

    /**
     * Stored as given; this class sets up no link between pcommentid, rootcommentid, pid and rid.
     */
    private String pcommentid;
    /**
     * A string count; read it through getLikecount, which replaces an empty value.
     */
    private String likecount;
    private int islike;

    public String getRootcommentid() {
        return rootcommentid;
    }

    public void setRootcommentid(String rootcommentid) {
        this.rootcommentid = rootcommentid;
    }

    private String rootcommentid;

    public TutuUsers getReplyuserinfo() {
        return replyuserinfo;
    }

    public void setReplyuserinfo(TutuUsers replyuserinfo) {
        this.replyuserinfo = replyuserinfo;
    }

    private TutuUsers replyuserinfo;

    private String pid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    private String rid;

    public String getIs_showname() {
        return is_showname;
    }

    public void setIs_showname(String is_showname) {
        this.is_showname = is_showname;
    }

    public String getReply_is_showname() {
        return reply_is_showname;
    }

    public void setReply_is_showname(String reply_is_showname) {
        this.reply_is_showname = reply_is_showname;
    }

    public String getLikecount() {
        // TextUtils.isEmpty treats null and the empty string alike; either is replaced by "0" and
        // written back into the field, so later reads also return "0", while a non-empty value
        // such as "12" comes back untouched.
        if (TextUtils.isEmpty(likecount)) {
            likecount = "0";
        }
        return likecount;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    /**
     * Leaves every field at its default: null strings and users, and 0 for uid, islike and
     * addtime.
     */
    public CommentInfo() {
        super();
    }



    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSucaitypeid() {
        return sucaitypeid;
    }

    public void setSucaitypeid(String sucaitypeid) {
        this.sucaitypeid = sucaitypeid;
    }

    public String getSucaiid() {
        return sucaiid;
    }

    public void setSucaiid(String sucaiid) {
        this.sucaiid = sucaiid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

    public String getSucaitype() {
        return sucaitype;
    }

    public void setSucaitype(String sucaitype) {
        this.sucaitype = sucaitype;
    }


    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Prints only the core fields; pid, rid, pcommentid, rootcommentid, the like data and
     * replyuserinfo are left out, and userinfo prints through its own toString.
     */
    @Override
    public String toString() {
        return "CommentInfo{" +
                "commentid='" + commentid + '\'' +
                ", uid=" + uid +
                ", sucaitypeid='" + sucaitypeid + '\'' +
                ", sucaiid='" + sucaiid + '\'' +
                ", content='" + content + '\'' +
                ", status='" + status + '\'' +
                ", addtime=" + addtime +
                ", userinfo=" + userinfo +
                '}';
    }
}
