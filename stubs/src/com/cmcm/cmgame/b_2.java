package com.cmcm.cmgame;

/**
 * Stand-in for a callback interface of the mini-game SDK (obfuscated published API, not the in-tree
 * com.cmcm.cmgame sources): play time of a game. The stand-in runs no games, so it never calls it.
 */
public interface b_2 {
	void a(String gameId, int playTimeInSeconds);
}
