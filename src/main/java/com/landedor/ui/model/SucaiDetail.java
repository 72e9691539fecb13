package com.landedor.ui.model;

import java.util.List;

/**
 * Detail of one item: its info, first comments, flower givers, share link and whether it is set
 * on top (istop 1).
 */
public class SucaiDetail {
	private SucaiInfo sucaiinfo;
	private List<CommentFlagInfo> commentlist;
	private List<FlowerFlagUser> flowerlist;
	private String shareurl;
	private int istop;

	public SucaiInfo getSucaiinfo() {
		return sucaiinfo;
	}

	public void setSucaiinfo(SucaiInfo sucaiinfo) {
		this.sucaiinfo = sucaiinfo;
	}

	public List<CommentFlagInfo> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<CommentFlagInfo> commentlist) {
		this.commentlist = commentlist;
	}

	public List<FlowerFlagUser> getFlowerlist() {
		return flowerlist;
	}

	public void setFlowerlist(List<FlowerFlagUser> flowerlist) {
		this.flowerlist = flowerlist;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}
}
