package com.miririx;

/**
 * What the game hands in for one payment. The amount is in cents; the exchange ratio is the game
 * currency per yuan times 100.
 */
public class NKPayInfo {
    private final String orderID;
    private final String productId;
    private final String productName;
    private final int amount;
    private final int exchangeRatio;
    private final String extra;

    public NKPayInfo(String orderID, String productId, String productName, int amount, int exchangeRatio, String extra) {
        this.orderID = orderID;
        this.productId = productId;
        this.productName = productName;
        this.amount = amount;
        this.exchangeRatio = exchangeRatio;
        this.extra = extra;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getAmount() {
        return amount;
    }

    public int getExchangeRatio() {
        return exchangeRatio;
    }

    public String getExtra() {
        return extra;
    }
}
