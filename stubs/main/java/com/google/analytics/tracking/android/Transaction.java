/*
 * Stand-in for Google Analytics v2's Transaction (com.google.analytics.tracking.android, not served
 * anywhere reachable); only the members the game calls. toString gives the fields Tracker logs.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are kept in a list, so a second item with the same SKU is added beside the first; Google
 * Analytics v2 keys a transaction's items by SKU, so there the later item replaces the earlier
 * one.
 */
public class Transaction {

	private final String mFields;

	private final List<Item> mItems = new ArrayList<Item>();

	private Transaction(String fields) {
		mFields = fields;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}

	@Override
	public String toString() {
		return mFields + " items=" + mItems;
	}

	public static class Builder {
		private final String mOrderId;

		private final long mTotalCostInMicros;

		private String mAffiliation;

		public Builder(String orderId, long totalCostInMicros) {
			mOrderId = orderId;
			mTotalCostInMicros = totalCostInMicros;
		}

		public Builder setAffiliation(String affiliation) {
			mAffiliation = affiliation;
			return this;
		}

		public Transaction build() {
			return new Transaction("orderId=" + mOrderId + " totalMicros=" + mTotalCostInMicros
					+ " affiliation=" + mAffiliation);
		}
	}

	public static class Item {
		private final String mFields;

		private Item(String fields) {
			mFields = fields;
		}

		@Override
		public String toString() {
			return mFields;
		}

		public static class Builder {
			private final String mSku;

			private final String mName;

			private final long mPriceInMicros;

			private final long mQuantity;

			private String mProductCategory;

			public Builder(String sku, String name, long priceInMicros, long quantity) {
				mSku = sku;
				mName = name;
				mPriceInMicros = priceInMicros;
				mQuantity = quantity;
			}

			public Builder setProductCategory(String productCategory) {
				mProductCategory = productCategory;
				return this;
			}

			public Item build() {
				return new Item("sku=" + mSku + " name=" + mName + " priceMicros=" + mPriceInMicros
						+ " quantity=" + mQuantity + " category=" + mProductCategory);
			}
		}
	}
}
