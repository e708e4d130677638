package com.lormevio.accounting.vm;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lormevio.accounting.vm.login.LoginDataImpl;
import com.lormevio.accounting.vm.login.LoginDataViewModel;

/**
 * 按数据源创建页面的 ViewModel。
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Object dataSource;

    public ViewModelFactory(LoginDataImpl dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(LoginDataViewModel.class)) {
            return modelClass.cast(new LoginDataViewModel((LoginDataImpl) dataSource));
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
