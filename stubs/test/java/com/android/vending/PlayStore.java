/*
 * Stand-in for the Play Store app's in-app billing service (billing API v3, in-app items), which needs
 * Google Play; a plain in-process binder with the calls IabHelper makes. A run fills its catalogue and
 * registers it with register(), so that binding IabHelper's intent reaches it as the installed Play Store
 * would. It owns nothing at first, and its purchase screen answers unpaid (the user cancelled) unless the
 * test itself called payNextPurchase(). Called from IabHelper's background threads, hence synchronized.
 */
package com.android.vending;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import org.robolectric.Shadows;

public class PlayStore extends IInAppBillingService.Stub {
	/** The purchase screen the BUY_INTENT names; no such activity exists here, the run answers it. */
	public static final String PURCHASE_SCREEN = "com.android.vending.PurchaseScreen";

	private final Context mContext;
	private final Map<String, String[]> mCatalogue = new LinkedHashMap<String, String[]>(); // sku -> {title, price}
	private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>(); // token -> {sku, data, signature}
	private String[] mPendingBuy; // {packageName, sku, payload}
	private boolean mPayNext;
	private int mOrderCount;

	public PlayStore(Context context) {
		mContext = context;
	}

	/** Makes Robolectric answer IabHelper's bind intent with a new, empty store, and returns it. */
	public static PlayStore register(Application application) {
		PlayStore store = new PlayStore(application);
		Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bindIntent.setPackage("com.android.vending");
		Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
				new ComponentName("com.android.vending", PlayStore.class.getName()), store);
		return store;
	}

	public synchronized void addProduct(String sku, String title, String price) {
		mCatalogue.put(sku, new String[] {title, price});
	}

	/** The test's own call: the next answer of the purchase screen is paid. */
	public synchronized void payNextPurchase() {
		mPayNext = true;
	}

	/**
	 * The purchase screen's answer to the pending buy: cancelled by the user unless payNextPurchase()
	 * was called, then paid and the item owned.
	 */
	public synchronized Instrumentation.ActivityResult answerPurchaseScreen() {
		Intent data = new Intent();
		if (!mPayNext || mPendingBuy == null) {
			mPendingBuy = null;
			data.putExtra("RESPONSE_CODE", 1);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		String token = UUID.randomUUID().toString();
		mOrderCount++;
		String purchaseData = json("orderId", "order." + mOrderCount, "packageName", mPendingBuy[0],
				"productId", mPendingBuy[1], "purchaseTime", Long.valueOf(System.currentTimeMillis()),
				"purchaseState", Integer.valueOf(0), "developerPayload", mPendingBuy[2], "purchaseToken", token);
		String signature = digest(purchaseData);
		mOwned.put(token, new String[] {mPendingBuy[1], purchaseData, signature});
		mPendingBuy = null;
		mPayNext = false;
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
		data.putExtra("INAPP_DATA_SIGNATURE", signature);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			String[] product = mCatalogue.get(sku);
			if (product != null) {
				details.add(json("productId", sku, "type", "inapp", "price", product[1], "title", product[0]));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		if (!mCatalogue.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", 4);
			return answer;
		}
		for (String[] owned : mOwned.values()) {
			if (owned[0].equals(sku)) {
				answer.putInt("RESPONSE_CODE", 7);
				return answer;
			}
		}
		Intent screen = new Intent();
		screen.setClassName("com.android.vending", PURCHASE_SCREEN);
		screen.putExtra("sku", sku);
		screen.putExtra("developerPayload", developerPayload);
		mPendingBuy = new String[] {packageName, sku, developerPayload};
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> datas = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] owned : mOwned.values()) {
			skus.add(owned[0]);
			datas.add(owned[1]);
			signatures.add(owned[2]);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}

	private static String json(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(map).toString();
	}

	// Not a real signature (no key): a Base64 SHA-256 digest of the purchase data
	private static String digest(String purchaseData) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return Base64.encodeToString(md.digest(purchaseData.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
