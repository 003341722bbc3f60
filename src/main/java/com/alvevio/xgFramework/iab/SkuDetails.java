package com.alvevio.xgFramework.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details JSON as the billing service reports it.
 */
public class SkuDetails {
	private final String mOriginalJson;
	private final String mSku;

	SkuDetails(String json) throws JSONException {
		mOriginalJson = json;
		mSku = new JSONObject(json).getString("productId");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	String getSku() {
		return mSku;
	}
}
