package com.alvevio.xgFramework.iab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: the owned purchases and the details of the asked products.
 */
public class Inventory {
	private final List<Purchase> mPurchases = new ArrayList<Purchase>();
	private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}

	/**
	 * The skus that have details, in the same order as getAllSkuDetails.
	 */
	public List<String> getAllSkus() {
		return new ArrayList<String>(mSkuMap.keySet());
	}

	public List<SkuDetails> getAllSkuDetails() {
		return new ArrayList<SkuDetails>(mSkuMap.values());
	}

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}
}
