package com.sy.sdk.model;

/**
 * What the game sells in one payment: the product, its amount and the game's own order number.
 */
public class PayParams {
	private final String productName;
	private final int amount;
	private final String cpOrderId;

	public PayParams(String productName, int amount, String cpOrderId) {
		this.productName = productName;
		this.amount = amount;
		this.cpOrderId = cpOrderId;
	}

	public String getProductName() {
		return productName;
	}

	public int getAmount() {
		return amount;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}
}
