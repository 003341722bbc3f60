/*
 * Native code gets an instance from getCpp2JavaObject and calls its methods. Each billing method
 * logs, then forwards its arguments to the TargaIabHelper returned by getTargaIabHelper; test and
 * test2 only log.
 */
package com.alvevio.xgFramework.iab;

import com.alvevio.xgFramework.utils.Log;

public class Cpp2JavaJni {

	private static final String TAG = "Cpp2JavaJni";

	public void test(String str) {

		Log.d(TAG, "test; success; str=" + str);
	}

	public void test2(String[] strs) {

		// strs must not be null, because its length is read before the loop.
		Log.d(TAG, "test; success; strs length=" + strs.length);

		for (String str : strs) {
			Log.d(TAG, "str=" + str);
		}
	}

	public void listProduct(String[] productIds) {

		Log.d(TAG, "listProduct;");

		TargaIabHelper targaIabHelper = TargaIabHelper.getTargaIabHelper();

		targaIabHelper.listProduct(productIds);
	}

	public void purchase(String productId, String developerPayload) {

		Log.d(TAG, "purchase; str=" + productId);

		TargaIabHelper targaIabHelper = TargaIabHelper.getTargaIabHelper();

		targaIabHelper.purchase(productId, developerPayload);
	}

	public void listPurchased() {

		Log.d(TAG, "listPurchased;");

		TargaIabHelper targaIabHelper = TargaIabHelper.getTargaIabHelper();

		targaIabHelper.listPurchased();
	}

	public void consume(String purchaseData) {

		Log.d(TAG, "consume; purchaseData=" + purchaseData);

		TargaIabHelper targaIabHelper = TargaIabHelper.getTargaIabHelper();

		targaIabHelper.consume(purchaseData);
	}

	/**
	 * Returns a new instance on each call; the object keeps no state, so any instance serves.
	 */
	public static Object getCpp2JavaObject() {

		Log.d(TAG, "getCpp2JavaObject");

		return new Cpp2JavaJni();
	}
}
