package com.zaltelio.core.common;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. A network's init callback (its obfuscated name kept). */
public interface h {
    void onError(Throwable error);

    void onSuccess();
}
