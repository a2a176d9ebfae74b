package com.example.android.trivialdrivesample.util;

/** Stand-in for the billing helper's purchase of one product. */
public class Purchase {
	final String sku;

	/**
	 * Built from a SKU alone, unlike the library's JSON and signature.
	 */
	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String toString() {
		return "Purchase: " + sku;
	}
}
