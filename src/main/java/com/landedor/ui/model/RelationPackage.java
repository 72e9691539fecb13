package com.landedor.ui.model;

import java.util.List;

/**
 * Reply of the follow and black list syncs: the changes since the time sent.
 */
public class RelationPackage {
	private List<RelationEntity> syncfollowuserlist;
	private List<RelationEntity> syncblackuserlist;

	public List<RelationEntity> getSyncfollowuserlist() {
		return syncfollowuserlist;
	}

	public void setSyncfollowuserlist(List<RelationEntity> syncfollowuserlist) {
		this.syncfollowuserlist = syncfollowuserlist;
	}

	public List<RelationEntity> getSyncblackuserlist() {
		return syncblackuserlist;
	}

	public void setSyncblackuserlist(List<RelationEntity> syncblackuserlist) {
		this.syncblackuserlist = syncblackuserlist;
	}
}
