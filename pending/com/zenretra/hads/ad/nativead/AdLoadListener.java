/*
 * Receives the result of an OPPO native ad request and passes it to the NativeAdController that
 * created it. Every callback first removes the controller's pending timeout message 153. Each
 * failure path reports a message through the controller's listener. On success the first ad is
 * stored on the controller, and message 257 is posted so the controller's main-thread handler
 * builds the host-facing ad data.
 */
package com.zenretra.hads.ad.nativead;

import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdError;
import com.zenretra.core.model.AdConfig;

import java.util.List;

/**
 * OPPO原生广告请求回调
 */
final class AdLoadListener implements INativeAdListener {

    /**
     * Owner whose handler, listener and nativeAdData field this callback reads and writes.
     */
    final NativeAdController controller;
    /**
     * Slot whose loadUrls are reported once a non-empty ad list arrives.
     */
    final AdConfig slot;

    AdLoadListener(NativeAdController controller, AdConfig slot) {
        this.controller = controller;
        this.slot = slot;
    }


    @Override
    public final void onAdSuccess(List<INativeAdData> list) {
        controller.handler.removeMessages(153);//取消请求超时
        // A null or empty list counts as a failure, so no load URLs are reported and no processing
        // message is posted.
        if (list == null || list.size() <= 0) {
            if (controller.listener != null) {
                controller.listener.onFailed("ad data is empty");
            }
            return;
        }
        //加载广告上报
        NativeAdController.reportUrls(slot.loadUrls);
        // Only the first ad is kept; any further entries in the list are ignored.
        controller.nativeAdData = list.get(0);
        controller.handler.sendEmptyMessage(257);//处理数据
    }

    @Override
    public final void onAdFailed(NativeAdError nativeAdError) {
        controller.handler.removeMessages(153);//取消请求超时
        if (controller.listener != null) {
            controller.listener.onFailed("request ad failed:" + nativeAdError.getCode() + "&&" + nativeAdError.getMsg());
        }
    }


    @Override
    public final void onAdError(NativeAdError error, INativeAdData nativeAdData) {
        controller.handler.removeMessages(153);//取消请求超时
        if (controller.listener != null) {
            controller.listener.onFailed("request ad error:" + error.getCode());
        }
    }

}
