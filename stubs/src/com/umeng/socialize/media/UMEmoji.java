package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK's UMEmoji, an animated picture shared as an emoji with a
 * thumbnail. Nothing is shared here; the values are only kept.
 */
public class UMEmoji extends BaseMediaObject {

	private File file;
	private UMImage thumb;

	public UMEmoji(Context context, File file) {
		this.file = file;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
