/*
 * Valid whose check passes when the current app user is registered; otherwise doValid hands the
 * stored context to LoginHelp.checkLogin with arguments 0 and false.
 */
package com.lormevio.accounting.utils.interceptor.valid;

import android.content.Context;

import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.interceptor.action.Valid;
import com.lormevio.accounting.vm.login.LoginHelp;

public class LoginValid implements Valid {

    private Context context;

    public LoginValid(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() {
        return JZApp.getCurrentUser().isUserRegistered();
    }

    @Override
    public void doValid() {
        //真正去登录的逻辑
        LoginHelp.getInstance().checkLogin(context, 0, false);
    }

}
