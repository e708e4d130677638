package com.zaltelio.adtype.reward.api;

import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNAdInfo;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface UMNRewardListener {
    void onAdLoadSuccess(UMNAdInfo info);

    void onError(UMNError error);

    void onAdShow();

    void onVideoPlayStart();

    void onVideoPlayError(UMNError error);

    void onVideoSkip();

    void onVideoPlayComplete();

    void onRewardVerify();

    void onAdClicked();

    void onAdDismiss();
}
