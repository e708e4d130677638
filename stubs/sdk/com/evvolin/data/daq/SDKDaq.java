package com.evvolin.data.daq;

import com.solnotec.pb.api.PbMessage;

/**
 * Stand-in for the Ubix SDK's generated protobuf message of one event upload: the device and app,
 * and the events (field 30). See PbMessage.
 */
public class SDKDaq extends PbMessage {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends PbMessage.Builder<SDKDaq, Builder> {
        Builder() {
            super(new SDKDaq());
        }

        public Builder setClientId(String v) {
            return set(1, v);
        }

        public Builder setImei(String v) {
            return set(2, v);
        }

        public Builder setOaid(String v) {
            return set(3, v);
        }

        public Builder setAndroidId(String v) {
            return set(4, v);
        }

        public Builder setMac(String v) {
            return set(5, v);
        }

        public Builder setImsi(String v) {
            return set(6, v);
        }

        public Builder setGaid(String v) {
            return set(7, v);
        }

        public Builder setSdkVer(String v) {
            return set(8, v);
        }

        public Builder setDeviceType(int v) {
            return set(9, v);
        }

        public Builder setDeviceBrand(String v) {
            return set(10, v);
        }

        public Builder setDeviceModel(String v) {
            return set(11, v);
        }

        public Builder setOsType(int v) {
            return set(12, v);
        }

        public Builder setOsVer(String v) {
            return set(13, v);
        }

        public Builder setLanguage(String v) {
            return set(14, v);
        }

        public Builder setScreenSize(String v) {
            return set(15, v);
        }

        public Builder setScreenPixel(String v) {
            return set(16, v);
        }

        public Builder setAccountId(String v) {
            return set(17, v);
        }

        public Builder setAppId(String v) {
            return set(18, v);
        }

        public Builder setAppCode(String v) {
            return set(19, v);
        }

        public Builder setAppVer(String v) {
            return set(20, v);
        }

        public Builder setUploadTime(long v) {
            return set(21, v);
        }

        public Builder setTimeZone(int v) {
            return set(22, v);
        }

        public Builder setUseragent(String v) {
            return set(23, v);
        }

        public Builder setChannelStore(String v) {
            return set(24, v);
        }

        public Builder setEnv(int v) {
            return set(25, v);
        }

        public Builder addAllEvents(Iterable<Event> events) {
            for (Event e : events) {
                addTo(30, e);
            }
            return this;
        }
    }
}
