/*
 * Adapts the UBIX splash SDK to the AbstractSplashAdapter template. loadBidding and load reset
 * adClosed, build AdParams from the placement id, and post a BiddingLoadTask or WaterfallLoadTask
 * to the activity's UI thread. Those tasks store the splash they create in ad.
 */
package com.solnotec.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.evvolin.AdParams;
import com.evvolin.view.splash.UbixSplash;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.splash.AbstractSplashAdapter;
import com.solnotec.adadapter.template.splash.SplashBiddingEventListener;
import com.solnotec.adadapter.template.splash.SplashEventListener;

public class SplashAdapter extends AbstractSplashAdapter {
    /**
     * Holds the latest splash created by a load task; it is null until one has run, which is why
     * destroy and reset check it.
     */
    UbixSplash ad;
    boolean adClosed = false;
    String logTag = tag2 + "_ubix    ";


    @Override
    public void destroy() {
        if (ad!=null){
            ad.onDestroy();
        }
    }


    //bidding
    @Override
    public void loadBidding(Activity activity, int adPlatfromId, UniteAdParams uniteAdParams, ViewGroup viewGroup, SplashBiddingEventListener adListener) {
        super.loadBidding(activity, adPlatfromId, uniteAdParams, viewGroup, adListener);
        adClosed = false;
        AdParams params = new AdParams.Builder().setPlacementId(uniteAdParams.placementId).build();
        // The platform id becomes the task's index, which the render callback compares with the
        // container's child count.
        activity.runOnUiThread(new BiddingLoadTask(this, uniteAdParams, activity, params, adListener, viewGroup, adPlatfromId));
    }

    @Override
    public void load(Activity activity, int adPlatfromId, UniteAdParams uniteAdParams, ViewGroup viewGroup, SplashEventListener adListener) {
        super.load(activity, adPlatfromId, uniteAdParams, viewGroup, this.listener);
        adClosed = false;
        AdParams params = new AdParams.Builder().setPlacementId(uniteAdParams.placementId).build();
        activity.runOnUiThread(new WaterfallLoadTask(this, uniteAdParams, activity, params, adListener, viewGroup, adPlatfromId));
    }



    @Override
    public void reset() {
        super.reset();
        if(ad !=null){
            // This is the only showAd call for a bidding ad, because BiddingAdListener never calls
            // showAd.
            ad.showAd();
        }
    }
}
