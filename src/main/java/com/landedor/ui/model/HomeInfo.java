/*
 * Bundles three lists: banners, SucaiFlagInfo items and LiveHomeListInfoModel entries, the same
 * element types that FollowFeedEntity and LiveHomeListModle hold.
 */
package com.landedor.ui.model;

import java.util.List;

public class HomeInfo {
	private List<HomeBannerlist> bannerlist;
	private List<SucaiFlagInfo> goodsucailist;
	private List<LiveHomeListInfoModel> indexhotlivelist;
	/**
	 * Each getter hands back the stored list itself, so a caller that edits it changes this
	 * object, and a list that was never set comes back null.
	 */
	public List<HomeBannerlist> getBannerlist() {
		return bannerlist;
	}
	public List<SucaiFlagInfo> getGoodsucailist() {
		return goodsucailist;
	}
	public List<LiveHomeListInfoModel> getIndexhotlivelist() {
		return indexhotlivelist;
	}
	public void setBannerlist(List<HomeBannerlist> bannerlist) {
		this.bannerlist = bannerlist;
	}
	public void setGoodsucailist(List<SucaiFlagInfo> goodsucailist) {
		this.goodsucailist = goodsucailist;
	}
	public void setIndexhotlivelist(List<LiveHomeListInfoModel> indexhotlivelist) {
		this.indexhotlivelist = indexhotlivelist;
	}
	
}
