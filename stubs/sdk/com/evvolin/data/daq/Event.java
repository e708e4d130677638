package com.evvolin.data.daq;

import com.solnotec.pb.api.PbMessage;

import java.io.IOException;
import java.util.Map;

/** Stand-in for the Ubix SDK's generated protobuf message of one event: attrs is field 15, the A/B tests 16, the launch id 17. See PbMessage. */
public class Event extends PbMessage {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static Event parseFrom(byte[] data) throws IOException {
        return parse(new Event(), data);
    }

    @Override
    protected PbMessage child(int n) {
        return n == 15 ? new MapEntry() : n == 16 ? new ABTest() : null;
    }

    @Override
    protected boolean repeated(int n) {
        return n == 16;
    }

    public String getEventCode() {
        return str(14);
    }

    public Map<String, String> getAttrsMap() {
        return map(15);
    }

    public static class Builder extends PbMessage.Builder<Event, Builder> {
        Builder() {
            super(new Event());
        }

        public Builder setUserId(String v) {
            return set(1, v);
        }

        public Builder setAge(int v) {
            return set(2, v);
        }

        public Builder setWifiMac(String v) {
            return set(3, v);
        }

        public Builder setSsid(String v) {
            return set(4, v);
        }

        public Builder setCarrierCode(String v) {
            return set(5, v);
        }

        public Builder setConnType(int v) {
            return set(6, v);
        }

        public Builder setScreenOrient(int v) {
            return set(7, v);
        }

        public Builder setDayFirst(int v) {
            return set(8, v);
        }

        public Builder setDayBefore(int v) {
            return set(9, v);
        }

        public Builder setLatitude(double v) {
            return set(10, v);
        }

        public Builder setLongitude(double v) {
            return set(11, v);
        }

        public Builder setEventTime(long v) {
            return set(12, v);
        }

        public Builder setEventGuid(String v) {
            return set(13, v);
        }

        public Builder setEventCode(String v) {
            return set(14, v);
        }

        public Builder putAllAttrs(Map<String, String> attrs) {
            message.put(15, attrs);
            return this;
        }

        public Builder addAbTest(ABTest abTest) {
            return addTo(16, abTest);
        }

        public Builder setLaunchGuid(String v) {
            return set(17, v);
        }
    }
}
