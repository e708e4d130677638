package com.seldeno.sdk.core.ykutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YKDeepLinkUtils {

    /**
     * 打开 deeplink；没有应用能处理或链接无效时抛出异常，由调用方改走落地页
     */
    public static void startActivityToDeepLink(Activity activity, String deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!YKAndroidUtil.isDeepLink(deepLink) || !YKAndroidUtil.deviceCanHandleIntent(activity, intent)) {
            throw new IllegalStateException("no app for deeplink " + deepLink);
        }
        activity.startActivity(intent);
    }
}
