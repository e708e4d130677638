package com.lormevio.accounting.vm;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lormevio.accounting.vm.appdata.AppDataImpl;
import com.lormevio.accounting.vm.appdata.AppDataViewModel;

/**
 * 创建带数据来源的 ViewModel。
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final AppDataImpl appData;

    public ViewModelFactory(AppDataImpl appData) {
        this.appData = appData;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AppDataViewModel.class)) {
            return (T) new AppDataViewModel(appData);
        }
        throw new IllegalArgumentException("Unknown ViewModel class " + modelClass.getName());
    }
}
