package com.lormevio.accounting.vm.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.g.gysdk.GYManager;
import com.lormevio.accounting.jz.CodeLoginActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.login.UmengELoginActivityFloat;

/**
 * 登录入口：当前用户没有登录（不是注册用户）时打开登录页：本机号码一键登录可用时用它，否则用验证码登录。
 */
public class LoginHelp {
    private static final LoginHelp instance = new LoginHelp();

    public static LoginHelp getInstance() {
        return instance;
    }

    /** 测试时设置里（偏好 mockDevice）给的设备名，没有时为空，用真实的机型 */
    public String getMockDevice() {
        return com.jz.base_api.PreferenceUtil.getSpData(JZApp.getAppContext(), "mockDevice");
    }

    public void checkLogin(Context context) {
        checkLogin(context, 0);
    }

    public void checkLogin(Context context, int type) {
        checkLogin(context, type, true);
    }

    /**
     * @param doNormalJump 登录后去首页（true），或回到打开登录的页面（false）
     */
    public void checkLogin(Context context, int type, boolean doNormalJump) {
        if (JZApp.getCurrentUser().isUserRegistered()) {
            return;
        }
        Intent intent = GYManager.getInstance().getPreLoginResult() != null
                ? new Intent(context, UmengELoginActivityFloat.class)
                : CodeLoginActivity.getStartIntent(context, type, doNormalJump);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
