package com.evvolin;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the parameters of one ad request. */
public class AdParams {
    public String placementId;

    public static class Builder {
        private final AdParams params = new AdParams();

        public Builder setPlacementId(String placementId) {
            params.placementId = placementId;
            return this;
        }

        public AdParams build() {
            return params;
        }
    }
}
