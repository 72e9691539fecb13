package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the Pangle (bytedance) ad SDK's TTNativeAd, one loaded native ad. Ads never load
 * here, so no instance is ever handed out.
 */
public interface TTNativeAd {

	interface AdInteractionListener {
		void onAdClicked(View view, TTNativeAd ad);

		void onAdCreativeClick(View view, TTNativeAd ad);

		void onAdShow(TTNativeAd ad);
	}

	String getTitle();

	String getDescription();

	TTImage getIcon();

	List<TTImage> getImageList();

	int getImageMode();

	View getAdView();

	void registerViewForInteraction(ViewGroup container, List<View> clickViews,
			List<View> creativeViews, AdInteractionListener listener);
}
