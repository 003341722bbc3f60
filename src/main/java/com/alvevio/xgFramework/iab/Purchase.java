package com.alvevio.xgFramework.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it: its purchase data JSON and signature.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mToken;

	public Purchase(String json, String signature) throws JSONException {
		mOriginalJson = json;
		mSignature = signature;
		mToken = new JSONObject(json).optString("purchaseToken");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	String getToken() {
		return mToken;
	}

	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
