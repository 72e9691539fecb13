package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the game list view of the mini-game SDK (obfuscated published API). Games do not run
 * here: the view stays empty.
 */
public class GameView extends FrameLayout {

	private Activity activity;

	public GameView(Context context) {
		super(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Binds the view to its host activity. */
	public void a(Activity host) {
		activity = host;
	}
}
