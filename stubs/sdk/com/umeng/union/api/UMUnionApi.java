package com.umeng.union.api;

import android.view.View;

/** Stand-in for the Umeng ad union SDK (com.umeng.union), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface UMUnionApi {

    enum AdType {
        SPLASH
    }

    interface AdLoadListener<T> {
        void onFailure(AdType adType, String msg);

        void onSuccess(AdType adType, T ad);
    }

    interface SplashAdListener {
        void onClicked(View view);

        void onExposed();

        void onError(int code, String msg);

        void onDismissed();
    }
}
