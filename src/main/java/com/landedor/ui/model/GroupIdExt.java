/*
 * Serializable wrapper around one GroupIdModel, which can be set through the constructor or the
 * setter.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class GroupIdExt implements Serializable{
	/**
	 * Java serialization of this object also writes this GroupIdModel, so writing fails with
	 * NotSerializableException if that object is not serializable at runtime.
	 */
	private GroupIdModel bigchatinfo;

	public GroupIdModel getBigchatinfo() {
		return bigchatinfo;
	}

	public void setBigchatinfo(GroupIdModel bigchatinfo) {
		this.bigchatinfo = bigchatinfo;
	}

	public GroupIdExt(GroupIdModel bigchatinfo) {
		super();
		this.bigchatinfo = bigchatinfo;
	}

	public GroupIdExt(){
		}
	
	}
