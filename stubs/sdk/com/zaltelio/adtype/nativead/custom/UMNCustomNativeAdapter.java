package com.zaltelio.adtype.nativead.custom;

import android.content.Context;

import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.common.b;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. Base of a network's native adapter. */
public abstract class UMNCustomNativeAdapter {
    protected b loadListener;
    protected Object customNativeAd;
    protected Object nativeInfo;
    protected BaseAdConfig mBaseAdConfig;

    protected void createNativeInfo(BaseAdConfig config) {
        mBaseAdConfig = config;
        nativeInfo = config.mSdkConfig;
    }

    public abstract void loadCustomAd(Context context, BaseAdConfig config, Object... args);
}
