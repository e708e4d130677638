package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class TTFeedAd extends TTNativeAd {
    TTFeedAd(Context context) {
        super(context);
    }
}
