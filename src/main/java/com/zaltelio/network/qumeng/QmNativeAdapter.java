/*
 * Loads a Qumeng native ad once the SDK is ready. loadCustomAd creates nativeInfo, keeps the
 * context weakly and starts SDK init. Init success calls loadAd, which picks a self-rendered or
 * express ad from the adStyle in the dev config. Init failure reports a no-ad error through
 * loadListener.
 */
package com.zaltelio.network.qumeng;

import android.content.Context;

import com.zaltelio.adtype.nativead.api.UMNNativeParams;
import com.zaltelio.adtype.nativead.custom.UMNCustomNativeAdapter;
import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.common.BaseDevConfig;
import com.zaltelio.core.common.b;
import com.zaltelio.core.common.h;

import java.lang.ref.WeakReference;

public class QmNativeAdapter extends UMNCustomNativeAdapter {
    /**
     * Held weakly so the adapter does not keep the Context alive; it is read after asynchronous
     * init, when get() may return null.
     */
    private WeakReference<Context> mContextReference;

    private void loadExpress(UMNNativeParams nativeParams, BaseAdConfig baseAdConfig) {
        QmNativeExpressAd ad = new QmNativeExpressAd(mContextReference.get(), nativeParams, baseAdConfig.mSdkConfig.e, nativeInfo);
        customNativeAd = ad;
        ad.loadAd(loadListener);
    }

    private void loadNative(UMNNativeParams nativeParams, BaseAdConfig baseAdConfig) {
        QmNativeAd ad = new QmNativeAd(mContextReference.get(), "3", baseAdConfig.mSdkConfig.e, nativeInfo);
        customNativeAd = ad;
        ad.loadNativeAd(loadListener);
    }

    public void loadAd(BaseAdConfig baseAdConfig) {
        // The dev config is read from the inherited mBaseAdConfig, not the argument; if it is not
        // UMNNativeParams, nothing loads and no listener is called.
        BaseDevConfig devConfig = mBaseAdConfig.devConfig;
        if (devConfig instanceof UMNNativeParams) {
            UMNNativeParams params = (UMNNativeParams) devConfig;
            // Only adStyle 1 picks the self-rendered QmNativeAd; any other value, 0 included,
            // loads the express ad.
            if (params.adStyle == 1) {
                loadNative(params, baseAdConfig);
            } else {
                loadExpress(params, baseAdConfig);
            }
        }
    }

    @Override
    public void loadCustomAd(Context context, BaseAdConfig baseAdConfig, Object... args) {
        // nativeInfo is created before init so the error callback can attach it.
        createNativeInfo(baseAdConfig);
        mContextReference = new WeakReference<>(context);
        QmInitManager.getInstance().initSDK(context, baseAdConfig, new h() {
            @Override
            public void onError(Throwable error) {
                b listener = QmNativeAdapter.this.loadListener;
                // With no listener set, an init failure is dropped without notice.
                if (listener != null) {
                    listener.onNoAdError(QmInitManager.getErrorInfo(error.getMessage()).setInfo(QmNativeAdapter.this.nativeInfo));
                }
            }

            @Override
            public void onSuccess() {
                QmNativeAdapter.this.loadAd(baseAdConfig);
            }
        });
    }
}
