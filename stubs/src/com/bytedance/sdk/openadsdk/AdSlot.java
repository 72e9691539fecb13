package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (bytedance) ad SDK's AdSlot: what a feed ad request asks for. Ads never
 * load here; the values are only kept.
 */
public class AdSlot {

	private String codeId;
	private boolean supportDeepLink;
	private int imageWidth;
	private int imageHeight;
	private int adCount;

	public static class Builder {

		private final AdSlot slot = new AdSlot();

		public Builder setCodeId(String codeId) {
			slot.codeId = codeId;
			return this;
		}

		public Builder setSupportDeepLink(boolean supportDeepLink) {
			slot.supportDeepLink = supportDeepLink;
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			slot.imageWidth = width;
			slot.imageHeight = height;
			return this;
		}

		public Builder setAdCount(int adCount) {
			slot.adCount = adCount;
			return this;
		}

		public AdSlot build() {
			return slot;
		}
	}
}
