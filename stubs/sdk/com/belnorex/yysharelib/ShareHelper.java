package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the share/third-party sign-in library (QQ and WeChat login), a sign-in service
 * that is not rebuilt here: every login attempt is answered at once with onAuthFailed on the
 * calling screen, which is its ShareListener.
 */
public class ShareHelper {

    public interface ShareListener {
        void onAuthCancel(String platform, String msg);

        void onAuthFailed(String platform, String msg, Throwable e);

        void onAuthSuccess(String platform, ShareResult shareInfo);
    }

    public static class ShareResult {
        public String authToken;
        public String unionId;
        public String nickName;
        public String iconUrl;
        public String gender;
    }

    public static void loginQQ(Activity activity) {
        refuse(activity, "qq", "QQ登录不可用");
    }

    public static void loginWechat(Activity activity) {
        refuse(activity, "wechat", "微信登录不可用");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, ShareListener listener) {
    }

    private static void refuse(Activity activity, String platform, String msg) {
        if (activity instanceof ShareListener) {
            ((ShareListener) activity).onAuthFailed(platform, msg, null);
        }
    }
}
