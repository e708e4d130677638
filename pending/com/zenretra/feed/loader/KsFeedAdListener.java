/*
 * Receives the result of one feed ad request for a single AdConfig and passes it to the owning
 * NativeFeedView2. Only a non-empty list sends loaded and rendered tracking URLs; a NOFILL config
 * then becomes the owner's currentModel and sends the list to the handler as message 288, while
 * other configs store it in ksFeedAds and advance the owner's stage.
 */
package com.zenretra.feed.loader;

import android.os.Message;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.zenretra.mediation.model.AdConfig;

import java.util.List;

final class KsFeedAdListener implements KsLoadManager.FeedAdListener {
    final NativeFeedView2 owner;
    final AdConfig model;

    KsFeedAdListener(NativeFeedView2 owner, AdConfig model) {
        this.owner = owner;
        this.model = model;
    }

    // 请求广告失败回调
    @Override
    public final void onError(int code, String msg) {
        owner.reportError("ks" + String.valueOf(code), msg);
        // Errors carry a "ks" prefix, e.g. code 3 with message m gives "ks3&&m".
        owner.handleLoadResult(model, "ks" + code + "&&" + msg);
    }

    // 请求广告成功回调
    @Override
    public final void onFeedAdLoad(List<KsFeedAd> datas) {
        try {
            if (datas != null && !datas.isEmpty()) {
                NativeFeedView2.sendTrackingUrls(model.loadedUrls);
                NativeFeedView2.sendTrackingUrls(model.renderedUrls);
                if (model.adType == AdConfig.AdType.NOFILL.code) {
                    owner.currentModel = model;
                    final Message msg = Message.obtain();
                    msg.what = 288;
                    msg.obj = datas;
                    owner.handler.sendMessage(msg);
                } else {
                    owner.ksFeedAds = datas;
                    owner.advanceStage(model);
                }
            } else {
                owner.handleLoadResult(model, "Request error 11012");
            }
        } catch (Throwable e) {
            // A throwable here is only reported; handleLoadResult is not called for it.
            owner.reportError("11014 catch", e.toString());
        }
    }


}
