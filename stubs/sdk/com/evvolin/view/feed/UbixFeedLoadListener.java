package com.evvolin.view.feed;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the result of a feed ad load. */
public interface UbixFeedLoadListener {
    void loadSucess(IUbixFeedAd ad);

    void onFailure(int code, String msg);
}
