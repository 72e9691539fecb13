/*
 * Serializable base holding one message string, kept protected so subclasses such as JoinRoom can
 * reach it directly.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class JoinRoomMsg implements Serializable {
	private static final long serialVersionUID = -7776668908060894630L;
	protected String jionroomsystemmsg;

	public String getJionroomsystemmsg() {
		return jionroomsystemmsg;
	}

	public void setJionroomsystemmsg(String jionroomsystemmsg) {
		this.jionroomsystemmsg = jionroomsystemmsg;
	}

}
