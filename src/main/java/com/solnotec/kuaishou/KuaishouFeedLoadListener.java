/*
 * Receives the Kuaishou feed load result for one placement: a failure becomes an ErrorInfo
 * carrying the SDK code and message, and a success turns each ad into a view, attaches an
 * interaction listener and passes all views in one call to the caller's listener.
 */
package com.solnotec.kuaishou;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.solnotec.adadapter.template.feed.LoadFeedEventListener;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

import java.util.ArrayList;
import java.util.List;

class KuaishouFeedLoadListener implements KsLoadManager.FeedAdListener {
     final LoadFeedEventListener loadFeedEventListener;
     final KuaishouFeedAdapter adapter;
     final String placementId;
     final Activity activity;
    KuaishouFeedLoadListener(KuaishouFeedAdapter adapter, LoadFeedEventListener loadFeedEventListener, String placementId, Activity activity) {
        this.adapter = adapter;
        this.loadFeedEventListener = loadFeedEventListener;
        this.placementId = placementId;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        adapter.log(adapter.logPrefix, " onError  " + message);
        if (loadFeedEventListener != null){
            loadFeedEventListener.onError(new ErrorInfo(code,message, SdkConfig.Platform.KUAISHOU.name(),placementId, "dataError"));
        }
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> adList) {
        adapter.log(adapter.logPrefix, " onFeedAdLoad adList.size " + adList.size());
        List<View> nativeViewList = new ArrayList<>();
        for (KsFeedAd ksFeedAd:
        adList) {
            // Null entries are skipped, so the view list can be shorter than adList, or empty.
            if (ksFeedAd==null){
                continue;
            }
            nativeViewList.add(ksFeedAd.getFeedView(activity));
            // Each ad gets its own interaction listener, but all of them share this load listener
            // and so the same adapter flags.
            ksFeedAd.setAdInteractionListener(new KuaishouFeedInteractionListener(this));
        }

        if (loadFeedEventListener != null){
            // The tag joins platform name, a fixed marker and the placement id, e.g. placement 123
            // gives "KUAISHOUslotIdTag123".
            loadFeedEventListener.onAdRenderSuccess(nativeViewList, SdkConfig.Platform.KUAISHOU.name() + "slotIdTag" + placementId);
        }
    }
}
