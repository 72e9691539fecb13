package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (bytedance) ad SDK's TTAdManager. Ads never load here: the TTAdNative it
 * creates answers every feed ad request with onError.
 */
public class TTAdManager {

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative() {
			@Override
			public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
				if (listener != null) {
					listener.onError(-1, "no ad");
				}
			}
		};
	}

	public TTGlobalAppDownloadController getGlobalAppDownloadController(Context context) {
		return new TTGlobalAppDownloadController();
	}
}
