package com.cmcm.cmgame;

/**
 * Stand-in for a callback interface of the mini-game SDK (obfuscated published API, not the in-tree
 * com.cmcm.cmgame sources): game state. The stand-in runs no games, so it never calls it.
 */
public interface h {
	void a(int gameState);
}
