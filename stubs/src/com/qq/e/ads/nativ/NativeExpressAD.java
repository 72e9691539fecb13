package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent ads) SDK's NativeExpressAD (native express feed ads). Ads never
 * load here: loadAD asks nothing of any server and the listener is never called.
 */
public class NativeExpressAD {

	/** What the SDK reports loaded express ads to. */
	public interface NativeExpressADListener {
		void onADLoaded(List<NativeExpressADView> ads);
	}

	private final NativeExpressADListener listener;

	public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
			NativeExpressADListener listener) {
		this.listener = listener;
	}

	/** No ad is loaded: nothing is reported to the listener. */
	public void loadAD(int count) {
	}
}
