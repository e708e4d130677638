/*
 * Banner config manager: a static block registers the class with YKAdsConfigManager under type 1,
 * and each getInstance call builds a new instance. It accepts only rations whose server ad type
 * converts to 1. It sends a missing ration or a ration error to the registered IYeahkaAdListener
 * as onNoAD.
 */
package com.seldeno.sdk.core.yklogic;

import android.content.Context;

import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.model.YKRation;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.ykutil.YKTransFormUtil;

import java.lang.ref.SoftReference;

public class BannerManager extends YKAdsConfigManager implements IYeahkaAdListenerManager {

    static {
        YKAdsConfigManager.addManagerClassByType(1, BannerManager.class);
    }

    private String configKey;


    private BannerManager(SoftReference<Context> context, String configKey, String configTempKey) {
        super(context, configKey, configTempKey);
    }

    public static BannerManager getInstance(SoftReference<Context> context, String configKey, String configTempKey) {
        BannerManager bannerManager = new BannerManager(context, configKey, configTempKey);
        bannerManager.configKey = configKey;
        return bannerManager;
    }

    @Override
    public boolean isSupportedRation(YKRation ration) {
        // Null is refused first; otherwise, for example, a server type that STYPE2CTYPE maps to 1
        // is accepted and any other result is refused.
        return ration != null && 1 == YKTransFormUtil.STYPE2CTYPE(ration.getServerAdType());
    }

    @Override
    public void onNoRation() {
        // A missing ration becomes error code 10000 with an ask-operations message, and it then
        // takes the same path as any other ration error.
        onErrorRation(new YKAdMessage(10000, "请联系运营处理！"));
    }

    @Override
    public void onErrorRation(YKAdMessage ykAdMessage) {
        // The field is read once into a local, so the null check and the call use the same
        // listener even if setAdListener runs between them; with no listener the error is dropped.
        IYeahkaAdListener listener = this.listener;
        if (listener != null) {
            listener.onNoAD(ykAdMessage);
        }
    }

    private IYeahkaAdListener listener = null;

    @Override
    public void setAdListener(IYeahkaAdListener adsListener) {
        this.listener = adsListener;
    }

    @Override
    public IYeahkaAdListener getAdListener() {
        return listener;
    }


}
