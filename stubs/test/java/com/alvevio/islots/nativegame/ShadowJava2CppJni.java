/*
 * Stand-in for the game's native library: receives Java2CppJni's native calls (see NativeGame).
 */
package com.alvevio.islots.nativegame;

import com.alvevio.xgFramework.iab.Java2CppJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Java2CppJni.class)
public class ShadowJava2CppJni {
	@Implementation
	protected static int test(int value) {
		NativeGame.received("Java2CppJni.test", value);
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
	protected static void onListProductFinished(int result, String[] strings, String[] productSKUs) {
		NativeGame.received("Java2CppJni.onListProductFinished", result, strings, productSKUs);
	}

	@Implementation
	protected static void onPurchaseFinished(int type, String purchaseToken, String consumePurchaseData) {
		NativeGame.received("Java2CppJni.onPurchaseFinished", type, purchaseToken, consumePurchaseData);
	}

	@Implementation
	protected static void onListPurchasedFinished(int result, String[] productSKUs, String[] purchaseDatas) {
		NativeGame.received("Java2CppJni.onListPurchasedFinished", result, productSKUs, purchaseDatas);
	}

	@Implementation
	protected static void onConsumeFinished(int type, String purchaseToken) {
		NativeGame.received("Java2CppJni.onConsumeFinished", type, purchaseToken);
	}
}
