/*
 * Receives the result of one native express ad request for a single AdConfig and hands it to the
 * owning NativeFeedView2. A NOFILL config sends the ad list to the owner's handler as message 258,
 * while other configs store it as sub or first ads and call advanceStage; empty lists and failures
 * go to handleLoadResult with a reason string.
 */
package com.zenretra.feed.loader;

import android.os.Message;

import com.zenretra.mediation.model.AdConfig;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.List;

final class GdtLoadListener implements NativeExpressAD2.AdLoadListener {
    final NativeFeedView2 owner;
    final AdConfig model;

    GdtLoadListener(NativeFeedView2 owner, AdConfig model) {
        this.owner = owner;
        this.model = model;
    }

    // 成功请求广告的回调
    @Override
    public final void onLoadSuccess(List<NativeExpressADData2> datas) {
        try {
            // Loaded URLs are sent before the list is checked, so a success callback with an empty
            // or null list still reports a load.
            NativeFeedView2.sendTrackingUrls(model.loadedUrls);
            if (datas != null && datas.size() > 0) {
                if (model.adType == AdConfig.AdType.NOFILL.code) {
                    if (datas != null) {
                        final Message msg = Message.obtain();
                        msg.what = 258;
                        msg.obj = datas;
                        owner.handler.sendMessage(msg);
                    } else {
                        owner.handleLoadResult(model, "Request error 11009");
                    }
                } else {
                    // Which owner field receives the list decides which stage can use it later;
                    // only SUBAD goes to gdtSubAds, every other non-NOFILL type to gdtFirstAds.
                    if (model.adType == AdConfig.AdType.SUBAD.code) {
                        owner.gdtSubAds = datas;
                    } else {
                        owner.gdtFirstAds = datas;
                    }
                    owner.advanceStage(model);
                }
            } else {
                owner.handleLoadResult(model, "ad list is empty");
            }
        } catch (Throwable e) {

        }
    }

    // 失败请求的回调
    @Override
    public final void onNoAD(AdError error) {
        owner.reportError(error.getErrorCode() + "", error.getErrorMsg());
        // The failure reason joins the SDK error code and message with "&&", e.g. code 12 with
        // message x gives "12&&x".
        owner.handleLoadResult(model, error.getErrorCode() + "&&" + error.getErrorMsg());
    }


}
