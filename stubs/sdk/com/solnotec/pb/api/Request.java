package com.solnotec.pb.api;

/** Stand-in for the generated protobuf message of the mediation's init request (see PbMessage). */
public class Request extends PbMessage {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends PbMessage.Builder<Request, Builder> {
        Builder() {
            super(new Request());
        }

        public Builder setDevice(Device v) {
            return set(1, v);
        }

        public Builder setApp(App v) {
            return set(2, v);
        }

        public Builder setSdkVersion(String v) {
            return set(3, v);
        }

        public Builder setTimestamp(String v) {
            return set(4, v);
        }
    }

    /** The app asking. */
    public static class App extends PbMessage {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder extends PbMessage.Builder<App, Builder> {
            Builder() {
                super(new App());
            }

            public Builder setAppId(String v) {
                return set(1, v);
            }

            public Builder setPackageName(String v) {
                return set(2, v);
            }

            public Builder setVersion(String v) {
                return set(3, v);
            }
        }
    }

    /** The device the app runs on. */
    public static class Device extends PbMessage {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder extends PbMessage.Builder<Device, Builder> {
            Builder() {
                super(new Device());
            }

            public Builder setDeviceType(int v) {
                return set(1, v);
            }

            public Builder setOsType(int v) {
                return set(2, v);
            }

            public Builder setOsVersion(String v) {
                return set(3, v);
            }

            public Builder setVendor(String v) {
                return set(4, v);
            }

            public Builder setModel(String v) {
                return set(5, v);
            }

            public Builder setHwMachine(String v) {
                return set(6, v);
            }

            public Builder setHwModel(String v) {
                return set(7, v);
            }

            public Builder setLanguage(String v) {
                return set(8, v);
            }

            public Builder setConnType(int v) {
                return set(9, v);
            }

            public Builder setScreenSize(Size v) {
                return set(10, v);
            }

            public Builder setDpi(int v) {
                return set(11, v);
            }

            public Builder setDeviceName(String v) {
                return set(12, v);
            }

            public Builder setOrientation(int v) {
                return set(13, v);
            }

            public Builder setCarrierType(int v) {
                return set(14, v);
            }

            public Builder setCarrierCode(String v) {
                return set(15, v);
            }

            public Builder setCpuNum(int v) {
                return set(16, v);
            }

            public Builder setDiskCapacity(long v) {
                return set(17, v);
            }

            public Builder setMemCapacity(long v) {
                return set(18, v);
            }

            public Builder setBatteryPower(int v) {
                return set(19, v);
            }

            public Builder setDid(DeviceId v) {
                return set(20, v);
            }

            public Builder setStartupTime(long v) {
                return set(21, v);
            }
        }
    }

    /** A size in pixels. */
    public static class Size extends PbMessage {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder extends PbMessage.Builder<Size, Builder> {
            Builder() {
                super(new Size());
            }

            public Builder setWidth(int v) {
                return set(1, v);
            }

            public Builder setHeight(int v) {
                return set(2, v);
            }
        }
    }
}
