/*
 * Receives the Ubix feed load result for one placement. It wraps the ad's view in a one-element
 * list, attaches a FeedActionListener for later events, and reports render success or a
 * renderError to the listener.
 */
package com.solnotec.splash;

import android.view.View;

import com.evvolin.view.feed.IUbixFeedAd;
import com.evvolin.view.feed.UbixFeedLoadListener;
import com.solnotec.adadapter.template.feed.LoadFeedEventListener;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

import java.util.ArrayList;
import java.util.List;

class FeedLoadListener implements UbixFeedLoadListener {
    final UbixFeedAdapter adapter;
    final String placementId;
    final LoadFeedEventListener listener;

    FeedLoadListener(UbixFeedAdapter adapter, LoadFeedEventListener listener, String placementId) {
        this.adapter = adapter;
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void loadSucess(IUbixFeedAd ubixFeedAd) {
        List<View> viewList = new ArrayList<>();
        // The bid price is stored on the view as a Long tag, so whoever receives the view list can
        // read the price from the view itself.
        ubixFeedAd.getView().setTag(Long.valueOf(ubixFeedAd.getBidPrice()));
        viewList.add(ubixFeedAd.getView());
        ubixFeedAd.setUbixFeedActionListener(new FeedActionListener(this));

        if (listener != null) {
            adapter.logError(adapter.logPrefix, "onAdRenderSuccess ");
            listener.onAdRenderSuccess(viewList, SdkConfig.Platform.UBIX.name() + "slotIdTag" + placementId);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        adapter.logError(adapter.logPrefix, "onFailure " + message);
        // Load failures here use the renderError category, not dataError.
        if (listener != null) listener.onError(new ErrorInfo(code, message, SdkConfig.Platform.UBIX.name(), placementId, "renderError"));
    }
}
