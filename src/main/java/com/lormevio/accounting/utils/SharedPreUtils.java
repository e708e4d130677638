package com.lormevio.accounting.utils;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.jz.JZApp;

/**
 * 应用设置的读写（单例），存在 PreferenceUtil 的同一个文件里。
 */
public class SharedPreUtils {
    private static final SharedPreUtils INSTANCE = new SharedPreUtils();

    public static SharedPreUtils getInstance() {
        return INSTANCE;
    }

    /** 没有时为 "" */
    public String getString(String key) {
        return PreferenceUtil.getSpData(JZApp.getAppContext(), key);
    }

    public void putString(String key, String value) {
        PreferenceUtil.setSpData(JZApp.getAppContext(), key, value);
    }
}
