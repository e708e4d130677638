package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for the share library that wraps the WeChat, QQ and Weibo share SDKs (outside services
 * that can't be had here): a share goes through Android's own share sheet, and its result comes
 * back through onActivityResult as the platform that was asked for and 0 (shared) or 1 (cancelled).
 * QQ and WeChat login is a sign-in service that is not rebuilt: every login attempt is answered at
 * once with onAuthFailed on the calling screen, which is its ShareListener.
 */
public class ShareHelper {
    public static final int REQUEST_SHARE = 0x5A1;
    private static int lastPlatform = -1;

    public interface IShareCallback {
        void onShareResult(int platform, int result);
    }

    public static void share(Activity activity, int platform, String title, String content, String url, String imagePath) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        lastPlatform = platform;
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_SHARE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, IShareCallback callback) {
        if (requestCode != REQUEST_SHARE || lastPlatform < 0) {
            return;
        }
        int platform = lastPlatform;
        lastPlatform = -1;
        callback.onShareResult(platform, resultCode == Activity.RESULT_OK ? 0 : 1);
    }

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
