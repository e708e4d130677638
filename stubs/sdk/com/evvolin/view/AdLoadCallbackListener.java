package com.evvolin.view;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the result of starting the SDK. */
public interface AdLoadCallbackListener {
    void onSuccess();

    void onError(int code, String msg);
}
