package com.cmcm.cmgame;

/**
 * Stand-in for a callback interface of the mini-game SDK (obfuscated published API, not the in-tree
 * com.cmcm.cmgame sources): game exit info. The stand-in runs no games, so it never calls it.
 */
public interface e {
	void a(String gameExitInfo);
}
