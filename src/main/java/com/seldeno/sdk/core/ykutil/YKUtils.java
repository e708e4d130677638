package com.seldeno.sdk.core.ykutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.seldeno.sdk.core.constants.YKAdConstants;

/**
 * 运营商与网络类型（应用上下文由 YKAggUtil 记下）
 */
public class YKUtils {

    public static String getNetworkOperatorName() {
        Context context = YKAggUtil.getAppContext();
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /**
     * 网络类型，取值见 YKAdConstants.NETWORK_*：WiFi 4，2G 1，3G 2，4G 3，5G 0，无网络 6
     */
    public static int getNetworkState() {
        Context context = YKAggUtil.getAppContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Integer.parseInt(YKAdConstants.NETWORK_INVALID);
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Integer.parseInt(YKAdConstants.NETWORK_WIFI);
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return Integer.parseInt(YKAdConstants.NETWORK_2G);
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Integer.parseInt(YKAdConstants.NETWORK_4G);
            case TelephonyManager.NETWORK_TYPE_NR:
                return Integer.parseInt(YKAdConstants.NETWORK_5G);
            default:
                return Integer.parseInt(YKAdConstants.NETWORK_3G);
        }
    }
}
