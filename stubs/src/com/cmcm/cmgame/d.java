package com.cmcm.cmgame;

/**
 * Stand-in for a callback interface of the mini-game SDK (obfuscated published API, not the in-tree
 * com.cmcm.cmgame sources): ad action inside a game. The stand-in runs no games, so it never calls it.
 */
public interface d {
	void a(String gameId, int adType, int adAction);
}
