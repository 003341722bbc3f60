/*
 * Stand-in for Google Analytics v2's EasyTracker (com.google.analytics.tracking.android, not served
 * anywhere reachable); only the members the game calls. A new context gives a fresh Tracker, as a new app
 * start would.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.lang.ref.WeakReference;

public class EasyTracker {

	private static final EasyTracker sInstance = new EasyTracker();

	private static Tracker sTracker;

	// Weak so the context (often an activity) is not kept alive by this static.
	private WeakReference<Context> mContext = new WeakReference<Context>(null);

	public static EasyTracker getInstance() {
		return sInstance;
	}

	public void setContext(Context context) {
		if (mContext.get() != context) {
			mContext = new WeakReference<Context>(context);
			sTracker = new Tracker();
		}
	}

	public static Tracker getTracker() {
		return sTracker;
	}
}
