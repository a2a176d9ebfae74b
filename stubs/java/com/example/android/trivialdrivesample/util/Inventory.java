package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing helper's inventory: the purchases the store holds for this user. */
public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/**
	 * Unlike the library, this has no getPurchase or SKU details.
	 */
	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
