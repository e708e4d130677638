package com.lormevio.accounting.vm.login;

import android.content.Context;

import com.lormevio.accounting.jz.JZApp;

/**
 * 登录检查（P6 的类；这里只有 P7 和资产页的页面调用的成员，P6 的类合入时取代它）。
 */
public class LoginHelp {
    private static final LoginHelp instance = new LoginHelp();

    public static LoginHelp getInstance() {
        return instance;
    }

    public void checkLogin(Context context, int type) {
        checkLogin(context, type, true);
    }

    /** 当前用户是否已登录 */
    public boolean checkLogin(Context context, int type, boolean finish) {
        return JZApp.getCurrentUser().isUserRegistered();
    }
}
