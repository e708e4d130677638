/*
 * Loads a full-screen video ad for the first video slot as soon as it is constructed, keeping a
 * loading dialog up while the load runs. A successful load shows the video, and closing it reports
 * onFinish(0). A failed load falls back to a NativeAdDialog built from the native slots, whose
 * successful load reports onFinish(1). Load failures close the loading dialog before reporting
 * onError. destroy releases only the fallback dialog.
 */
package com.zenretra.cpl.ad;

import android.app.Activity;
import android.content.Context;

import com.zenretra.fullscreen.video.AdCallback;
import com.zenretra.fullscreen.video.FullScreenVideoLoader;
import com.zenretra.cpl.ad.callback.FullScreenTaskCallback;
import com.zenretra.cpl.ad.callback.NativeAdLoadCallback;
import com.zenretra.cpl.model.AdSlot;
import com.zenretra.cpl.model.CplConfig;
import com.zenretra.cpl.widget.LoadingDialog;
import com.zenretra.cpl.widget.NativeAdDialog;
import com.zenretra.hads.model.NativeAdData;

import java.util.List;

public final class CplVideoAdHelper {
    FullScreenVideoLoader loader;
    LoadingDialog loadingDialog;
    NativeAdDialog newsDialog;

    public CplVideoAdHelper(final Context context, final CplConfig.AdConfig config, final FullScreenTaskCallback callback) {
        // With no config or no video slot, the error is reported synchronously and the constructor
        // returns early, leaving every field null, so destroy then does nothing.
        if (config == null || config.videoSlots == null || config.videoSlots.size() == 0) {
            callback.onError("adId is null");
            return;
        }
        // The context must be an Activity, or this cast throws ClassCastException; the same cast
        // is repeated for the fallback dialog and for showing the video.
        this.loadingDialog = new LoadingDialog((Activity) context, "");
        if (this.loader != null) {
            this.loader = null;
        }
        this.loader = new FullScreenVideoLoader(context, config.videoSlots.get(0).id, new AdCallback() {
            @Override
            public final void onLoadFailed(String str) {
                // Fall back to a native ad when the video cannot be loaded.
                List<AdSlot> list = config.nativeSlots;
                // With no native slots there is nothing to fall back to, so the video load error
                // message is passed through unchanged.
                if (list == null || list.size() == 0) {
                    if (CplVideoAdHelper.this.loadingDialog != null) {
                        CplVideoAdHelper.this.loadingDialog.close();
                    }
                    callback.onError(str);
                    return;
                }
                if (CplVideoAdHelper.this.newsDialog != null) {
                    CplVideoAdHelper.this.newsDialog = null;
                }
                // newsDialog is assigned only after a video load failure, and the loading dialog
                // stays up until this native ad itself loads or fails.
                CplVideoAdHelper.this.newsDialog = new NativeAdDialog((Activity) context, list, new NativeAdLoadCallback() {
                    @Override
                    public final void onAdLoaded(NativeAdData adData) {
                        if (CplVideoAdHelper.this.loadingDialog != null) {
                            CplVideoAdHelper.this.loadingDialog.close();
                        }
                        CplVideoAdHelper.this.newsDialog.bindAd(adData);
                        callback.onFinish(1);
                    }

                    @Override
                    public final void onAdFailed(String str) {
                        if (CplVideoAdHelper.this.loadingDialog != null) {
                            CplVideoAdHelper.this.loadingDialog.close();
                        }
                        callback.onError(str);
                    }
                });
            }

            @Override
            public final void onLoaded() {
                if (CplVideoAdHelper.this.loadingDialog != null) {
                    CplVideoAdHelper.this.loadingDialog.close();
                }
                // isLoaded is a static check on FullScreenVideoLoader rather than on this
                // instance; when it reports false, the caller gets an error instead of a video.
                if (FullScreenVideoLoader.isLoaded()) {
                    CplVideoAdHelper.this.loader.show((Activity) context);
                } else {
                    callback.onError("视频无效");
                }
            }

            @Override
            public final void onAdClosed() {
                // Closing the video reports 0 while the native fallback reports 1, which lets the
                // caller tell which kind of ad finished.
                callback.onFinish(0);
            }

            @Override
            public final void onPlayFailed(String str) {
                // The platform's message is dropped, and callers always see this fixed code.
                callback.onError("play_video_failed");
            }

            @Override
            public final void onAdShow() {
            }

            @Override
            public final void onAdClick() {
            }

            @Override
            public final void onAdSkip() {
            }

            @Override
            public final void onAdComplete() {
            }
        });
        this.loader.load();
        this.loadingDialog.show();
    }

    /**
     * Only the fallback native dialog is destroyed; the video loader and loading dialog are left
     * as they are, and the call is a no-op if no fallback was created.
     */
    public final void destroy() {
        NativeAdDialog dialog = this.newsDialog;
        if (dialog != null) {
            dialog.destroy();
        }
    }
}
