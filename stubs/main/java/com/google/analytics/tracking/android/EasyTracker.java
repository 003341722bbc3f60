/*
 * Stand-in for Google Analytics v2's EasyTracker (com.google.analytics.tracking.android, not served
 * anywhere reachable); only the members the game calls. Setting the context starts a fresh Tracker, as a
 * new app start would.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {

	private static final EasyTracker sInstance = new EasyTracker();

	private static Tracker sTracker;

	public static EasyTracker getInstance() {
		return sInstance;
	}

	public void setContext(Context context) {
		sTracker = new Tracker();
	}

	public static Tracker getTracker() {
		return sTracker;
	}
}
