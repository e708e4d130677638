package com.solnotec.pb.api;

/** Stand-in for the generated protobuf message of one ad source in a strategy (see PbMessage). */
public class SdkConfig extends PbMessage {
    public enum Platform {
        PANGLE(1), GDT(2), KUAISHOU(3), JINGMEI(4), UBIX(5), BAIDU(6), SIGMOB(8), HUAWEI(9), ADHUB(10);

        private final int number;

        Platform(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        public static Platform valueOf(int number) {
            for (Platform p : values()) {
                if (p.number == number) {
                    return p;
                }
            }
            return null;
        }
    }

    public Platform getPlatformId() {
        return Platform.valueOf(getPlatformIdValue());
    }

    public int getPlatformIdValue() {
        return (int) num(1);
    }

    public String getSlotId() {
        return str(2);
    }

    public long getBidPrice() {
        return num(3);
    }

    public int getRenderMethod() {
        return (int) num(4);
    }

    public String getAppId() {
        return str(5);
    }

    public String getKeywords1() {
        return str(6);
    }

    public Builder toBuilder() {
        Builder b = new Builder();
        b.message.fields.putAll(fields);
        return b;
    }

    public static class Builder extends PbMessage.Builder<SdkConfig, Builder> {
        Builder() {
            super(new SdkConfig());
        }

        public Builder setBidPrice(long price) {
            return set(3, price);
        }
    }
}
