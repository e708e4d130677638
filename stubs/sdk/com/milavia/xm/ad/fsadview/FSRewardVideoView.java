package com.milavia.xm.ad.fsadview;

import android.content.Context;

import com.funshion.video.entity.FSADClickParams;
import com.milavia.xm.ad.listener.FSRewardVideoADListener;

import standin.AdPlaceholder;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; the "video" is the placeholder shown for AdPlaceholder.SPLASH_MILLIS, then it rewards. */
public class FSRewardVideoView {
    private final Context context;
    private final FSRewardVideoADListener<FSRewardVideoView> listener;

    public FSRewardVideoView(Context context, FSRewardVideoADListener<FSRewardVideoView> listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showAD() {
        AdPlaceholder.showDialog(context, "fs", () -> listener.onADClick(new FSADClickParams()), listener::onADClose);
        listener.onADShow();
        AdPlaceholder.postDelayed(() -> {
            listener.onADVideoPlayComplete();
            listener.onADReward();
        }, AdPlaceholder.SPLASH_MILLIS);
    }
}
