package com.ksyun.media.streamer.filter.imgtex;

/**
 * Stand-in for the KSY (Kingsoft Cloud) streamer SDK's ImgFilterBase, a beauty filter with its
 * smoothing, whitening and rosiness ratios. Nothing is filtered here; the ratios are only kept.
 */
public class ImgFilterBase {

	private float grindRatio;
	private float whitenRatio;
	private float ruddyRatio;

	public void setGrindRatio(float ratio) {
		this.grindRatio = ratio;
	}

	public void setWhitenRatio(float ratio) {
		this.whitenRatio = ratio;
	}

	public void setRuddyRatio(float ratio) {
		this.ruddyRatio = ratio;
	}
}
