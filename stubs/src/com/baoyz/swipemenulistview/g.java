package com.baoyz.swipemenulistview;

/**
 * Stand-in for the swipe menu list library (not served): the menu creator (the library's
 * obfuscated name g), asked once for each row to fill its menu.
 */
public interface g {
	void a(e menu);
}
