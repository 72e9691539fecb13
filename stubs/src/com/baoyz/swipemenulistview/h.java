package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the swipe menu list library (not served): one item of a swipe menu (the library's
 * obfuscated name h), with its background, width in pixels, title, title size (sp) and colour.
 */
public class h {

	final Context context;
	Drawable background;
	int width;
	String title;
	int titleSize = 15;
	int titleColor = 0xFFFFFFFF;

	public h(Context context) {
		this.context = context;
	}

	/** Sets the background. */
	public void a(Drawable background) {
		this.background = background;
	}

	/** Sets the width in pixels. */
	public void c(int width) {
		this.width = width;
	}

	/** Sets the title. */
	public void a(String title) {
		this.title = title;
	}

	/** Sets the title size in sp. */
	public void b(int titleSize) {
		this.titleSize = titleSize;
	}

	/** Sets the title colour. */
	public void a(int titleColor) {
		this.titleColor = titleColor;
	}
}
