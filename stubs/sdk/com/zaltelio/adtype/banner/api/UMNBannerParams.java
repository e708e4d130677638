package com.zaltelio.adtype.banner.api;

import com.zaltelio.core.bean.UMNParams;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNBannerParams extends UMNParams {
    public static class Builder extends UMNParams.Builder<UMNBannerParams, Builder> {
        public Builder() {
            super(new UMNBannerParams());
        }
    }
}
