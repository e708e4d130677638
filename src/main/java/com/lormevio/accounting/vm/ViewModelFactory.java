package com.lormevio.accounting.vm;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lormevio.accounting.vm.appdata.AppDataImpl;
import com.lormevio.accounting.vm.appdata.AppDataViewModel;
import com.lormevio.accounting.vm.login.LoginDataImpl;
import com.lormevio.accounting.vm.login.LoginDataViewModel;

/**
 * 创建带数据来源的 ViewModel。
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Object dataSource;

    public ViewModelFactory(AppDataImpl appData) {
        this.dataSource = appData;
    }

    public ViewModelFactory(LoginDataImpl dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AppDataViewModel.class)) {
            return (T) new AppDataViewModel((AppDataImpl) dataSource);
        }
        if (modelClass.isAssignableFrom(LoginDataViewModel.class)) {
            return (T) new LoginDataViewModel((LoginDataImpl) dataSource);
        }
        throw new IllegalArgumentException("Unknown ViewModel class " + modelClass.getName());
    }
}
