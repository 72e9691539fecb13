package com.landedor.ui;

import com.landedor.ui.application.MyApplication;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's application is set up: the requests the last test left in flight are cancelled, so a
 * late reply is not delivered to that test's screens while the next test starts.
 */
public class StandInsLifecycle implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		MyApplication last = MyApplication.getInstance();
		if (last != null && last.getRequestQueue() != null) {
			last.getRequestQueue().cancelAll(request -> true);
		}
	}
}
