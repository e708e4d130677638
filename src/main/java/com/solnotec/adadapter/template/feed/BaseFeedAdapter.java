/*
 * Base for feed ad adapters: loadFeed binds the activity to the request's placement id and keeps
 * the caller's listener so subclasses can report load events.
 */
package com.solnotec.adadapter.template.feed;

import android.app.Activity;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;

public abstract class BaseFeedAdapter extends BaseAdAdapter {

    protected LoadFeedEventListener loadListener;

    public boolean loadStarted = false;
    public boolean loadFinished = false;
    public String logPrefix = "-------FeedAd_lm_";

    public void loadFeed(Activity activity, UniteAdParams adParams, LoadFeedEventListener listener) {
        // adParams is dereferenced here first, so a null adParams throws before the listener is
        // stored.
        attachActivity(activity, adParams.placementId);
        this.loadListener = listener;
    }
}
