/*
 * Serializable record for one comment notification entry, combining a new-message flag, a
 * timestamp, the related SucaiInfo material, the CommentInfo comment, an optional ReplyInfo and a
 * list of TutuUsers. The five-argument constructor fills every field except replyinfo, which is
 * set only through its setter and is also left out of toString.
 */
package com.landedor.ui.model;

import com.landedor.ui.model.xqs.ReplyInfo;

import java.io.Serializable;
import java.util.List;

public class CommentBody  implements Serializable{



    /**
     *
     * @param isnew 是否是新消息
     * @param uptime    时间戳
     * @param sucaiinfo 素材内容
     * @param commentinfo   评论内容
     * @param userlist  跟帖列表
     */
    public CommentBody(int isnew, long uptime, SucaiInfo sucaiinfo, CommentInfo commentinfo, List<TutuUsers> userlist) {
        this.isnew = isnew;
        this.uptime = uptime;
        this.sucaiinfo = sucaiinfo;
        this.commentinfo = commentinfo;
        this.userlist = userlist;
    }

    /**
     * Leaves all references null and both isnew and uptime at 0.
     */
    public CommentBody() {
    }



    /**
     * Int flag passed through unchanged; this class never tests its value.
     */
    private int isnew;

    /**
     * A long here, while ChatEntity keeps its uptime as a string.
     */
    private long uptime;

    public CommentInfo getCommentinfo() {
        return commentinfo;
    }

    public int getIsnew() {
        return isnew;
    }

    public ReplyInfo getReplyinfo() {
        return replyinfo;
    }

    public SucaiInfo getSucaiinfo() {
        return sucaiinfo;
    }

    public long getUptime() {
        return uptime;
    }

    public List<TutuUsers> getUserlist() {
        return userlist;
    }

    public void setCommentinfo(CommentInfo commentinfo) {
        this.commentinfo = commentinfo;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setReplyinfo(ReplyInfo replyinfo) {
        this.replyinfo = replyinfo;
    }

    public void setSucaiinfo(SucaiInfo sucaiinfo) {
        this.sucaiinfo = sucaiinfo;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public void setUserlist(List<TutuUsers> userlist) {
        this.userlist = userlist;
    }

    private ReplyInfo replyinfo;

    /**
     * Omits replyinfo, and nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "CommentBody{" +
                "isnew=" + isnew +
                ", uptime=" + uptime +
                ", sucaiinfo=" + sucaiinfo +
                ", commentinfo=" + commentinfo +
                ", userlist=" + userlist +
                '}';
    }

    private SucaiInfo sucaiinfo;

    private  CommentInfo commentinfo;




    private List<TutuUsers> userlist;
}
