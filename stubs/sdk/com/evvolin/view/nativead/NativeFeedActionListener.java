package com.evvolin.view.nativead;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the events of a registered self-rendered ad. */
public interface NativeFeedActionListener {
    void onAdShow();

    void onClick();

    void onClose();
}
