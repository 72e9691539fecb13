package com.ksyun.media.player;

import android.os.Bundle;

/**
 * Stand-in for the KSY (Kingsoft Cloud) player SDK's KSYMediaMeta, the connection timings read
 * from a player's media meta bundle. The stand-in player connects nowhere, so they stay 0.
 */
public class KSYMediaMeta {
	public int mHttpConnectTime;
	public int mAnalyzeDnsTime;

	public static KSYMediaMeta parse(Bundle meta) {
		if (meta == null) {
			return null;
		}
		return new KSYMediaMeta();
	}
}
