/*
 * Adapts a JadFeed ad. loadFeed builds placement parameters, creates the feed with a listener and
 * starts loading. Load failures go to the feedListener argument. Render results, exposure, click
 * and dismiss go to the inherited loadListener field, and the rendered view is wrapped in a
 * one-item list keyed by platform, "slotIdTag" and slot id. The exposure and click callbacks pass
 * the inherited loadFinished and loadStarted flags and then set them true. The first call of each
 * therefore reports false, and later calls report true.
 */
package com.solnotec.jdadapter;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.feed.BaseFeedAdapter;
import com.solnotec.adadapter.template.feed.LoadFeedEventListener;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 信息流适配器
 */
public class JdFeedAdapter extends BaseFeedAdapter {

    private JadFeed feed;

    @Override
    public void destroy() {
        feed.destroy();
    }


    @Override
    public void loadFeed(final Activity activity, UniteAdParams params, final LoadFeedEventListener feedListener) {
        super.loadFeed(activity, params, feedListener);
        final String slotId=params.placementId;
        // The prefix is appended on every call, so loading twice on one instance leaves a prefix
        // ending in "JDJD".
        logPrefix = logPrefix + "JD";
        JadPlacementParams placementParams = new JadPlacementParams.Builder()
                    .setPlacementId(slotId) // 广告位id
                    .setSize(params.width, params.height)      // 单位：dp
                    .setCloseHide(params.closeHide)
                    .build();

            feed = new JadFeed(activity, placementParams, new JadListener() {
                @Override
                public void onAdLoadSuccess() {
                    // Neither listener is told about load success. The caller hears back only
                    // through render success or a failure callback.
                    if (feed!=null&&feed.getJadExtra()!=null){
                        feed.getJadExtra().getPrice();
                    }
                }

                @Override
                public void onAdLoadFailed(int code, String message) {
                    logError(logPrefix, "--------JD onAdLoadFailed " + message);
                    if (feedListener != null) {
                        // Load errors carry the slot id and the "dataError" stage tag.
                        feedListener.onError(new ErrorInfo(code, message, SdkConfig.Platform.JINGMEI.name(), slotId, "dataError"));
                    }
                }

                @Override
                public void onAdRenderSuccess(View view) {
                    logError(logPrefix, "--------JD onAdRenderSuccess ");

                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (loadListener != null) {
                        // The key is the enum name, then "slotIdTag", then the slot id. For slot
                        // "123" that gives "JINGMEIslotIdTag123".
                        List<View> content = new ArrayList<>();
                        content.add(view);
                        loadListener.onAdRenderSuccess(content, SdkConfig.Platform.JINGMEI.name() + "slotIdTag" + slotId);
                    }

                }

                @Override
                public void onAdRenderFailed(int code, String message) {
                    logError(logPrefix, "--------JD onAdRenderFailed  " + message);
                    if (loadListener != null) {
                        loadListener.onError(new ErrorInfo(code, message, SdkConfig.Platform.JINGMEI.name(), slotId, "renderError"));
                    }
                }

                @Override
                public void onAdExposure() {
                    logError(logPrefix, "--------JD onAdExposure  ");
                    if (loadListener != null) {
                        // On the first exposure the flag is still false, so false is passed and
                        // the flag is then set. A second exposure passes true.
                        loadListener.onAdExposure(loadFinished);
                    }
                    if (!loadFinished) {
                        loadFinished = true;
                    }
                }

                @Override
                public void onAdClicked() {
                    logError(logPrefix, "--------JD onAdClicked  ");
                    if (loadListener != null) {
                        // Click events follow the same first-time pattern, but use the loadStarted
                        // flag.
                        loadListener.onAdClicked(loadStarted);
                    }
                    if (!loadStarted) {
                        loadStarted = true;
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (loadListener != null) {
                        loadListener.onAdDismiss();
                    }
                }
            });

            // The request is issued after feed is assigned, so the callbacks can read it.
            feed.loadAd();

    }
}
