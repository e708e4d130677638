/*
 * Base native feed ad object that records state rather than acting on it. Callers set listeners
 * and call registerView, which stores the layout binder, the ad's container view and the clickable
 * views. Subclasses fill in the ad mode and interaction type through protected setters and read
 * the stored listeners and binder back through protected getters.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAd;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdInteractionListener;
import com.seldenix.ssp.ad.base.BaseAdView;

import java.util.List;

public class BaseNativeFeedAdView extends BaseAdView implements SANativeFeedAd {

    private SANativeFeedAdInteractionListener interactionListener = null;
    private SAExpressFeedAdVideoListener expressFeedAdVideoListener = null;
    /**
     * Both stay -1 until a subclass calls setAdMode or setAdInteractionType.
     */
    private int adMode = -1;
    private int adInteractionType = -1;
    private List<View> clickViewList;
    /**
     * Set by registerView; it holds whatever viewGroup the caller passed.
     */
    private ViewGroup viewGroup;
    private LMViewBinder binder;

    @Override
    public int getAdMode() {
        return adMode;
    }

    @Override
    public int getAdInteractionType() {
        return adInteractionType;
    }

    @Override
    public void setNativeFeedInteractionListener(View anchor, SANativeFeedAdInteractionListener adInteractionListener) {
        interactionListener = adInteractionListener;
    }

    @Override
    public void setExpressFeedAdVideoListener(SAExpressFeedAdVideoListener videoListener) {
        expressFeedAdVideoListener = videoListener;
    }

    @Override
    public void registerView(Activity activity, ViewGroup viewGroup, List<View> clickViews, LMViewBinder lmBinder) {
        setBinder(lmBinder);
        setViewGroup(viewGroup);
        setClickViewList(clickViews);
    }

    protected void setAdMode(int mode) {
        adMode = mode;
    }

    protected void setAdInteractionType(int adInteractionType) {
        this.adInteractionType = adInteractionType;
    }

    protected SANativeFeedAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    protected SAExpressFeedAdVideoListener getExpressFeedAdVideoListener() {
        return expressFeedAdVideoListener;
    }

    @Override
    protected String getPlacementId() {
        return null;
    }

    protected LMViewBinder getBinder() {
        return binder;
    }

    protected void setBinder(LMViewBinder lmBinder) {
        binder = lmBinder;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /**
     * Returns the caller's list itself, not a copy.
     */
    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }
}
