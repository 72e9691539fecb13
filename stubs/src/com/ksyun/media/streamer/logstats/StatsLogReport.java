package com.ksyun.media.streamer.logstats;

/**
 * Stand-in for the KSY (Kingsoft Cloud) streamer SDK's StatsLogReport: its log callback type. The
 * stand-in streamer writes no log, so it is never called.
 */
public class StatsLogReport {

	public interface OnLogEventListener {
		void onLogEvent(StringBuilder singleLogContent);
	}
}
