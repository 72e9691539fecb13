/*
 * Serializable list row for a comment, wrapping a CommentInfo with counters, a list flag, a nested
 * list of reply rows of the same type, and an optional link to another row. Equality and hashing
 * delegate to the wrapped CommentInfo, so two rows are equal when their comments are, regardless
 * of counts, flags or replies.
 */
package com.landedor.ui.model;

import java.io.Serializable;
import java.util.List;

public class CommentFlagInfo implements Serializable {
    private int commentcount; //回复评论的计数
    private CommentInfo commentinfo;  //评论内容
    private String listflag; //列表标识
    private int replycount;  //回复评论总数
    private List<CommentFlagInfo> replylist; //回复的评论列表
    private int showmorelink;

    public CommentFlagInfo getLouzhuCommentFlagInfo() {
        return louzhuCommentFlagInfo;
    }

    public void setLouzhuCommentFlagInfo(CommentFlagInfo louzhuCommentFlagInfo) {
        this.louzhuCommentFlagInfo = louzhuCommentFlagInfo;
    }

    /**
     * Points to another CommentFlagInfo; equals and hashCode ignore it, so comparing rows never
     * follows this link.
     */
    private CommentFlagInfo louzhuCommentFlagInfo;

    public List<CommentFlagInfo> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<CommentFlagInfo> replylist) {
        this.replylist = replylist;
    }



    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public CommentInfo getCommentinfo() {
        return commentinfo;
    }

    public void setCommentinfo(CommentInfo commentinfo) {
        this.commentinfo = commentinfo;
    }

    public String getListflag() {
        return listflag;
    }

    public void setListflag(String listflag) {
        this.listflag = listflag;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }



    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof CommentFlagInfo)) {
            return false;
        }

        // Two rows without a comment compare equal, while a row with a comment never equals one
        // without.
        if (commentinfo == null && ((CommentFlagInfo)obj).commentinfo == null) {
            return true;
        }

        if (commentinfo != null && ((CommentFlagInfo)obj).commentinfo != null) {

            return commentinfo.equals(((CommentFlagInfo)obj).commentinfo);

        }

        return false;
    }


    @Override
    public int hashCode() {
        // Returns 0 when there is no comment and the comment's hash otherwise, so it agrees with
        // equals.
        return commentinfo == null ? 0 : commentinfo.hashCode();
    }

    public int getShowmorelink() {
        return showmorelink;
    }

    public void setShowmorelink(int showmorelink) {
        this.showmorelink = showmorelink;
    }

}
