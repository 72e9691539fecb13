package com.tencent.qalsdk.util;

/**
 * Stand-in for the Tencent QAL SDK's QLog. The SDK writes no log here; the level is only kept.
 */
public class QLog {

	private static int level;

	public static void setOutputLogLevel(int outputLevel) {
		level = outputLevel;
	}
}
