/*
 * Wraps the billing service's binder calls into callback-style operations. startSetup binds the
 * service, and its connection callback stores the binder in mService, which every later call uses,
 * so the other methods need the setup listener to have reported success first. A purchase is split
 * in two: launchPurchaseFlow records the request code and listener, and the host activity must
 * pass its onActivityResult data to handleActivityResult to finish it. Inventory queries and
 * consumption each run on a new thread and post their listener call through mMainHandler; each
 * outcome is an IabResult holding a service code or a negative local code.
 */
package com.alvevio.xgFramework.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.alvevio.xgFramework.utils.Log;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (billing API v3, in-app items only). Setup binds the
 * service; queries and consumption run on a background thread; all listeners are called on the main
 * thread. Signatures are not verified.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	// Billing v3 response code for success
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	// IabHelper's own codes for local failures
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SERVICE_UNAVAILABLE = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * Passed as the API version in every service call, including the support check in setup.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * Setting the package makes the bind intent explicit, which newer Android releases require for
	 * bindService, and limits binding to the Play Store app.
	 */
	private static final String VENDING_PACKAGE = "com.android.vending";

	/**
	 * Bundle keys of the billing v3 protocol; RESPONSE_CODE is read by getResponseCode, the list
	 * keys by the query methods.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	/**
	 * Bound to the main looper so the worker threads of queryInventoryAsync and consumeAsync can
	 * hand listener calls back to the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * volatile because the connection callbacks write it on the main thread while the query and
	 * consume threads read it.
	 */
	private volatile IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Only one purchase can be pending; launching another overwrites the request code and listener
	 * of the first.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The key is kept for the caller's sake only: signatures are not verified.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Only the application context is kept, so the helper does not hold the caller's activity;
		// the key argument is ignored.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * The listener is called either at once, when bindService fails, or later from
	 * onServiceConnected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// mService stays null until the system reconnects; onServiceConnected then runs
				// again, repeating the support check and calling the listener a second time.
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				// asInterface gives null for a null binder, which is reported as unavailable.
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE,
							"Billing service not available"));
					return;
				}
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(),
							ITEM_TYPE_INAPP);
					// Any non-zero service code becomes the setup result unchanged.
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response,
								"Error checking for billing v3 support"));
						return;
					}
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing"));
				}
			}
		};

		Intent serviceIntent = new Intent(BIND_ACTION);
		serviceIntent.setPackage(VENDING_PACKAGE);
		// When bindService returns false, no connection callback follows, so the failure can only
		// be reported here.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE,
					"Billing service unavailable on device"));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) {
		logDebug("Constructing buy intent for " + sku);
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, developerPayload);
			// A bundle without RESPONSE_CODE counts as success; see getResponseCode.
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Log.e(TAG, "Unable to buy item, error response: " + response);
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the purchase screen starts so handleActivityResult can match its
			// result; a RemoteException is thrown before this point, so only the
			// SendIntentException path must clear the listener.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The request code comes back to the activity's onActivityResult; the empty fill-in
			// intent and zero flags leave the pending intent as the service built it.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent"), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Finishes a purchase flow from the purchase screen's result. Returns false if the result
	 * belongs to another request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller pass the result on, as iSlotsActivity does to the
		// Facebook session.
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a second delivery of the same result returns false,
		// and a listener that starts a new purchase keeps its own state.
		mPurchaseListener = null;

		// With null data, getResponseCode(null) gives OK and both strings stay null, so RESULT_OK
		// without data ends as IABHELPER_BAD_RESPONSE below.
		int response = getResponseCode(data == null ? null : data.getExtras());
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		logDebug("Purchase result: resultCode " + resultCode + ", response " + response);

		IabResult result;
		Purchase purchase = null;
		// A service error code wins over the result code; only a non-OK resultCode with an OK
		// response becomes IABHELPER_USER_CANCELLED. For example, RESULT_CANCELED with no
		// RESPONSE_CODE gives -1005, and RESULT_OK with response 7 gives 7.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_USER_CANCELLED,
					"Purchase not completed (resultCode " + resultCode + ")");
		} else if (purchaseData == null || signature == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data or signature missing");
		} else {
			try {
				// The Purchase constructor throws JSONException when the data is not a JSON
				// object; the signature is only stored.
				purchase = new Purchase(purchaseData, signature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Each call starts its own thread, so two overlapping queries run independently and their
		// listeners may be called in either order.
		new Thread(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv);
					// Sku details are requested only after the owned purchases were read without
					// error, and only when asked for with a non-null list.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && moreSkus != null) {
						response = querySkuDetails(inv, moreSkus);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful" : "Error refreshing inventory");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON while refreshing inventory");
				}
				final IabResult finalResult = result;
				// On any failure the listener gets null, even if some purchases were already
				// added.
				final Inventory finalInv = result.isSuccess() ? inv : null;
				mMainHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInv);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					logDebug("Consuming token " + purchase.getToken());
					// The token is the purchaseToken field read from the purchase JSON when the
					// Purchase was built.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(),
							purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume" : "Error consuming purchase");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming");
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	// Adds the owned in-app purchases, following continuation tokens
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		// A do-while loop, so the first request goes out with a null token; each page's token
		// feeds the next request until none comes back. Two pages, for example, mean two
		// getPurchases calls filling the same Inventory.
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
					continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Log.e(TAG, "getPurchases failed, response: " + response);
				return response;
			}
			ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (purchaseDataList == null || signatureList == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchaseDataList.size(); i++) {
				// Data and signature are paired by index.
				inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			}
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
			logDebug("Owned items: " + purchaseDataList.size() + ", continuation token: " + continueToken);
		} while (continueToken != null);
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		Bundle querySkus = new Bundle();
		// The Bundle key takes an ArrayList, so the given list is copied into one.
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
				querySkus);
		int response = getResponseCode(skuDetails);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			Log.e(TAG, "getSkuDetails failed, response: " + response);
			return response;
		}
		ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
		if (detailsList == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		for (String json : detailsList) {
			// Inventory keys details by productId, so a duplicate id replaces the earlier entry
			// and keeps its place in the LinkedHashMap.
			inv.addSkuDetails(new SkuDetails(json));
		}
		logDebug("Sku details: " + detailsList.size() + " of " + skus.size());
		return BILLING_RESPONSE_RESULT_OK;
	}

	// A missing RESPONSE_CODE means OK; the service may send it as an Integer or a Long
	private int getResponseCode(Bundle b) {
		// A null bundle also counts as OK. A Long is narrowed with a plain cast, and any other
		// type is reported as IABHELPER_BAD_RESPONSE.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		Log.e(TAG, "Unexpected type for RESPONSE_CODE: " + o.getClass().getName());
		return IABHELPER_BAD_RESPONSE;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
