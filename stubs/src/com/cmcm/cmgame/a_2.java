package com.cmcm.cmgame;

import android.app.Application;

/**
 * Stand-in for the facade of the mini-game SDK (obfuscated published API, not the in-tree
 * com.cmcm.cmgame sources). Games do not run here: init only keeps the app info, the setters keep
 * the callbacks (never called) and k()..q() drop them again.
 */
public class a_2 {

	private static Application application;
	private static com.cmcm.cmgame.z.a_2 appInfo;
	private static b_2 playTimeCallback;
	private static g loginCallback;
	private static d adCallback;
	private static c_2 accountCallback;
	private static e exitInfoCallback;
	private static h stateCallback;
	private static f listReadyCallback;
	private static com.cmcm.cmgame.view.a_2 moveView;

	/** Init with the app and its info; initCallback is the app's callback object, never called here. */
	public static void a(Application app, com.cmcm.cmgame.z.a_2 info, Object initCallback) {
		application = app;
		appInfo = info;
	}

	public static void a(b_2 callback) {
		playTimeCallback = callback;
	}

	public static void a(g callback) {
		loginCallback = callback;
	}

	public static void a(d callback) {
		adCallback = callback;
	}

	public static void a(c_2 callback) {
		accountCallback = callback;
	}

	public static void a(e callback) {
		exitInfoCallback = callback;
	}

	public static void a(h callback) {
		stateCallback = callback;
	}

	public static void a(f callback) {
		listReadyCallback = callback;
	}

	/** Sets the floating view shown over a game; null removes it. */
	public static void a(com.cmcm.cmgame.view.a_2 view) {
		moveView = view;
	}

	public static void k() {
		playTimeCallback = null;
	}

	public static void l() {
		loginCallback = null;
	}

	public static void m() {
		adCallback = null;
	}

	public static void n() {
		accountCallback = null;
	}

	public static void o() {
		exitInfoCallback = null;
	}

	public static void p() {
		stateCallback = null;
	}

	public static void q() {
		listReadyCallback = null;
	}
}
