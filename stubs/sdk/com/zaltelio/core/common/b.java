package com.zaltelio.core.common;

import com.zaltelio.core.api.UMNError;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. A custom adapter's load listener (its obfuscated name kept). */
public interface b {
    void onNoAdError(UMNError error);
}
