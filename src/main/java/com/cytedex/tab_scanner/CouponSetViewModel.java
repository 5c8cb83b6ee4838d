/*
 * Holds a coupon set in LiveData, so observers get the new set each time setCoupons replaces it.
 * setValue must run on the main thread; a background caller would need postValue instead.
 */
package com.cytedex.tab_scanner;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytedex.tab_scanner.models.Coupon;

import java.util.Set;

public class CouponSetViewModel extends ViewModel {
    private MutableLiveData<Set<Coupon>> couponsLiveData = new MutableLiveData<>();

    public LiveData<Set<Coupon>> getCouponsLiveData() {
        return couponsLiveData;
    }

    /**
     * The given set is stored by reference, so later changes to it are not announced to observers
     * until setCoupons is called again.
     */
    public void setCoupons(Set<Coupon> coupons) {
        couponsLiveData.setValue(coupons);
    }
}
