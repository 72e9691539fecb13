package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (bytedance) ad SDK's app-download controller. Ads never load here, so
 * there are no ad app downloads to pause, resume or remove.
 */
public class TTGlobalAppDownloadController {

	public void changeDownloadStatus(int status, long id) {
	}

	public void removeDownloadTask(long id) {
	}
}
