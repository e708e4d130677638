package com.lormevio.accounting.vm.login;

import android.content.Context;

/**
 * 登录入口（P6 的类）。这里只有资产页各页面调用的入口，P6 的类合入时取代它，打开登录页。
 */
public class LoginHelp {
    private static final LoginHelp instance = new LoginHelp();

    public static LoginHelp getInstance() {
        return instance;
    }

    public void checkLogin(Context context, int type) {
    }
}
