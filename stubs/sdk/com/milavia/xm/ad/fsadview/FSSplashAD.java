package com.milavia.xm.ad.fsadview;

import android.content.Context;
import android.widget.FrameLayout;

import com.funshion.video.entity.FSADClickParams;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;

import standin.AdPlaceholder;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class FSSplashAD extends FrameLayout {
    private final FSSplashAdCallBack callBack;
    private final Runnable close = this::close;
    private boolean closed;

    public FSSplashAD(Context context, FSSplashAdCallBack callBack) {
        super(context);
        this.callBack = callBack;
        addView(AdPlaceholder.create(context, "fs"), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getChildAt(0).setOnClickListener(v -> {
            callBack.onADClick(new FSADClickParams());
            close();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        callBack.onADShow();
        AdPlaceholder.postDelayed(close, AdPlaceholder.SPLASH_MILLIS);
    }

    private void close() {
        if (!closed) {
            closed = true;
            AdPlaceholder.cancel(close);
            callBack.onADClose();
        }
    }

    public void destroy() {
        closed = true;
        AdPlaceholder.cancel(close);
    }
}
