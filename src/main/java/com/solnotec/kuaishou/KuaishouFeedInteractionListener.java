/*
 * Forwards click, exposure and dislike events from one Kuaishou feed ad to the caller's feed
 * listener, reaching both the adapter and the caller's listener through the load listener that
 * created it.
 */
package com.solnotec.kuaishou;

import com.kwad.sdk.api.KsFeedAd;

 class KuaishouFeedInteractionListener implements KsFeedAd.AdInteractionListener {
     final KuaishouFeedLoadListener loadFeedEventListener;

     KuaishouFeedInteractionListener(KuaishouFeedLoadListener loadFeedEventListener) {
        this.loadFeedEventListener = loadFeedEventListener;
    }

    @Override
    public void onAdClicked() {
        loadFeedEventListener.adapter.log(loadFeedEventListener.adapter.logPrefix, " onAdClicked  ");
        if (loadFeedEventListener.loadFeedEventListener != null) {
            // The flag is passed before it is changed, so the first click on any ad of this
            // adapter reports false and every later one reports true, since the flag is never
            // reset here.
            loadFeedEventListener.loadFeedEventListener.onAdClicked(loadFeedEventListener.adapter.loadStarted);
        }
        if (!loadFeedEventListener.adapter.loadStarted){
            loadFeedEventListener.adapter.loadStarted = true;
        }

    }

    @Override
    public void onAdShow() {
        loadFeedEventListener.adapter.log(loadFeedEventListener.adapter.logPrefix, " onAdShow  ");
        if (loadFeedEventListener.loadFeedEventListener != null) {
            // Same pattern as clicks, using loadFinished: the first show reports false and later
            // shows report true.
            loadFeedEventListener.loadFeedEventListener.onAdExposure(loadFeedEventListener.adapter.loadFinished);
        }
        if (!loadFeedEventListener.adapter.loadFinished){
            loadFeedEventListener.adapter.loadFinished = true;
        }

    }

    @Override
    public void onDislikeClicked() {
        if (loadFeedEventListener.loadFeedEventListener != null) {
            // A dislike is reported to the caller as a dismissal.
            loadFeedEventListener.loadFeedEventListener.onAdDismiss();
        }
    }
}
