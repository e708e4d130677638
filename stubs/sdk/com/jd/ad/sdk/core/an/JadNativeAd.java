package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadExtra;
import com.jd.ad.sdk.model.JadNativeSlot;

import java.util.Collections;
import java.util.List;

import standin.AdPlaceholder;

/**
 * Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: a loaded self-rendered ad. Registering the app's views makes it visible at once, counts
 * down its skip time each second and then closes; a tap on a click view is its click.
 */
public class JadNativeAd {
    private final JadNativeSlot slot;

    public JadNativeAd(JadNativeSlot slot) {
        this.slot = slot;
    }

    public List<JadMaterialData> getDataList() {
        return Collections.singletonList(new JadMaterialData());
    }

    public JadExtra getJadExtra() {
        return new JadExtra();
    }

    /** The ad mark: a small grey-blue block. */
    public static Bitmap getLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF44617B);
        return logo;
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, JadSplashNativeAdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.nativeAdDidClick(this, v));
        }
        listener.nativeAdBecomeVisible(this);
        countdown(Math.max(1, slot.skipTime), container, listener);
    }

    private void countdown(int left, View container, JadSplashNativeAdInteractionListener listener) {
        listener.nativeAdForSplashCountdown(this, left);
        AdPlaceholder.postDelayed(() -> {
            if (left > 1) {
                countdown(left - 1, container, listener);
            } else {
                listener.nativeAdDidClose(this, container);
            }
        }, 1000);
    }
}
