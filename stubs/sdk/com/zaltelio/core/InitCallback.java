package com.zaltelio.core;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. The result of a network's init. */
public interface InitCallback {
    void onSuccess();

    void onError(Throwable error);
}
