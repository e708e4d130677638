package com.lormevio.accounting.utils;

import android.content.Context;
import android.view.View;

import com.jz.base_api.PreferenceUtil;

import java.io.Closeable;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 旧版页面的小工具：偏好设置里的字符串、摘要签名、手机号校验、设备信息和软键盘。
 */
public class AppUtils {
    private static final Pattern MOBILE_NO = Pattern.compile("^1\\d{10}$");

    public static String getSpString(Context context, String key) {
        return PreferenceUtil.getSpData(context, key);
    }

    public static void putSpString(Context context, String key, String value) {
        PreferenceUtil.setSpData(context, key, value);
    }

    public static String readString(Context context, String key) {
        return getSpString(context, key);
    }

    public static void saveString(Context context, String key, String value) {
        putSpString(context, key, value);
    }

    /** MD5 十六进制串，upperCase 为 true 时大写 */
    public static String md5(String text, boolean upperCase) {
        return Utility.getMd5(text, upperCase);
    }

    public static String digest(String text, boolean upperCase) {
        return md5(text, upperCase);
    }

    public static String signString(String text, boolean upperCase) {
        return md5(text, upperCase);
    }

    /** 11 位、1 开头的手机号 */
    public static boolean isMobileNo(String phone) {
        return phone != null && MOBILE_NO.matcher(phone).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobileNo(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isMobileNo(phone);
    }

    public static String hidePhone(String phone) {
        return Utility.hideMobileMsg(phone);
    }

    public static String getImei(Context context) {
        return Utility.getDeviceId(context);
    }

    public static String getSource(Context context) {
        return Utility.getSource(context);
    }

    public static void showKeyboard(View view) {
        Utility.showKeyBoardForce(view);
    }

    public static void hideKeyboard(View view) {
        Utility.hideKeyboard(view);
    }

    /** 后端给的地址补成完整地址 */
    public static String formatUrl(String url) {
        return Utility.fillUrl(url);
    }

    /** 关闭流或响应，忽略关闭时的错误 */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
