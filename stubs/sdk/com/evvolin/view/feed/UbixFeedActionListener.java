package com.evvolin.view.feed;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the events of a shown feed ad. */
public interface UbixFeedActionListener {
    void onAdShow();

    void onAdItemClick();

    void onAdClosed();
}
