/*
 * Pairs a LevelInfo with a TutuUsers record; the fields are package-private, so classes in this
 * package can read them without the getters.
 */
package com.landedor.ui.model;

public class LevelJsonEntity {
	LevelInfo levelinfo;
	TutuUsers userinfo;
	public LevelInfo getLevelinfo() {
		return levelinfo;
	}
	public TutuUsers getUserinfo() {
		return userinfo;
	}
	public void setLevelinfo(LevelInfo levelinfo) {
		this.levelinfo = levelinfo;
	}
	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}
	
}
