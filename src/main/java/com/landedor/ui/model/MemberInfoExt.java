package com.landedor.ui.model;

import java.util.List;

/**
 * One page of a follow or fans list.
 */
public class MemberInfoExt {
	private List<UserInfoExt> list;

	public List<UserInfoExt> getList() {
		return list;
	}

	public void setList(List<UserInfoExt> list) {
		this.list = list;
	}
}
