/*
 * Holds one reply, filled from a server reply, in one of two shapes: a list entry uses userinfo
 * and comment, while a detail view uses replyinfo, replyuserinfo and commentlist. Fields of the
 * shape that was not sent stay null, so readers must check the shape they expect.
 */
package com.landedor.ui.model.xqs;

import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.TutuUsers;

import java.io.Serializable;
import java.util.List;

/**
 * One reply (floor) of a post. In a post's reply list the fields describe the reply itself, with
 * its first inline comments in comment; in a reply's detail replyinfo/replyuserinfo describe the
 * reply and commentlist holds its comments. is_showname "0" means anonymous.
 */
public class XqsReplyDetail implements Serializable {
	private String id;
	private String pid;
	/**
	 * A primitive, so a missing uid reads as 0 rather than null.
	 */
	private int uid;
	private String content;
	/**
	 * A numeric timestamp, unlike the text add times of other models.
	 */
	private long addtime;
	/**
	 * The floor number is kept as text.
	 */
	private String floor;
	/**
	 * Compare with equals on the string, since any value other than "0" shows the name.
	 */
	private String is_showname;
	/**
	 * The total count of comments, which can exceed the size of the inline comment list.
	 */
	private int commentcount;
	private TutuUsers userinfo;
	/**
	 * Only the inline comments sent with a list entry; use commentlist in the detail shape.
	 */
	private List<CommentInfo> comment;
	private ReplyInfo replyinfo;
	private TutuUsers replyuserinfo;
	/**
	 * Serializing this object needs CommentInfo, TutuUsers and ReplyInfo to be Serializable as
	 * well, or writing it throws NotSerializableException.
	 */
	private List<CommentInfo> commentlist;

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

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getIs_showname() {
		return is_showname;
	}

	public void setIs_showname(String is_showname) {
		this.is_showname = is_showname;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

	public List<CommentInfo> getComment() {
		return comment;
	}

	public void setComment(List<CommentInfo> comment) {
		this.comment = comment;
	}

	public ReplyInfo getReplyinfo() {
		return replyinfo;
	}

	public void setReplyinfo(ReplyInfo replyinfo) {
		this.replyinfo = replyinfo;
	}

	public TutuUsers getReplyuserinfo() {
		return replyuserinfo;
	}

	public void setReplyuserinfo(TutuUsers replyuserinfo) {
		this.replyuserinfo = replyuserinfo;
	}

	public List<CommentInfo> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<CommentInfo> commentlist) {
		this.commentlist = commentlist;
	}
}
