/*
 * Requests configurable feed ads from the Kuaishou SDK for one placement and passes the result to
 * KuaishouFeedLoadListener, which builds the views and reports back to the caller's listener.
 */
package com.solnotec.kuaishou;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.feed.BaseFeedAdapter;
import com.solnotec.adadapter.template.feed.LoadFeedEventListener;
import com.solnotec.util.ParseUtil;

public class KuaishouFeedAdapter extends BaseFeedAdapter {
    @Override
    public void destroy() {

    }

    @Override
    public void loadFeed(Activity activity, UniteAdParams adParams, LoadFeedEventListener loadFeedEventListener) {
        super.loadFeed(activity, adParams, loadFeedEventListener);
        String placementId = adParams.placementId;
        final int adNum = adParams.adNum;
        // The placement id arrives as a string and is converted to a long for the scene; adNum
        // sets how many ads one request asks for.
        KsScene scene = new KsScene.Builder(ParseUtil.toLong(placementId)) // 此处传入快手平台上申请的代码位Id
                .adNum(adNum)
                .build();

        logPrefix = logPrefix + "KS";
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KuaishouFeedLoadListener(this,loadFeedEventListener,placementId,activity));
    }

}
