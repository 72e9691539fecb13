package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe menu list library (not served): the menu of one row (the library's
 * obfuscated name e), filled by the creator with its items.
 */
public class e {

	final List<h> items = new ArrayList<h>();

	/** Adds an item at the end. */
	public void a(h item) {
		items.add(item);
	}
}
