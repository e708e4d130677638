package com.belnorex.yyad;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 广告模块的工具方法。
 */
public class AdUtils {

    /** 应用安装了多久（毫秒）；读不到安装时间时为 0 */
    public static long getInstallTimeMillis(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
