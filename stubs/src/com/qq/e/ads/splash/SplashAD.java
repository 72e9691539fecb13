package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's splash ad. Ads never load here: right after the request the
 * listener gets onNoAD on the main thread, and nothing is shown in the container.
 */
public class SplashAD {

	public static final int NO_AD = 5004;

	public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId,
			String posId, final SplashADListener listener, int fetchDelay) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onNoAD(new AdError(NO_AD, "no ad"));
				}
			});
		}
	}
}
