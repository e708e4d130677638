/*
 * Interstitial config manager: a static block registers the class under type 6 in
 * YKAdsConfigManager, and getInstance builds a fresh instance each time. It accepts only rations
 * whose server ad type converts to 6. It forwards a missing or failed ration to the
 * IYeahkaAdListener, if one is set, as onNoAD with a YKAdMessage.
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

public class InterstitialManager extends YKAdsConfigManager implements IYeahkaAdListenerManager {

    private IYeahkaAdListener listener;

    static {
        YKAdsConfigManager.addManagerClassByType(6, InterstitialManager.class);
    }

    public static InterstitialManager getInstance(SoftReference<Context> context, String key, String key2) {
        InterstitialManager interstitialManager = new InterstitialManager(context, key, key2);
        // Assigns the inherited key field after construction, in addition to passing the key to
        // the base constructor.
        interstitialManager.key = key;
        return interstitialManager;
    }

    private InterstitialManager(SoftReference<Context> context, String key, String key2) {
        super(context, key, key2);
    }

    @Override
    public boolean isSupportedRation(YKRation ration) {
        // A null ration is refused; a server type that STYPE2CTYPE converts to 6 is accepted.
        return ration != null && 6 == YKTransFormUtil.STYPE2CTYPE(ration.getServerAdType());
    }

    @Override
    public void onNoRation() {
        // A missing ration is reported as code 10000 with a message asking for ads to be
        // configured.
        onErrorRation(new YKAdMessage(10000, "请联系运营人员配置广告"));
    }

    @Override
    public void onErrorRation(YKAdMessage ykAdMessage) {
        // A local copy keeps the null check and the call on the same listener; without a listener,
        // nothing is reported.
        IYeahkaAdListener listener = this.listener;
        if (listener != null) {
            listener.onNoAD(ykAdMessage);
        }
    }

    @Override
    public void setAdListener(IYeahkaAdListener adsListener) {
        this.listener = adsListener;
    }

    @Override
    public IYeahkaAdListener getAdListener() {
        return listener;
    }


}
