/*
 * When posted through runOnUiThread by SplashAdapter.loadBidding, it creates a UBIX splash for the
 * placement and starts loading it. Its fields hold the activity, container, index and listener
 * that BiddingAdListener reads on each callback.
 */
package com.solnotec.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.evvolin.AdParams;
import com.evvolin.view.splash.UbixSplash;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.splash.SplashBiddingEventListener;

class BiddingLoadTask implements Runnable {
    final SplashAdapter adapter;
    final UniteAdParams params;
    final Activity activity;
    final AdParams adParams;
    final SplashBiddingEventListener listener;
    final ViewGroup group;
    final int index;

    BiddingLoadTask(SplashAdapter adapter, UniteAdParams params, Activity activity,
                    AdParams adParams, SplashBiddingEventListener listener, ViewGroup group, int index) {
        this.adapter = adapter;
        this.params = params;
        this.activity = activity;
        this.adParams = adParams;
        this.listener = listener;
        this.group = group;
        this.index = index;
    }

    @Override
    public void run() {
        final String placementId = params.placementId;
        // Each run replaces adapter.ad, so destroy and reset act on the most recent splash.
        adapter.ad = new UbixSplash(activity, adParams, new BiddingAdListener(this, placementId));
        adapter.ad.loadData();
    }
}
