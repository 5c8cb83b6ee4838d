package com.cytedex.tab_scanner;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the CouponSetViewModel that MainActivity asks for.
 */
public class CouponSetViewModelFactory implements ViewModelProvider.Factory {
    /**
     * CouponSetViewModel needs no context; MainActivity hands one in all the same.
     */
    public CouponSetViewModelFactory(Context context) {
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The unchecked cast holds because MainActivity asks only for CouponSetViewModel.
        return (T) new CouponSetViewModel();
    }
}
