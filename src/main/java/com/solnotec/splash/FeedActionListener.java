/*
 * Forwards the close, click and show events of one Ubix feed ad to the LoadFeedEventListener held
 * by its FeedLoadListener, reading and setting first-event flags on the owning adapter.
 */
package com.solnotec.splash;

import com.evvolin.view.feed.UbixFeedActionListener;

class FeedActionListener implements UbixFeedActionListener {
    final FeedLoadListener parent;

    FeedActionListener(FeedLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdClosed() {
        if (parent.listener != null) parent.listener.onAdDismiss();
    }

    @Override
    public void onAdItemClick() { //点击广告
        parent.adapter.logError(parent.adapter.logPrefix, "onAdItemClick");
        if (parent.listener != null)
            parent.listener.onAdClicked(parent.adapter.loadStarted);

        if (!parent.adapter.loadStarted) {
            parent.adapter.loadStarted = true;
        }
    }

    @Override
    public void onAdShow() {
        parent.adapter.logError(parent.adapter.logPrefix, "");
        if (parent.listener != null) parent.listener.onAdExposure(parent.adapter.loadFinished);

        if (!parent.adapter.loadFinished) {
            parent.adapter.loadFinished = true;
        }
    }
}
