package com.solnotec.adadapter;

import android.app.Activity;

import com.evvolin.util.ULog;
import com.solnotec.UniteAdInitManger;

public abstract class BaseAdAdapter {
    /**
     * Subclass simple name with dashes around it, used as the log tag; computed per instance from
     * the runtime class.
     */
    protected String tag = "----" + this.getClass().getSimpleName() + "----";

    protected Activity activity;

    /**
     * Only the activity is kept; placementId is accepted but ignored here.
     */
    public void attachActivity(Activity activity, String placementId) {
        this.activity = activity;
    }

    public abstract void loadAd2();

    /**
     * Logs only while UniteAdInitManger.debugEnabled is true, so errors are silent in non-debug
     * runs.
     */
    public void logError(String tag, String msg) {
        if (UniteAdInitManger.debugEnabled) {
            ULog.eNoClassName(tag, msg);
        }

    }
}
