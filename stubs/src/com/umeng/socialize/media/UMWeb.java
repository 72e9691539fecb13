package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's UMWeb, a web page to share. Nothing is shared here; the URL
 * is only kept.
 */
public class UMWeb extends BaseMediaObject {

	private String url;

	public UMWeb(String url) {
		this.url = url;
	}

	private String title;
	private String description;
	private UMImage thumb;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
