package com.cmcm.cmgame;

/**
 * Stand-in for a callback interface of the mini-game SDK (obfuscated published API, not the in-tree
 * com.cmcm.cmgame sources): login info of a game. The stand-in runs no games, so it never calls it.
 */
public interface g {
	void b(String gameId, String loginInfo);
}
