/*
 * Shared base for native feed ad loaders. It passes the activity reference, placement, source,
 * parameters, load listener, request config and event tracker to BaseAdImpl. It also keeps the
 * target container and a numeric ad type for subclasses to use.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdImpl;
import com.seldenix.ssp.ad.common.AdEventTracker;
import com.seldenix.ssp.ad.common.AdRequestConfig;

import java.lang.ref.WeakReference;

public class BaseNativeFeedAdImpl extends BaseAdImpl<SANativeFeedAdLoadListener> {
    protected ViewGroup container = null;
    /**
     * Set only from the constructor's adType argument; it is public and not final, so outside code
     * can change it.
     */
    public int mLocalAdType;

    public BaseNativeFeedAdImpl(int adType, WeakReference<Activity> activityRef, String placementId, ViewGroup container, String adSource, SAAllianceAdParams adParams, SANativeFeedAdLoadListener SANativeFeedAdLoadListener, AdRequestConfig adRequestConfig, AdEventTracker adEventTracker) {

        super(activityRef, placementId, adSource, adParams, SANativeFeedAdLoadListener, adRequestConfig, adEventTracker);
        this.container = container;
        mLocalAdType = adType;
    }
}
