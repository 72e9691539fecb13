package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * Stand-in for the Pangle (bytedance) ad SDK's TTAdNative, which loads feed ads. Ads never load
 * here: the one TTAdManager hands out answers every request with onError.
 */
public interface TTAdNative {

	interface FeedAdListener {
		void onError(int code, String message);

		void onFeedAdLoad(List<TTFeedAd> ads);
	}

	void loadFeedAd(AdSlot adSlot, FeedAdListener listener);
}
