/*
 * Stand-in for Google Analytics v2's Tracker (com.google.analytics.tracking.android, not served anywhere
 * reachable); only the members the game calls. Nothing is sent: each hit is logged as one line under the
 * tag "GAv2", ending with the campaign and referrer set so far.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "GAv2";

	private String mCampaign;

	private String mReferrer;

	public void setCampaign(String campaign) {
		mCampaign = campaign;
	}

	public void setReferrer(String referrer) {
		mReferrer = referrer;
	}

	public void sendView(String screenName) {
		hit("view screen=" + screenName);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hit("event category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}

	public void sendTransaction(Transaction transaction) {
		hit("transaction " + transaction);
	}

	private void hit(String fields) {
		Log.i(TAG, fields + " campaign=" + mCampaign + " referrer=" + mReferrer);
	}
}
