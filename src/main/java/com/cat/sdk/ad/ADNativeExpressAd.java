package com.cat.sdk.ad;

import android.view.View;

/**
 * 模板（信息流）广告
 */
public class ADNativeExpressAd {

    public interface NativeExpressAdListener extends ADListener.ADInteractionAdListener {
        void onGetAdView(View adView);
    }
}
