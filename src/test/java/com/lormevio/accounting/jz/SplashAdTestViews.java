package com.lormevio.accounting.jz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** 测试用：在页面里找广告替身的占位广告（写着 "AD" 的色块）。 */
final class SplashAdTestViews {
    private SplashAdTestViews() {
    }

    static TextView placeholderAd(View view) {
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = placeholderAd(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
