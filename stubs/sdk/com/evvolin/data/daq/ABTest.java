package com.evvolin.data.daq;

import com.solnotec.pb.api.PbMessage;

/** Stand-in for the Ubix SDK's generated protobuf message of an event's A/B test group. See PbMessage. */
public class ABTest extends PbMessage {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends PbMessage.Builder<ABTest, Builder> {
        Builder() {
            super(new ABTest());
        }

        public Builder setId(String v) {
            return set(1, v);
        }

        public Builder setValue(String v) {
            return set(2, v);
        }
    }
}
