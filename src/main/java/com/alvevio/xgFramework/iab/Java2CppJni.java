package com.alvevio.xgFramework.iab;

public class Java2CppJni {

	public static native int test(int value);

	public static native void submitRefUri(String ref);

	/**
	 * Receives 1 for the positive button and 0 for cancel, back or AlertHandler.onFail.
	 */
	public static native void onAlertFinished(int result);

	public static native void onListProductFinished(int result,
			String[] strings, String[] productSKUs);

	public static native void onPurchaseFinished(int type,
			String purchaseToken, String consumePurchaseData);

	public static native void onListPurchasedFinished(int result,
			String[] productSKUs, String[] purchaseDatas);

	public static native void onConsumeFinished(int type, String purchaseToken);
}
