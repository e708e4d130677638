package com.lormevio.accounting.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lormevio.accounting.jz.BaseActivity;

/**
 * 登录页的 ViewModel：一键登录。
 */
public class LoginDataViewModel extends ViewModel {
    private final LoginDataImpl dataSource;

    public LoginDataViewModel(LoginDataImpl dataSource) {
        this.dataSource = dataSource;
    }

    /** 用运营商一键登录的 token 登录；结果 1 为登录成功，0 为失败 */
    public LiveData<Integer> keyLogin(BaseActivity activity, String token, String gyuid, String type) {
        return dataSource.keyLogin(activity, token, gyuid, type);
    }
}
