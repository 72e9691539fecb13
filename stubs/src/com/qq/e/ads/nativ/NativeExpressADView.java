package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT (Tencent ads) SDK's NativeExpressADView, the view of one express ad. Ads
 * never load here, so the SDK stand-in never hands one out; render draws nothing.
 */
public class NativeExpressADView extends FrameLayout {

	public NativeExpressADView(Context context) {
		super(context);
	}

	/** Nothing to draw: the view stays empty. */
	public void render() {
	}
}
