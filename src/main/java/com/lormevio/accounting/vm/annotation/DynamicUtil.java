package com.lormevio.accounting.vm.annotation;

import android.text.TextUtils;

import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.vm.report.ACache;

/**
 * 读页面上的 AdShield，按缓存里的屏蔽项告诉页面是否屏蔽广告：缓存值为 "1" 时屏蔽。
 */
public class DynamicUtil {

    public interface ShiledCallBack {
        /** isShield 为是否屏蔽广告 */
        default void check(boolean isShield) {
        }

        /** isSet 为缓存里是否有这一项 */
        default void check(boolean isShield, boolean isSet) {
            check(isShield);
        }
    }

    public static void bind(Object page, ShiledCallBack callBack) {
        AdShield shield = page.getClass().getAnnotation(AdShield.class);
        if (shield == null || !shield.value()) {
            callBack.check(false, false);
            return;
        }
        String value = TextUtils.isEmpty(shield.shildKey()) ? null
                : ACache.get(JZApp.getAppContext()).getAsString(shield.shildKey());
        callBack.check("1".equals(value), value != null);
    }
}
