/*
 * Loads and plays one Sigmob rewarded video per load call and turns the SDK's callbacks into
 * IRewardListener calls. load builds a request for the placement, creates the ad object, attaches
 * the listener and starts loading; show later plays it if the SDK reports it ready. The ad object
 * is kept in a field, so a new load replaces the one show will play. A play reports exposure with
 * play start, then play end, and on close the reward check followed by dismissal.
 */
package com.solnotec.sigmob;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.reward.BaseRewardAdapter;
import com.solnotec.adadapter.template.reward.IRewardListener;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

public class SigmobRewardAdapter extends BaseRewardAdapter {
    private WindRewardedVideoAd rewardVideoAd;
    private String logTag = tag + ":sigmob    ";

    @Override
    public void show(Activity activity) {
        try {
            // show does nothing when load has not run or the ad is not ready yet; any exception
            // from the SDK is printed instead of thrown.
            if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                rewardVideoAd.show(activity, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load(Activity activity, UniteAdParams adParams, final IRewardListener adEventListener) {
        final String placementId = adParams.placementId;
        final WindRewardAdRequest adRequest = new WindRewardAdRequest(placementId, "", null);
        rewardVideoAd = new WindRewardedVideoAd(activity, adRequest);

        rewardVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String s) {
                log(logTag,"onVideoAdLoadSuccess");
                if (adEventListener != null) {
                    // The tag joins platform name, a fixed marker and the placement id, e.g.
                    // placement 42 gives "SIGMOBslotIdTag42".
                    adEventListener.onAdLoadSuccess(SdkConfig.Platform.SIGMOB.name() + "slotIdTag" + placementId);
                }
            }

            @Override
            public void onVideoAdPreLoadSuccess(String s) {
                log(logTag,"onVideoAdPreLoadSuccess");
            }

            @Override
            public void onVideoAdPreLoadFail(String s) {
                log(logTag,"onVideoAdPreLoadFail " + s);
                if (adEventListener != null) {
                    // Preload failure is reported with code -1 and a fixed message, since this
                    // callback only gives a string.
                    adEventListener.onError(new ErrorInfo(-1, "视频加载失败", SdkConfig.Platform.SIGMOB.name(),placementId, "dataError"));
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String s) {
                log(logTag," onVideoAdLoadError   " + windAdError.getMessage());
                if (adEventListener != null) {
                    // Load errors keep the SDK message but always use code -1, whereas play errors
                    // below pass the SDK's own code through.
                    adEventListener.onError(new ErrorInfo(-1, windAdError.getMessage(),SdkConfig.Platform.SIGMOB.name(),placementId, "dataError"));
                }
            }

            @Override
            public void onVideoAdPlayStart(String s) {
                log(logTag,"onVideoAdPlayStart " + s);
                if (adEventListener != null) {
                    // Exposure is reported just before play start, so the caller sees both for
                    // each play that starts.
                    adEventListener.onAdExposure();
                    adEventListener.onVideoPlayStart();
                }
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                log(logTag,"onVideoAdPlayEnd " + s);
                if (adEventListener != null) {
                    adEventListener.onVideoPlayEnd();
                }
            }

            @Override
            public void onVideoAdClicked(String s) {
                log(logTag,"onVideoAdClicked " + s);
                if (adEventListener != null) {
                    adEventListener.onAdClicked();
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String s) {
                log(logTag," onVideoAdPlayError   " + windAdError.getMessage());
                if (adEventListener != null) {
                    adEventListener.onVideoPlayError(windAdError.getErrorCode(), windAdError.getMessage());
                }
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                log(logTag,"onVideoAdClosed " + s);
                // The reward is verified only when the SDK marks the play complete, and
                // onRewardVerify comes before onAdDismiss, so the caller learns of the reward
                // before the close.
                if (windRewardInfo.isComplete()) {
                    log(logTag,"onRewardVerify " + s);
                    if (adEventListener != null) {
                        adEventListener.onRewardVerify();
                    }
                }
                if (adEventListener != null) {
                    adEventListener.onAdDismiss();
                }
            }
        });
        rewardVideoAd.loadAd();
    }
}
