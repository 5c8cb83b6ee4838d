/*
 * Keeps one process-wide HashSet of coupons in a lazily created instance. Coupons are added
 * through addToCouponSet, and getCouponSet hands out the shared set itself.
 */
package com.cytedex.tab_scanner;

import com.cytedex.tab_scanner.models.Coupon;

import java.util.HashSet;
import java.util.Set;

public class CouponSingleton {
    private static CouponSingleton instance;
    private Set<Coupon> couponSet;

    private CouponSingleton() {
        couponSet = new HashSet<>();
    }

    public static CouponSingleton getInstance() {
        if (instance == null) {
            instance = new CouponSingleton();
        }
        return instance;
    }

    /**
     * A coupon equal to one already present, by Coupon's equals and hashCode, leaves the set
     * unchanged.
     */
    public void addToCouponSet(Coupon coupon) {
        getCouponSet().add(coupon);
    }
    /**
     * Returns the live set rather than a copy, so a caller's changes alter the state every other
     * caller sees.
     */
    public Set<Coupon> getCouponSet() {
        if (couponSet == null) {
            couponSet = new HashSet<>();
        }
        return couponSet;
    }
}
