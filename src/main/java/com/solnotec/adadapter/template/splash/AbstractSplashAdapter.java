/*
 * Base for splash ad adapters. Both load entry points attach the host activity, keep the placement
 * and the caller's listener, and switch monitoring off, so reportMonitor sends nothing until a
 * subclass enables it. BiddingManager creates subclasses by reflection, calls loadBidding, and
 * later calls reset on the adapter whose bid is used.
 */
package com.solnotec.adadapter.template.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.network.EventReporter;

import java.util.HashMap;

public abstract class AbstractSplashAdapter extends BaseAdAdapter {
    protected String tag2="------SplashManager_lm";

    protected SplashEventListener listener;
    public boolean monitorEnabled = false;
    protected String placementId="";

    /**
     * The bidding listener is stored in the plain SplashEventListener field, so a subclass must
     * cast it back to reach showPrice.
     */
    public void loadBidding(Activity activity, int depth, UniteAdParams parm, final ViewGroup container,SplashBiddingEventListener listener){
        attachActivity(activity,parm.placementId);
        this.placementId=parm.placementId;

        this.listener=listener;
        monitorEnabled=false;
    }

    public void load(Activity activity, int depth, UniteAdParams parm, final ViewGroup container, SplashEventListener listener){
        attachActivity(activity,parm.placementId);
        this.placementId=parm.placementId;

        this.listener=listener;
        monitorEnabled=false;
    }

 /**
  * Empty here; BiddingManager.onBidLoaded calls it after reporting the chosen load.
  */
 public void reset(){

 }

 public SplashManger manager;

    public void setManager(SplashManger manager) {
        this.manager = manager;
    }

    /**
     * The key argument is not read, and an empty placementId is sent as UNKNOWN.
     */
    public void reportMonitor(String key,String placementId){
        if(monitorEnabled){
            HashMap<String, String> extInfo = new HashMap<>();
            extInfo.put("ad_type", "1");
            extInfo.put("ads_slot_id", TextUtils.isEmpty(placementId)?"UNKNOWN":placementId);
            extInfo.put("monitor_show_error", "0");

            EventReporter.getInstance(activity).trackEvent("monitor_md", extInfo);
        }


    }
}
