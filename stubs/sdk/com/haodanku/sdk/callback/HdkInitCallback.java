package com.haodanku.sdk.callback;

/** Stand-in for the Haodanku shopping SDK (com.haodanku.sdk), which no registry serves: opens no page and calls no host. */
public interface HdkInitCallback {
    void onResult(int code, String msg);
}
