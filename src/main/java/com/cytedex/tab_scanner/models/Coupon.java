/*
 * A scanned coupon with its token, value, balance, status, id and owning client, all set through
 * setters after the default constructor. Two coupons are equal when their tokens are equal, so
 * hash-based sets of coupons keep one entry per token.
 */
package com.cytedex.tab_scanner.models;

import java.util.Objects;

public class Coupon {
    private String couponToken;
    /**
     * Read by ScannedCouponAdapter as the amount shown for the coupon.
     */
    private double couponValue;
    private Client couponClient;
    private int couponStatus;
    private double couponBalance;
    /**
     * Stays 0 until setCouponId is called.
     */
    private int couponId;

    @Override
    public boolean equals(Object o) {
        // Only the token is compared. A coupon whose own token is null throws NullPointerException
        // when its equals is called with another coupon.
        if (this == o) return true;
        if (!(o instanceof Coupon)) return false;
        Coupon cp = (Coupon) o;
        return this.getCouponToken().equals(cp.getCouponToken());
    }

    @Override
    public int hashCode() {
        // Must agree with equals, which compares only the token
        return Objects.hash(this.getCouponToken());
    }

    /**
     * The id is not part of this text.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "couponToken='" + couponToken + '\'' +
                ", couponValue=" + couponValue +
                ", couponClient=" + couponClient +
                ", couponStatus=" + couponStatus +
                ", couponBalance=" + couponBalance +
                '}';
    }

    public String getCouponToken() {
        return couponToken;
    }

    public void setCouponToken(String couponToken) {
        this.couponToken = couponToken;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public Client getCouponClient() {
        return couponClient;
    }

    public void setCouponClient(Client couponClient) {
        this.couponClient = couponClient;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public double getCouponBalance() {
        return couponBalance;
    }

    public void setCouponBalance(double couponBalance) {
        this.couponBalance = couponBalance;
    }

    public void setCouponId(int id) {
        this.couponId = id;
    }

    public int getCouponId() {
        return couponId;
    }
}
