// Stand-in for the Play billing helper and store: not their code; reaches no server, answers unpaid.
package com.android.iap.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The purchases owned when the inventory was queried, by product id. */
public class Inventory {
	private final Map<String, Purchase> mPurchases;

	Inventory(Map<String, Purchase> purchases) {
		mPurchases = new LinkedHashMap<>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<>(mPurchases.values());
	}

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
