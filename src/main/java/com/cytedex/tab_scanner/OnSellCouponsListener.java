/*
 * Callback pair reporting a coupon sale's status and message, or a failure.
 */
package com.cytedex.tab_scanner;

public interface OnSellCouponsListener {
    void onSellCouponsComplete(String status, String message);
    void onFailure(String errorMessage);
}
