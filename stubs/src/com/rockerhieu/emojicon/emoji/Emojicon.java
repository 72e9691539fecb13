package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * Stand-in for the emojicon library (not served): one emoji, held as its text. ALL is the set
 * the emoji panel offers (the Unicode emoticons block, U+1F600 to U+1F64F).
 */
public class Emojicon implements Serializable {

	public static final Emojicon[] ALL;

	static {
		ALL = new Emojicon[0x1F64F - 0x1F600 + 1];
		for (int i = 0; i < ALL.length; i++) {
			ALL[i] = new Emojicon(new String(Character.toChars(0x1F600 + i)));
		}
	}

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
