/*
 * Requests a rewarded video for the first reward slot on construction and keeps a loading dialog
 * on screen while it loads. Once the ad is ready it is shown; the video's onFinish calls the
 * caller's onReward, and closing the ad calls onFinish(0). If loading fails, the native slots are
 * tried through a NativeAdDialog, whose successful load reports onFinish(1). Failures on either
 * path end in onError. destroy only tears down that fallback dialog.
 */
package com.zenretra.cpl.ad;

import android.app.Activity;
import android.content.Context;

import com.zenretra.ads.core.reward.RewardVideoCallback;
import com.zenretra.reward.video.RewardVideoManager;
import com.zenretra.cpl.ad.callback.NativeAdLoadCallback;
import com.zenretra.cpl.ad.callback.RewardTaskCallback;
import com.zenretra.cpl.model.AdSlot;
import com.zenretra.cpl.model.CplConfig;
import com.zenretra.cpl.widget.LoadingDialog;
import com.zenretra.cpl.widget.NativeAdDialog;
import com.zenretra.hads.model.NativeAdData;

import java.util.List;

public final class RewardVideoHelper {
    NativeAdDialog newsDialog;
    LoadingDialog loadingDialog;
    RewardVideoManager rewardManager;

    public RewardVideoHelper(final Context context, final CplConfig.AdConfig config, final RewardTaskCallback callback) {
        // Missing config or reward slots report the error at once and return, so no dialog or
        // manager is created and destroy has nothing to release.
        if (config == null || config.rewardSlots == null || config.rewardSlots.size() == 0) {
            callback.onError("adId is null");
            return;
        }
        // Casting the context to Activity throws unless an Activity is passed; the show and
        // fallback paths rely on the same cast.
        this.loadingDialog = new LoadingDialog((Activity) context, "");
        if (this.rewardManager != null) {
            this.rewardManager = null;
        }
        // Only the first reward slot's id is used, whatever the list length.
        this.rewardManager = new RewardVideoManager(context, config.rewardSlots.get(0).id, new RewardVideoCallback() {
            @Override
            public final void onRewardShow() {
            }

            @Override
            public final void onRewardVerify() {
            }

            @Override
            public final void onRewardSkip() {
            }

            @Override
            public final void onPlayFailed(String str) {
                callback.onError("play_video_failed");
            }

            @Override
            public final void onAdReady() {
                if (RewardVideoHelper.this.loadingDialog != null) {
                    RewardVideoHelper.this.loadingDialog.close();
                }
                // Readiness comes from a static method on RewardVideoManager, so it reflects
                // class-wide state rather than this instance; when not ready, the caller gets an
                // error after the loading dialog has been closed.
                if (RewardVideoManager.isReady()) {
                    RewardVideoHelper.this.rewardManager.showAd((Activity) context);
                } else {
                    callback.onError("视频无效");
                }
            }

            @Override
            public final void onFinish() {
                // The video's own finish maps to onReward, while the caller's onFinish(0) comes
                // from onAdClosed, so a platform that fires both gives the caller both calls.
                callback.onReward();
            }

            @Override
            public final void onLoadFailed(final String str) {
                // Fall back to a native ad when the video cannot be loaded.
                List<AdSlot> list = config.nativeSlots;
                // With no native slots there is no fallback, so the original load error string is
                // forwarded.
                if (list == null || list.size() == 0) {
                    if (RewardVideoHelper.this.loadingDialog != null) {
                        RewardVideoHelper.this.loadingDialog.close();
                    }
                    callback.onError(str);
                    return;
                }
                if (RewardVideoHelper.this.newsDialog != null) {
                    RewardVideoHelper.this.newsDialog = null;
                }
                // The new native dialog replaces any earlier fallback reference, and the loading
                // dialog stays visible until the native load resolves.
                RewardVideoHelper.this.newsDialog = new NativeAdDialog((Activity) context, list, new NativeAdLoadCallback() {
                    @Override
                    public final void onAdFailed(String str) {
                        if (RewardVideoHelper.this.loadingDialog != null) {
                            RewardVideoHelper.this.loadingDialog.close();
                        }
                        callback.onError(str);
                    }

                    @Override
                    public final void onAdLoaded(NativeAdData adData) {
                        if (RewardVideoHelper.this.loadingDialog != null) {
                            RewardVideoHelper.this.loadingDialog.close();
                        }
                        RewardVideoHelper.this.newsDialog.bindAd(adData);
                        callback.onFinish(1);
                    }
                });
            }

            @Override
            public final void onAdClosed() {
                callback.onFinish(0);
            }
        });
        // The request goes out through loadByPlatform, and the loading dialog is shown right after
        // it is issued.
        this.rewardManager.loadByPlatform();
        this.loadingDialog.show();
    }

    public final void destroy() {
        NativeAdDialog dialog = this.newsDialog;
        if (dialog != null) {
            dialog.destroy();
        }
    }
}
