/*
 * Callbacks through which a native ad reports exposure, close and click events.
 */
package com.solnotec.adadapter.selfrendering;

import android.view.View;

public interface InnerNativeAdActionListener {
    void nativeAdExposure(boolean b);

    void nativeAdClose(View dislikeView);

    void nativeAdClick(View view, boolean b);
}
