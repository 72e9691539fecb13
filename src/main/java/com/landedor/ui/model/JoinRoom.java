/*
 * Extends JoinRoomMsg with the room's LiveInfo, so one serialized object carries both the
 * inherited message string and the live details.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class JoinRoom extends JoinRoomMsg implements Serializable {
	private static final long serialVersionUID = 6688387350221910538L;
	private LiveInfo liveinfo;
	public LiveInfo getLiveinfo() {
		return liveinfo;
	}
	public void setLiveinfo(LiveInfo liveinfo) {
		this.liveinfo = liveinfo;
	}
	
}
