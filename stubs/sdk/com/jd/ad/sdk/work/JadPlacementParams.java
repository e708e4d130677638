package com.jd.ad.sdk.work;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: one ad request. */
public class JadPlacementParams {
    public String placementId;
    public float width;
    public float height;

    public enum ClickAreaType {
        SERVER(0);

        private final int type;

        ClickAreaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class Builder {
        private final JadPlacementParams params = new JadPlacementParams();

        public Builder setPlacementId(String placementId) {
            params.placementId = placementId;
            return this;
        }

        public Builder setSize(float width, float height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setTolerateTime(float seconds) {
            return this;
        }

        public Builder setSkipTime(int seconds) {
            return this;
        }

        public Builder setSplashAdClickAreaType(int type) {
            return this;
        }

        public Builder setCloseHide(boolean hide) {
            return this;
        }

        public JadPlacementParams build() {
            return params;
        }
    }
}
