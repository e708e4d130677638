/*
 * Declares the contract for feed ad adapters. Subclasses load a feed ad for an activity and report
 * the result through a load callback. They then bind the ad at a given position to the views to
 * register and to the click views.
 */
package com.solnotec.adadapter.selfrendering.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.selfrendering.InnerNativeAdActionListener;

import java.util.List;

public abstract class NativeFeedAdapter extends BaseAdAdapter {
    protected boolean isRequesting = false;
    protected boolean isExposed = false;
    protected String feedLogTag="-------NFeedAd_lm_";

    public abstract void loadFeedAd(Activity activity, UniteAdParams uniteAdParams, INativeFeedLoadCallbackListener listener) ;

    /**
     * @param position  广告位置
     */
    public abstract void bindNativeView(int position,ViewGroup videoViewGroup, List<View> needRegisterView, List<View> needClickView,InnerNativeAdActionListener adActionListener);
}
