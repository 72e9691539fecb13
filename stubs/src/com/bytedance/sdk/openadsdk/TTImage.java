package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (bytedance) ad SDK's TTImage, one picture of a loaded ad.
 */
public class TTImage {

	private final String imageUrl;

	public TTImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isValid() {
		return imageUrl != null && imageUrl.length() > 0;
	}
}
