package com.landedor.ui.model;

import java.util.List;

/**
 * Gift givers of a live or a user, and the total beans received.
 */
public class PresentListEntity {
	private List<ContributeTopEntity> presentlist;
	private String totalbeannum;

	public List<ContributeTopEntity> getPresentlist() {
		return presentlist;
	}

	public void setPresentlist(List<ContributeTopEntity> presentlist) {
		this.presentlist = presentlist;
	}

	public String getTotalbeannum() {
		return totalbeannum;
	}

	public void setTotalbeannum(String totalbeannum) {
		this.totalbeannum = totalbeannum;
	}
}
