/*
 * Callbacks a splash ad adapter sends for load success, exposure, dismissal and clicks.
 */
package com.solnotec.adadapter.template;

import com.solnotec.adadapter.IBaseListener;

public interface ISplashEventListener extends IBaseListener {

    void onAdLoadSuccess(String simpleName);

    void onAdExposure();

    void onAdDismiss(boolean b1);

    void onAdClicked();

}
