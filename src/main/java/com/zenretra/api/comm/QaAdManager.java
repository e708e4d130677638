package com.zenretra.api.comm;

import android.content.Context;

import com.zenretra.ads.base.GlobalConfig;
import com.zenretra.api.core.QaAdNative;

public class QaAdManager {

    /** 同时向后台请求最新的广告配置 */
    public QaAdNative createAdNative(Context context) {
        GlobalConfig.requestConfig(context);
        return new QaAdNative(context);
    }
}
