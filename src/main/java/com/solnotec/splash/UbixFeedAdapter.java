/*
 * Starts a Ubix feed ad load for the given placement and hands the result to a FeedLoadListener
 * bound to this adapter; loadAd2 does nothing here.
 */
package com.solnotec.splash;

import android.app.Activity;

import com.evvolin.AdParams;
import com.evvolin.view.feed.UbixFeed;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.feed.BaseFeedAdapter;
import com.solnotec.adadapter.template.feed.LoadFeedEventListener;

public class UbixFeedAdapter extends BaseFeedAdapter {
    @Override
    public void loadAd2() {

    }

    @Override
    public void loadFeed(Activity activity, UniteAdParams adParams, LoadFeedEventListener listener) {
        super.loadFeed(activity, adParams, listener);
        String placementId = adParams.placementId;
        logPrefix += "ubix";

        AdParams ubixAdParams = new AdParams.Builder()
                .setPlacementId(adParams.placementId)
                .build();

        // Loading is asynchronous; the result arrives through FeedLoadListener, which reaches back
        // into this adapter for logging and for the click and show flags.
        UbixFeed ubixFeed = new UbixFeed(activity, ubixAdParams, new FeedLoadListener(this, listener, placementId));
        ubixFeed.load();
    }

}
