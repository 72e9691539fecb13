/*
 * Carries the home tab list and default label as received, with no check that the default appears
 * in the list.
 */
package com.landedor.ui.model;

import java.util.List;

/**
 * The home tab labels and the one shown first.
 */
public class LabelList {
	private List<String> lablelist;
	private String defaultlable;

	public List<String> getLablelist() {
		return lablelist;
	}

	public void setLablelist(List<String> lablelist) {
		this.lablelist = lablelist;
	}

	public String getDefaultlable() {
		return defaultlable;
	}

	public void setDefaultlable(String defaultlable) {
		this.defaultlable = defaultlable;
	}
}
