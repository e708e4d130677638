package com.zaltelio.core.bean;

import com.zaltelio.core.common.BaseDevConfig;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNParams extends BaseDevConfig {
    public String slotId;
    public int adStyle;

    /** Shared builder of the ad types' params. */
    @SuppressWarnings("unchecked")
    public static class Builder<P extends UMNParams, B extends Builder<P, B>> {
        protected final P params;

        protected Builder(P params) {
            this.params = params;
        }

        public B setSlotId(String slotId) {
            params.slotId = slotId;
            return (B) this;
        }

        public B setAdStyle(int adStyle) {
            params.adStyle = adStyle;
            return (B) this;
        }

        public P build() {
            return params;
        }
    }
}
