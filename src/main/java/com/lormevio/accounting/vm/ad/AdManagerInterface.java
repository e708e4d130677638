/*
 * Contract for fetching an ad from one of several named ad networks into a given container view.
 * Each fetch takes the host activity and reports back through an ADSplashAdListener; clearAd takes
 * no arguments.
 */
package com.lormevio.accounting.vm.ad;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdManagerInterface {
    void fetchAdCsj(Activity activity, ViewGroup viewGroup, ADSplashAdListener adSplashAdListener);

    void fetchAdGdt(Activity activity, ViewGroup viewGroup, ADSplashAdListener adSplashAdListener);

    void fetchAdXinwu(Activity activity, ViewGroup viewGroup, ADSplashAdListener adSplashAdListener);

    void fetchAdMihuatang(Activity activity, ViewGroup viewGroup, ADSplashAdListener adSplashAdListener);

    void fetchAdTouch(Activity activity, ViewGroup viewGroup, ADSplashAdListener adSplashAdListener);

    void fetchAdhongjing(Activity activity, ViewGroup viewGroup, ADSplashAdListener adSplashAdListener);

    void fetchAdOneway(Activity activity, ViewGroup viewGroup, ADSplashAdListener adSplashAdListener);

    void clearAd();


}
