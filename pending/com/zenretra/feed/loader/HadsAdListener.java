/*
 * Forwards events of one Hads ad to the owning NativeFeedView2 and fires the matching AdConfig
 * tracking URLs for each event. On load, rendered and loaded URLs are sent, then a NOFILL config
 * posts empty message 297 to the owner's handler and any other config advances the owner's stage.
 * Exposure, click and close reach the owner's listener only when one is set.
 */
package com.zenretra.feed.loader;

import com.zenretra.mediation.model.AdConfig;
import com.zenretra.hads.ad.banner.HadsAdEventListener;

final class HadsAdListener implements HadsAdEventListener {
    final NativeFeedView2 owner;
    final AdConfig model;

    HadsAdListener(NativeFeedView2 owner, AdConfig model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final void onError(String errorMsg) {
        // String.valueOf turns a null message into "null", so the reason always starts with
        // "2022&" and the concat cannot throw.
        owner.handleLoadResult(model, "2022&".concat(String.valueOf(errorMsg)));
    }

    @Override
    public final void onLoaded() {
        NativeFeedView2.sendTrackingUrls(model.renderedUrls);
        NativeFeedView2.sendTrackingUrls(model.loadedUrls);
        if (model.adType == AdConfig.AdType.NOFILL.code) {
            owner.handler.sendEmptyMessage(297);
        } else {
            owner.advanceStage(model);
        }
    }

    @Override
    public final void onExposed() {
        if (owner.listener != null) {
            owner.listener.onExposed();
        }
        NativeFeedView2.sendTrackingUrls(model.exposureUrls);
    }

    @Override
    public final void onClick() {
        if (owner.listener != null) {
            owner.listener.onClick();
        }
        NativeFeedView2.sendTrackingUrls(model.clickUrls);
    }

    @Override
    public final void onClosed() {
        if (owner.listener != null) {
            owner.listener.onClosed(owner.hadsAdView.hashCode());
        }
        // Views are removed later on the owner's handler, after the listener has been told the
        // closed view's hash code.
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.getChildCount() > 0) {
                    owner.removeAllViews();
                }
            }
        });
    }
}
