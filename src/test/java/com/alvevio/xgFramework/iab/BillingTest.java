/*
 * Drives the billing bridge as native code would and checks each answer sent back to native code,
 * read as the recorded call string that GameRun.awaitNative returns. Most tests register a
 * PlayStore holding one product, "coins" at $0.99, before starting the game; the last test starts
 * with no store. buyCoins carries a purchase through the purchase screen and back into the
 * activity, and the paid test reuses that answer's purchase JSON and signature to list and then
 * consume it.
 */
package com.alvevio.xgFramework.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;

import com.alvevio.islots.GameRun;
import com.alvevio.islots.iSlotsActivity;
import com.android.vending.PlayStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private static final String PURCHASED = "Java2CppJni.onPurchaseFinished";
	private static final String CONSUMED = "Java2CppJni.onConsumeFinished";
	private PlayStore store;
	private iSlotsActivity activity;
	private Cpp2JavaJni bridge;

	@Before
	public void resetSetup() {
		// setupStatus is static, so it is reset before each test rather than carrying an earlier
		// test's status into this one.
		TargaIabHelper.setupStatus = TargaIabHelper.RETRY_LATER;
	}

	private void startGame() {
		activity = GameRun.start();
		bridge = (Cpp2JavaJni) Cpp2JavaJni.getCpp2JavaObject();
	}

	private void startGameWithStore() {
		store = PlayStore.register(RuntimeEnvironment.getApplication());
		store.addProduct("coins", "Coins", "$0.99");
		startGame();
	}

	// Native code buys coins; Android hands the purchase screen's answer to the activity.
	private String buyCoins(String payload) throws InterruptedException {
		bridge.purchase("coins", payload);
		ShadowActivity shadow = shadowOf(activity);
		// Polls up to 500 rounds of 10 ms, about five seconds, running the main looper each round,
		// until the activity has been asked to start the purchase screen.
		for (int i = 0; i < 500 && shadow.getLastIntentSenderRequest() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Instrumentation.ActivityResult r = store.answerPurchaseScreen();
		shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, r.getResultCode(),
				r.getResultData());
		return GameRun.awaitNative(PURCHASED);
	}

	@Test
	public void listProductGivesIdsAndDetails() {
		startGameWithStore();
		bridge.listProduct(new String[] { "coins" });
		assertEquals("Java2CppJni.onListProductFinished(" + TargaIabHelper.SUCCESS + ", [coins], "
				+ "[{\"productId\":\"coins\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"Coins\"}])",
				GameRun.awaitNative("Java2CppJni.onListProductFinished"));
	}

	@Test
	public void unpaidPurchaseReportsError() throws InterruptedException {
		startGameWithStore();
		assertEquals(PURCHASED + "(" + TargaIabHelper.ERROR + ", , )", buyCoins("level-7"));
	}

	@Test
	public void paidPurchaseIsListedAndConsumed() throws Exception {
		startGameWithStore();
		store.payNextPurchase();
		String call = buyCoins("level-7");
		String prefix = PURCHASED + "(" + TargaIabHelper.SUCCESS + ", ";
		assertTrue(call, call.startsWith(prefix));
		// The answer reads PURCHASED(SUCCESS, json, signature): end points just past the brace of
		// the last "}, ", so for a tail {...}, sig) json runs to that brace and signature is sig,
		// without the ", " and the closing parenthesis.
		int end = call.lastIndexOf("}, ") + 1;
		String json = call.substring(prefix.length(), end);
		String signature = call.substring(end + 2, call.length() - 1);
		assertEquals("level-7", new JSONObject(json).getString("developerPayload"));
		assertFalse(signature.isEmpty());

		bridge.listPurchased();
		assertEquals("Java2CppJni.onListPurchasedFinished(" + TargaIabHelper.SUCCESS + ", [" + json + "], ["
				+ signature + "])", GameRun.awaitNative("Java2CppJni.onListPurchasedFinished"));
		bridge.consume(json);
		assertEquals(CONSUMED + "(" + TargaIabHelper.SUCCESS + ", " + json + ")", GameRun.awaitNative(CONSUMED));
	}

	@Test
	public void consumeReportsErrorForNotOwnedOrUnparsableJson() {
		startGameWithStore();
		String error = CONSUMED + "(" + TargaIabHelper.ERROR + ", )";
		bridge.consume("{\"productId\":\"coins\",\"purchaseToken\":\"not-owned\"}");
		assertEquals(error, GameRun.awaitNative(CONSUMED));
		// Clearing the log keeps the first consume's answer from satisfying the second wait.
		ShadowLog.clear();
		bridge.consume("not json");
		assertEquals(error, GameRun.awaitNative(CONSUMED));
	}

	@Test
	public void withoutBillingServiceEachCallReportsSetupFail() {
		// With no store, each call reports SETUP_FAIL: empty fields for the purchase, empty lists
		// for the listing, and "setup fail" for the consume.
		startGame();
		int fail = TargaIabHelper.SETUP_FAIL;
		bridge.purchase("coins", "level-7");
		assertEquals(PURCHASED + "(" + fail + ", , )", GameRun.awaitNative(PURCHASED));
		bridge.listPurchased();
		assertEquals("Java2CppJni.onListPurchasedFinished(" + fail + ", [], [])",
				GameRun.awaitNative("Java2CppJni.onListPurchasedFinished"));
		bridge.consume("{}");
		assertEquals(CONSUMED + "(" + fail + ", setup fail)", GameRun.awaitNative(CONSUMED));
	}
}
