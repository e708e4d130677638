package com.umeng.union.api;

/** Stand-in for the Umeng ad union SDK (com.umeng.union), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMAdConfig {
    final String slotId;

    UMAdConfig(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {
        private String slotId;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public UMAdConfig build() {
            return new UMAdConfig(slotId);
        }
    }
}
