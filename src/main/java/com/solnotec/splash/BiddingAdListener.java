/*
 * Receives UBIX splash callbacks for a bidding load and relays them to the task's
 * SplashBiddingEventListener. It uses the shared SplashAdapter for logging, monitor reporting and
 * the adClosed and monitorEnabled flags. Unlike the waterfall listener, it never shows the ad
 * after loading, and it forwards bid prices.
 */
package com.solnotec.splash;

import android.view.View;

import com.evvolin.view.splash.UbixSplashActionListener;
import com.solnotec.adadapter.template.ISplashEventListener;
import com.solnotec.adadapter.template.splash.SplashManger;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

class BiddingAdListener implements UbixSplashActionListener {
    final BiddingLoadTask task;
    final String placementId;

    BiddingAdListener(BiddingLoadTask task, String placementId) {
        this.task = task;
        this.placementId = placementId;
    }

    @Override
    public void onAdClicked(View view) {
        task.adapter.logError(task.adapter.logTag, "onAdClicked");
        ISplashEventListener eventListener = task.listener;
        if (eventListener != null) eventListener.onAdClicked();
    }

    @Override
    public void onAdExposure() {
        task.adapter.logError(task.adapter.logTag, "onAdExposure");
        ISplashEventListener eventListener = task.listener;
        if (eventListener != null) eventListener.onAdExposure();
    }

    @Override
    public void onAdLoadSuccess() {
        task.adapter.logError(task.adapter.logTag, "onAdLoadSuccess");
        // monitorEnabled is set only when a listener exists. The slot tag joins the platform name
        // and the placement, so placement 123 gives UBIXslotIdTag123.
        if (task.listener != null) {
            task.adapter.monitorEnabled = true;
            task.listener.onAdLoadSuccess(SdkConfig.Platform.UBIX.name() + "slotIdTag" + placementId);
        }
    }

    @Override
    public void onAdRenderSuccess(View view) {
        task.adapter.logError(task.adapter.logTag, "onAdRenderSuccess");
        // The view is attached only if the splash has not timed out, the activity is not
        // finishing, and the container holds exactly index children. With index 0, an empty group
        // gets the view, but a group already holding one does not.
        if (!SplashManger.isSplashTimeout && !task.activity.isFinishing()) {
            if (task.group.getChildCount() == task.index) {
                task.group.addView(view);
                task.group.setTag(SdkConfig.Platform.UBIX.name());
            }
        }
    }

    @Override
    public void onAdSkip() {
        task.adapter.logError(task.adapter.logTag, "");
        ISplashEventListener eventListener = task.listener;
        // A skip dismisses with true and neither checks nor sets adClosed.
        if (eventListener != null) eventListener.onAdDismiss(true);
    }

    @Override
    public void onAdTimeOver() {
        task.adapter.logError(task.adapter.logTag, "onAdTimeOver");
        // adClosed is reset on each load, so a time-over dismisses with false at most once per
        // load.
        if (task.listener != null && !task.adapter.adClosed) {
            task.listener.onAdDismiss(false);
            task.adapter.adClosed = true;
        }
    }

    @Override
    public void onError(int code, String msg) {
        task.adapter.logError(task.adapter.logTag, "onError code" + code + " msg:" + msg);
        // The monitor report runs even when no listener is set.
        task.adapter.reportMonitor(SdkConfig.Platform.UBIX.name(), placementId);
        if (task.listener != null) {
            task.listener.onError(new ErrorInfo(code, msg, SdkConfig.Platform.UBIX.toString(),
                    placementId, "dataError"));
        }
    }

    @Override
    public void showPrice(long price) {
        task.adapter.logError(task.adapter.logTag, "showPrice");
        if (task.listener != null) task.listener.showPrice(price, null);
    }
}
