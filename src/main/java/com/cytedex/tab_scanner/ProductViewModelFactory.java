/*
 * Supplies ProductViewModel with the context given at construction, because that view model has
 * only a Context constructor; any other view model class is passed to AndroidViewModelFactory's
 * own create.
 */
package com.cytedex.tab_scanner;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ProductViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private final Context mContext;

    public ProductViewModelFactory(Application application, Context context) {
        super(application);
        mContext = context;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass == ProductViewModel.class) {
            return (T) new ProductViewModel(mContext);
        }
        return super.create(modelClass);
    }
}
