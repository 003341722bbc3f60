/*
 * Stand-in for the game's native library: receives Java2CppJni's native calls (see NativeGame).
 */
package com.alvevio.islots.nativegame;

import com.alvevio.xgFramework.iab.Java2CppJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of Java2CppJni's native methods, so no native library has
 * to load.
 */
@Implements(Java2CppJni.class)
public class ShadowJava2CppJni {
	@Implementation
	protected static int test(int value) {
		NativeGame.received("Java2CppJni.test", value);
		// Hands the argument back unchanged.
		return value;
	}

	@Implementation
	protected static void submitRefUri(String ref) {
		NativeGame.received("Java2CppJni.submitRefUri", ref);
	}

	@Implementation
	protected static void onAlertFinished(int result) {
		NativeGame.received("Java2CppJni.onAlertFinished", result);
	}

	@Implementation
	protected static void onListProductFinished(int result, String[] productIds, String[] productDetails) {
		NativeGame.received("Java2CppJni.onListProductFinished", result, productIds, productDetails);
	}

	@Implementation
	protected static void onPurchaseFinished(int result, String purchaseData, String signature) {
		NativeGame.received("Java2CppJni.onPurchaseFinished", result, purchaseData, signature);
	}

	@Implementation
	protected static void onListPurchasedFinished(int result, String[] purchaseDatas, String[] signatures) {
		NativeGame.received("Java2CppJni.onListPurchasedFinished", result, purchaseDatas, signatures);
	}

	@Implementation
	protected static void onConsumeFinished(int result, String purchaseData) {
		NativeGame.received("Java2CppJni.onConsumeFinished", result, purchaseData);
	}
}
