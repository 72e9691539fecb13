package com.ksyun.media.player.misc;

/**
 * Stand-in for the KSY (Kingsoft Cloud) player SDK's KSYQosInfo, the stream statistics of a
 * player. The stand-in player loads nothing, so every value stays 0.
 */
public class KSYQosInfo {
	public int audioBufferTimeLength;
	public int videoBufferTimeLength;
	public long audioBufferByteLength;
	public long videoBufferByteLength;
	public long audioTotalDataSize;
	public long videoTotalDataSize;
	public long totalDataSize;
}
