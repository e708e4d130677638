package com.qq.e.ads.cfg;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class VideoOption {
    public final boolean autoPlayMuted;

    VideoOption(boolean autoPlayMuted) {
        this.autoPlayMuted = autoPlayMuted;
    }

    public static class Builder {
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayMuted(boolean muted) {
            this.autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(autoPlayMuted);
        }
    }
}
