package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Stand-in for the QQ/WeChat authorization helper of the share library, a sign-in service that
 * is not rebuilt here: an authorization starts nothing and answers at once "QQ登录不可用" / "微信登录不可用"
 * on the calling screen (as ShareHelper's login does), so no result ever reaches onActivityResult.
 */
public class ThirdLoginHelper {

    public interface IThirdLoginCallback {
        void onCanceled(String type, String reason);

        void onError(String type, String error, Throwable e);

        void onLoginOK(String type, LoginResultObj resultObj);
    }

    public static class LoginResultObj {
        public String openId;
        public String unionId;
        public String icon;
        public String nickName;
    }

    public static void loginQQ(Activity activity) {
        Toast.makeText(activity, "QQ登录不可用", Toast.LENGTH_SHORT).show();
    }

    public static void loginWeixin(Activity activity) {
        Toast.makeText(activity, "微信登录不可用", Toast.LENGTH_SHORT).show();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, IThirdLoginCallback callback) {
    }
}
