package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK's UMImage, an image to share (a file or a drawable resource).
 * Nothing is shared here; the source is only kept.
 */
public class UMImage extends BaseMediaObject {

	private File file;
	private int resId;

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	private String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
