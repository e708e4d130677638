package com.evvolin.view.feed;

import android.view.View;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: a loaded feed ad, rendered by the SDK. */
public interface IUbixFeedAd {
    View getView();

    long getBidPrice();

    void setUbixFeedActionListener(UbixFeedActionListener listener);
}
