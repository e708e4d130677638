package com.lormevio.push.utils;

import android.content.Context;

import com.jz.base_api.PreferenceUtil;

/**
 * 推送模块：各推送通道（个推、小米、华为）注册后记下的设备标识，随登录、注册请求发给后端。
 * 这个构建里没有推送通道注册，所以都没有值。
 */
public class Utility {
    public static String getGetuiPushKey(Context context) {
        return PreferenceUtil.getSpData(context, "getui_push_key");
    }

    public static String getXiaomiPushKey(Context context) {
        return PreferenceUtil.getSpData(context, "xiaomi_push_key");
    }

    public static String getHuaweiPushKey(Context context) {
        return PreferenceUtil.getSpData(context, "huawei_push_key");
    }
}
