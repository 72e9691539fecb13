package com.cmcm.cmgame.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the floating ("move") view of the mini-game SDK (obfuscated published API, not the
 * in-tree com.cmcm.cmgame sources). It only keeps its settings: no game runs here to show it over.
 */
public class a_2 {

	/** Click on the floating view. */
	public interface a_3 {
		void onClick(View view);
	}

	/** Touch events on the floating view: a screen tap, a drag, and becoming visible. */
	public interface b_2 {
		void a(MotionEvent ev);

		void b(MotionEvent ev);

		void a();
	}

	private final View view;
	private final a_3 clickListener;
	private FrameLayout.LayoutParams layoutParams;
	private boolean sideSnap;
	private boolean draggable;
	private b_2 touchListener;

	public a_2(View view, a_3 clickListener) {
		this.view = view;
		this.clickListener = clickListener;
	}

	public void a(FrameLayout.LayoutParams params) {
		layoutParams = params;
	}

	public void a(boolean value) {
		sideSnap = value;
	}

	public void b(boolean value) {
		draggable = value;
	}

	public void a(b_2 listener) {
		touchListener = listener;
	}
}
