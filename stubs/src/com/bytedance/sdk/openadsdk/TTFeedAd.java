package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (bytedance) ad SDK's TTFeedAd, a native ad for a feed. Ads never load
 * here, so no instance is ever handed out.
 */
public interface TTFeedAd extends TTNativeAd {
}
