package com.cytedex.tab_scanner.models;

/**
 * One row of the scanned coupon list: its position number and its amount as text.
 */
public class ScannedCoupon {
    private final int number;
    private final String amount;

    public ScannedCoupon(int number, String amount) {
        this.number = number;
        this.amount = amount;
    }

    public int getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }
}
