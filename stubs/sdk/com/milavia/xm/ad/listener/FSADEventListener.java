package com.milavia.xm.ad.listener;

import com.funshion.video.entity.FSADClickParams;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface FSADEventListener {
    void onADClick(FSADClickParams params);

    void onADShow();

    void onRenderSuccess();

    void onRenderFail();

    void onADError(int code, String msg);

    void onADStatusChanged(boolean active, int status);

    void onADClose();
}
