package com.zaltelio.adtype.nativead.api;

import com.zaltelio.core.bean.UMNParams;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNNativeParams extends UMNParams {
    public static class Builder extends UMNParams.Builder<UMNNativeParams, Builder> {
        public Builder() {
            super(new UMNNativeParams());
        }
    }
}
