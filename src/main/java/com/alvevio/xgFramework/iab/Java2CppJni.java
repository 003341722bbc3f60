/*
 * Declares native methods through which Java hands results to native code, among them alert
 * outcomes, which AlertHelper and AlertHandler pass as 1 for the positive button and 0 otherwise.
 */
package com.alvevio.xgFramework.iab;

public class Java2CppJni {

	public static native int test(int value);

	public static native void submitRefUri(String ref);

	public static native void onAlertFinished(int result);

	public static native void onListProductFinished(int result,
			String[] productIds, String[] productDetails);

	public static native void onPurchaseFinished(int result,
			String purchaseData, String signature);

	public static native void onListPurchasedFinished(int result,
			String[] purchaseDatas, String[] signatures);

	public static native void onConsumeFinished(int result, String purchaseData);
}
