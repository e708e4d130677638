/*
 * Splash config manager: a static block registers the class under type 3 in YKAdsConfigManager.
 * getInstance returns null for a null key, and otherwise returns a new instance. It accepts only
 * rations whose server ad type converts to 3. Errors, including the absence of a ration, go to an
 * IYKSplashAdListener rather than to IYeahkaAdListener.
 */
package com.seldeno.sdk.core.yklogic;

import android.content.Context;

import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.model.YKRation;
import com.seldeno.sdk.core.pi.IYKSplashManager;
import com.seldeno.sdk.core.ykutil.YKTransFormUtil;

import java.lang.ref.SoftReference;

public class SplashManager extends YKAdsConfigManager implements IYKSplashManager {

    static {
        // The type 3 entry exists only after this class has been initialized.
        YKAdsConfigManager.addManagerClassByType(3, SplashManager.class);
    }

    private SplashManager(SoftReference<Context> context, String key, String key2) {
        super(context, key, key2);
    }


    public static SplashManager getInstance(SoftReference<Context> context, String key, String key2) {
        // Unlike the banner and interstitial managers, a null key yields null here, so callers
        // must check the result.
        if (key == null) {
            return null;
        } else {
            return new SplashManager(context, key, key2);
        }
    }

    @Override
    public boolean isSupportedRation(YKRation ration) {
        // A null ration is refused, and only a server type that maps to 3 is accepted.
        return ration != null && 3 == YKTransFormUtil.STYPE2CTYPE(ration.getServerAdType());
    }

    @Override
    public void onNoRation() {
        onErrorRation(new YKAdMessage(10000, "请联系运营人员配置广告"));
    }

    @Override
    public void onErrorRation(YKAdMessage ykAdMessage) {
        // The listener is copied to a local so the check and the call see the same object; with
        // none set, the error is dropped.
        IYKSplashAdListener splashListener = this.splashListener;
        if (splashListener != null) {
            splashListener.onNoAD(ykAdMessage);
        }
    }

    private IYKSplashAdListener splashListener = null;

    @Override
    public void setSplashAdListener(IYKSplashAdListener adsListener) {
        splashListener = adsListener;
    }

    @Override
    public IYKSplashAdListener getSplashAdListener() {
        return splashListener;
    }

}
