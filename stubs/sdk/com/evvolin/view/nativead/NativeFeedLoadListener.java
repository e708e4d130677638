package com.evvolin.view.nativead;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the result of a self-rendered ad load. */
public interface NativeFeedLoadListener {
    void onLoadSuccess(IUbixNativeFeedAd ad);

    void onFailure(int code, String msg);
}
