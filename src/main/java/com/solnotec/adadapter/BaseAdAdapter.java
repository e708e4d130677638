/*
 * Base for ad adapters. It keeps the host Activity given by attachActivity and a tag built from
 * the runtime subclass name. Its logging prints only while UniteAdInitManger.debugEnabled is set.
 */
package com.solnotec.adadapter;

import android.app.Activity;

import com.evvolin.util.ULog;
import com.solnotec.UniteAdInitManger;

public abstract class BaseAdAdapter {
    protected String tag = "----" + this.getClass().getSimpleName() + "----";

    protected Activity activity;

    public void attachActivity(Activity activity, String placementId) {
        this.activity = activity;
    }

    public void loadAd2() {
        destroy();
    }

    public void destroy() {
    }

    public void log(String tag, String msg) {
        logError(tag, msg);
    }

    public void logError(String tag, String msg) {
        if (UniteAdInitManger.debugEnabled) {
            ULog.eNoClassName(tag, msg);
        }

    }
}
