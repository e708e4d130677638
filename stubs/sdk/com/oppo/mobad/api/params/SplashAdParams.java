package com.oppo.mobad.api.params;

/** Stand-in for the OPPO ad SDK (com.oppo.mobad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class SplashAdParams {
    public final long fetchTimeout;

    SplashAdParams(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setShowPreLoadPage(boolean show) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(fetchTimeout);
        }
    }
}
