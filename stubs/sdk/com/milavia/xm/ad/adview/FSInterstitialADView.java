package com.milavia.xm.ad.adview;

import android.app.Dialog;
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
        Dialog dialog = new Dialog(context);
        dialog.setContentView(AdPlaceholder.create(context, "fs"));
        dialog.findViewById(android.R.id.content).setOnClickListener(v -> listener.onADClick(new FSADClickParams()));
        dialog.setOnDismissListener(d -> listener.onADClose());
        dialog.show();
        listener.onADShow();
    }
}
