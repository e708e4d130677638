package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.GdtLoad;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import standin.AdPlaceholder;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final View skipView;
    private boolean loaded;
    private final Runnable dismiss = this::dismiss;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this(context, null, posId, listener, 0);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, null, posId, listener, fetchDelay);
    }

    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.skipView = skipContainer;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchAdOnly() {
        AdError error = GdtLoad.check(context, posId);
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            }
        });
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdError error = GdtLoad.check(context, posId);
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            showAd(container);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            listener.onNoAD(new AdError(4014, "no ad loaded"));
            return;
        }
        View view = AdPlaceholder.create(container.getContext(), "gdt");
        view.setOnClickListener(v -> listener.onADClicked());
        if (skipView != null) {
            skipView.setOnClickListener(v -> dismiss());
        }
        container.removeAllViews();
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(AdPlaceholder.SPLASH_MILLIS);
        AdPlaceholder.postDelayed(dismiss, AdPlaceholder.SPLASH_MILLIS);
    }

    private void dismiss() {
        AdPlaceholder.cancel(dismiss);
        listener.onADDismissed();
    }
}
