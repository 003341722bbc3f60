/*
 * Wraps a Google Analytics EasyTracker to send views, events and in-app transactions. init must
 * run first: it binds the tracker to the context, applies campaign or referrer data from an
 * optional tracking URI, and caches the tracker that every track method uses. The URI's raw query
 * is kept for getTrackingParameter, which stays an empty string when init gets no URI.
 */
package com.alvevio.xgFramework.ga;

import android.content.Context;
import android.net.Uri;

import com.alvevio.xgFramework.utils.Log;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;

public class GaController {

	private static final String TAG = "GaController";

	private static Tracker mTracker;

	private static String trackingParameter = "";

	public static void init(Context context, Uri trackingUri) {

		Log.d(TAG, "Init Google Analytics Easy Tracker");

		EasyTracker.getInstance().setContext(context);

		if (trackingUri != null) {
			// GA: set trackingParameter
			trackingParameter = trackingUri.getQuery();

			// GA: utm_source => Use Tracker set Campaign
			if (trackingUri.getQueryParameter("utm_source") != null) {
				// Takes the whole URI, whose query holds the utm_ parameters. utm_source wins when
				// both utm_source and referrer are present.
				EasyTracker.getTracker().setCampaign(trackingUri.toString());
			}
			// GA: referrer => Tracker set Referrer
			else if (trackingUri.getQueryParameter("referrer") != null) {

				// Used only when utm_source is absent; the decoded value of the referrer parameter
				// is passed, not the whole URI.
				EasyTracker.getTracker().setReferrer(
						trackingUri.getQueryParameter("referrer"));
			}
		}

		mTracker = EasyTracker.getTracker();
	}

	public static Tracker getTracker() {
		return mTracker;
	}

	public static void trackView(String pageView) {
		// Failures here are logged and swallowed, while trackEvent and trackTransaction let
		// exceptions reach the caller.
		try {
			Log.d(TAG, "trackView - " + pageView);
			mTracker.sendView(pageView);
		} catch (Exception e) {
			Log.e(TAG, "trackView error; " + e.getMessage());
		}
	}

	public static void trackEvent(String category, String action,
			String label, int value) {

		Log.d(TAG, "trackEvent; category=" + category + ", action=" + action
				+ ", label=" + label + ", value=" + value);

		// The int value is widened to the long that sendEvent takes.
		mTracker.sendEvent(category, action, label, (long) value);
	}

	public static void trackTransaction(String orderId, String itemSKU,
			String itemName, long priceInMicro, String category, int quantity) {

		Log.d(TAG, "trackTransaction; order=" + orderId + ", priceInMicro="
				+ priceInMicro + ", category=" + category);

		// The same priceInMicro serves as the transaction total and as the item price.
		Transaction tran = new Transaction.Builder(orderId, priceInMicro)
				.setAffiliation("In-App Store").build();

		tran.addItem(new Transaction.Item.Builder(itemSKU, itemName,
				priceInMicro, quantity).setProductCategory(category).build());

		mTracker.sendTransaction(tran);
	}

	public static String getTrackingParameter() {
		return trackingParameter;
	}

}
