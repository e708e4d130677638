package com.solnotec.pb.api;

/** Stand-in for the generated protobuf message of the device's ids in the init request (see PbMessage). */
public class DeviceId extends PbMessage {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends PbMessage.Builder<DeviceId, Builder> {
        Builder() {
            super(new DeviceId());
        }

        public Builder setImei(String v) {
            return set(1, v);
        }

        public Builder setAid(String v) {
            return set(2, v);
        }

        public Builder setGaid(String v) {
            return set(3, v);
        }

        public Builder setOaid(String v) {
            return set(4, v);
        }

        public Builder setMac(String v) {
            return set(5, v);
        }

        public Builder setWifiMac(String v) {
            return set(6, v);
        }

        public Builder setSsid(String v) {
            return set(7, v);
        }

        public Builder setImsi(String v) {
            return set(8, v);
        }
    }
}
