package com.milavia.xm.ad.adview;

import android.content.Context;

import com.funshion.video.entity.FSADClickParams;
import com.milavia.xm.ad.listener.FSInterstitialADListener;

import standin.AdPlaceholder;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class FSInterstitialADView {
    private final Context context;
    private final FSInterstitialADListener listener;

    public FSInterstitialADView(Context context, FSInterstitialADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showAD() {
        AdPlaceholder.showDialog(context, "fs", () -> listener.onADClick(new FSADClickParams()), listener::onADClose);
        listener.onADShow();
    }
}
