/*
 * Bridges native code to in-app billing through IabHelper. Native callers invoke listProduct,
 * purchase, listPurchased or consume. Each one waits on a worker thread for billing setup, then
 * posts the real IabHelper call to the shared Handler. Results come back through the listener
 * fields, which flatten purchases or product details into JSON and signature arrays and post them
 * to Java2CppJni on the same Handler. init must run first, because the constructor reads the
 * static context and every path posts to the static Handler. The static setupStatus, written by
 * the setup callback and by the wait loop, gates every request.
 */
package com.alvevio.xgFramework.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alvevio.xgFramework.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Static fields hold the context, Handler, instance reference and setup status that every instance
 * and static accessor shares.
 */
public class TargaIabHelper {
	private static final String TAG = "TargaIabHelper";
	/**
	 * Every IabHelper call and every Java2CppJni callback is posted here, so they all run on this
	 * Handler's thread and never on the worker threads.
	 */
	static Handler mHandler;
	static Context mContext;
	/**
	 * Only a weak reference is kept, so get() returns null once nothing else strongly holds the
	 * helper.
	 */
	static WeakReference<TargaIabHelper> refTargaIabHelper;

	/**
	 * Request code given to launchPurchaseFlow, so IabHelper can match the activity result
	 * forwarded by handleActivityResult to that flow.
	 */
	static final int RC_REQUEST = 10001;
	static public final String SKU_STATIC = "android.test.purchased";
	public static final int SUCCESS = 1;
	public static final int ERROR = -1;
	public static final int RETRY_LATER = 0;
	public static final int SETUP_FAIL = -2;
	/**
	 * The codes sent to native code. RETRY_LATER also means setup is still pending: it is the
	 * starting value, and waitForSetupFinish polls until it changes.
	 */
	public static int setupStatus = RETRY_LATER;
	/**
	 * Serializes waitForSetupFinish across worker threads, so one thread polls at a time and later
	 * ones find the status it left.
	 */
	private Object lock = new Object();

	Map<String, SkuDetails> mSkuMapOnSell = new HashMap<String, SkuDetails>();
	Purchase mPurcPremium;

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// Success passes the consumed purchase's original JSON. Failure passes ERROR with an
			// empty string.
			if (result.isSuccess()) {
				mHandler.post(new Runnable() {
					public void run() {
						Log.i(TAG, "OnConsumeFinishedListener success; handler"
								+ "; purchaseData="
								+ purchase.getOriginalJson()
								+ ", signature" + purchase.getSignature());
						Java2CppJni.onConsumeFinished(SUCCESS,
								purchase.getOriginalJson());
					}
				});
			} else {
				Log.e(TAG, "OnConsumeFinishedListener fail; " + result);
				mHandler.post(new Runnable() {
					public void run() {
						Log.e(TAG, "OnConsumeFinishedListener fail; handler"
								+ "; result=" + String.valueOf(result));
						Java2CppJni.onConsumeFinished(ERROR, "");
					}
				});
			}
		}
	};

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotPurchasedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "onQueryInventoryFinished fail; " + result);
				mHandler.post(new Runnable() {
					public void run() {
						Log.i(TAG, "listPurchased; onListPurchasedFinished ERROR; handler");
						// Failure still hands native code empty arrays rather than null, so the
						// receiver can read lengths the same way in both cases.
						String[] purchaseDatas = new String[0];
						String[] signatures = new String[0];
						Java2CppJni.onListPurchasedFinished(ERROR, purchaseDatas, signatures);
					}
				});
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
			ArrayList<String> purchaseDataList = new ArrayList<String>();
			ArrayList<String> signatureList = new ArrayList<String>();

			List<Purchase> purchases = inventory.getAllPurchases();
			// The two lists are filled in lockstep, so index i of purchaseDatas and index i of
			// signatures describe the same purchase.
			for (Purchase purchase : purchases) {
				purchaseDataList.add(purchase.getOriginalJson());
				signatureList.add(purchase.getSignature());
			}

			final String[] purchaseDatas = purchaseDataList.toArray(new String[purchaseDataList.size()]);
			final String[] signatures = signatureList.toArray(new String[signatureList.size()]);
			mHandler.post(new Runnable() {
				public void run() {
					Log.i(TAG, "listPurchased SUCCESS; handler"
							+ " purchaseDatas size=" + purchaseDatas.length);
					Java2CppJni.onListPurchasedFinished(SUCCESS, purchaseDatas, signatures);
				}
			});
		}
	};

	// Listener that's called when we finish querying the details of the
	// requested products
	IabHelper.QueryInventoryFinishedListener mListProductListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "QueryInventoryFinishedListener ListProduct finished.");

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "QueryInventoryFinishedListener ListProduct fail; " + result);
				mHandler.post(new Runnable() {
					public void run() {
						Log.d(TAG, "QueryInventoryFinishedListener ListProduct fail; handler");
						String[] finalProductIds = new String[0];
						String[] finalProductDetails = new String[0];
						Java2CppJni.onListProductFinished(ERROR,
								finalProductIds, finalProductDetails);
					}
				});

				return;
			}

			Log.d(TAG, "onQueryInventoryFinished; productList; Query inventory was successful.");

			// set productinfo
			List<String> productIdList = inventory.getAllSkus();
			List<String> productDetails = new ArrayList<String>();
			for (SkuDetails detail : inventory.getAllSkuDetails()) {
				productDetails.add(detail.getOriginalJson());
			}
			final String[] finalProductIds = productIdList.toArray(new String[productIdList.size()]);
			final String[] finalProductDetails = productDetails.toArray(new String[productDetails.size()]);

			mHandler.post(new Runnable() {
				public void run() {
					Log.i(TAG, "QueryInventoryFinishedListener ListProduct SUCCESS; handler"
							+ "; finalProductIds size=" + finalProductIds.length);
					Java2CppJni.onListProductFinished(SUCCESS, finalProductIds, finalProductDetails);
				}
			});
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// The whole outcome is decided on the Handler. Failure reports ERROR with empty data
			// and signature, so purchase is dereferenced only on success.
			mHandler.post(new Runnable() {
				public void run() {
					Log.i(TAG, "purchase; asyn handler;");
					if (result.isFailure()) {
						Log.e(TAG, "onIabPurchaseFinished fail; " + String.valueOf(result));
						Java2CppJni.onPurchaseFinished(ERROR, "", "");
					} else {
						Log.d(TAG, "Purchase successful.");
						Java2CppJni.onPurchaseFinished(SUCCESS,
								purchase.getOriginalJson(),
								purchase.getSignature());
					}
				}
			});
		}
	};

	IabHelper mIabHelper;

	public TargaIabHelper() {
		refTargaIabHelper = new WeakReference<TargaIabHelper>(this);

		// Reads the static mContext, so setContext must run before construction; init keeps that
		// order.
		mIabHelper = new IabHelper(mContext, "");
		mIabHelper.enableDebugLogging(true);

		Log.d(TAG, "Starting setup.");
		// Setup is asynchronous: setupStatus stays RETRY_LATER until this callback sets SUCCESS or
		// SETUP_FAIL. The callback can also overwrite a SETUP_FAIL already left by a timed-out
		// wait.
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					setupStatus = SETUP_FAIL;
				} else {
					setupStatus = SUCCESS;
				}
			}
		});
	}

	public static void init(Context currentContext, Handler host) {
		setContext(currentContext);
		setHandler(host);
		// Replaces the reference the constructor just stored with a new one to the same instance.
		// Because only a weak reference remains, a caller of getTargaIabHelper has to hold the
		// returned object itself.
		refTargaIabHelper = new WeakReference<TargaIabHelper>(new TargaIabHelper());
	}

	public static void setContext(Context currentContext) {
		mContext = currentContext;
	}

	public static void setHandler(Handler host) {
		mHandler = host;
	}

	public static TargaIabHelper getTargaIabHelper() {
		return refTargaIabHelper.get();
	}

	/**
	 * Returns at once. A worker thread blocks in waitForSetupFinish, then the Handler runs
	 * queryInventoryAsync with details requested for these ids, and mListProductListener reports
	 * back. On setup failure, native code instead receives SETUP_FAIL with empty arrays.
	 */
	public void listProduct(final String[] productIds) {
		Log.i(TAG, "listProduct; productIds length=" + productIds.length);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (waitForSetupFinish() == true) {
					final List<String> productIdList = Arrays.asList(productIds);
					mHandler.post(new Runnable() {
						public void run() {
							Log.d(TAG, "listProduct; asyn handler productIds length=" + productIds.length);
							mIabHelper.queryInventoryAsync(
									true, productIdList, mListProductListener);
						}
					});
				} else {
					Log.e(TAG, "listProduct ignore because setup fail");
					mHandler.post(new Runnable() {
						public void run() {
							Java2CppJni.onListProductFinished(SETUP_FAIL,
									new String[0], new String[0]);
						}
					});
					return;
				}
			}
		});
		t.start();
	}

	/**
	 * Uses the same worker-then-Handler pattern. mContext must be an Activity, because it is cast
	 * for launchPurchaseFlow. The flow finishes only after handleActivityResult forwards the
	 * result, which reaches mPurchaseFinishedListener.
	 */
	public void purchase(final String productId, final String payload) {
		Log.i(TAG, "purchase; productId=" + productId + ", payload=" + payload);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (waitForSetupFinish() == true) {
					mHandler.post(new Runnable() {
						public void run() {
							Log.d(TAG, "purchase; asyn handler"
									+ "; productId=" + productId
									+ ", payload=" + payload);
							if (mIabHelper == null) {
								Log.e(TAG, "null 111");
							}
							if (mContext == null) {
								Log.e(TAG, "null 222");
							}

							if (productId == null) {
								Log.e(TAG, "null 333");
							}
							if (mPurchaseFinishedListener == null) {
								Log.e(TAG, "null 444");
							}
							if (payload == null) {
								Log.e(TAG, "null 555");
							}

							mIabHelper.launchPurchaseFlow((Activity) mContext,
									productId, RC_REQUEST,
									mPurchaseFinishedListener, payload);
						}
					});
				} else {
					Log.e(TAG, "purchase ignore because setup fail");
					mHandler.post(new Runnable() {
						public void run() {
							Java2CppJni.onPurchaseFinished(SETUP_FAIL, "", "");
						}
					});
					return;
				}
			}
		});
		t.start();
	}

	public void listPurchased() {
		Log.i(TAG, "listPurchased;");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (waitForSetupFinish() == true) {
					mHandler.post(new Runnable() {
						public void run() {
							Log.d(TAG, "purchase; asyn handler"
									+ ";");
							// Passing false and null asks for owned purchases only, without
							// product details; mGotPurchasedListener delivers them.
							mIabHelper.queryInventoryAsync(
									false, null, mGotPurchasedListener);
						}
					});
				} else {
					Log.e(TAG, "listPurchased ignore because setup fail");
					mHandler.post(new Runnable() {
						public void run() {
							Java2CppJni.onListPurchasedFinished(SETUP_FAIL,
									new String[0], new String[0]);
						}
					});
					return;
				}
			}
		});
		t.start();

	}

	/**
	 * purchaseData is a purchase's original JSON, in the form sent earlier through
	 * onPurchaseFinished or onListPurchasedFinished.
	 */
	public void consume(final String purchaseData) {
		Log.i(TAG, "consume; purchaseData=" + purchaseData);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "consume; asyn; purchaseData=" + purchaseData);
				if (waitForSetupFinish() == true) {
					mHandler.post(new Runnable() {
						public void run() {
							try {
								// Rebuilds the Purchase from its JSON with an empty signature.
								// Malformed JSON is reported as ERROR here, on the Handler,
								// instead of through the listener.
								Purchase purchase = new Purchase(purchaseData, "");
								mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
							} catch (JSONException e) {
								Log.e(TAG, "consume error; JSONException; " + e.getMessage());
								e.printStackTrace();
								Java2CppJni.onConsumeFinished(ERROR, "");
							}
						}
					});
				} else {
					Log.e(TAG, "listPurchased ignore because setup fail");
					mHandler.post(new Runnable() {
						public void run() {
							// On this failure path the data string carries the text "setup fail"
							// instead of an empty string.
							Java2CppJni.onConsumeFinished(SETUP_FAIL, "setup fail");
						}
					});
					return;
				}
			}
		});
		t.start();
	}

	/**
	 * Has to be fed from the Activity's onActivityResult for purchases to complete; it passes
	 * through IabHelper's answer unchanged.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mIabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public static int getSetupStatus() {
		return setupStatus;
	}

	// Blocks up to about 3 seconds while setup is still pending
	private boolean waitForSetupFinish() {
		try {
			synchronized (lock) {
				int nWait = 0;
				// Polls once a second. If setup is still pending after the third sleep, nWait
				// reaches 3, the status becomes SETUP_FAIL and the caller gives up after about 3
				// seconds. If setup finishes during a sleep, the loop ends at the next check.
				while (setupStatus == RETRY_LATER) {
					Log.d(TAG, "waitForSetupFinish; TargaIabHelper is setting up, retrying; nWait=" + nWait);
					// The sleep holds lock, so other requests wait behind it. When they enter,
					// they find the status already decided and skip polling.
					Thread.sleep(1000);
					nWait++;
					if (setupStatus == RETRY_LATER &&
							nWait >= 3) {
						Log.e(TAG, "waitForSetupFinish; setup fail because waited for 3s");
						setupStatus = SETUP_FAIL;
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			Log.e(TAG, "waitForSetupFinish InterruptedException");
			e.printStackTrace();
		}

		// An interrupt jumps straight here, so setup that is still pending returns false without
		// being marked failed.
		if (setupStatus == SUCCESS) {
			return true;
		} else {
			return false;
		}
	}
}
