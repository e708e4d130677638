package com.jd.ad.sdk.model;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: one self-rendered ad request. */
public class JadNativeSlot {
    public String placementId;
    public int skipTime;

    public static class Builder {
        private final JadNativeSlot slot = new JadNativeSlot();

        public Builder setPlacementId(String placementId) {
            slot.placementId = placementId;
            return this;
        }

        public Builder setImageSize(float width, float height) {
            return this;
        }

        public Builder setSkipTime(int seconds) {
            slot.skipTime = seconds;
            return this;
        }

        public JadNativeSlot build() {
            return slot;
        }
    }
}
