package com.solnotec;

/**
 * 聚合 SDK 的设置，由 Builder 生成
 */
public class UbixAdSetting {
    public static class Builder {
        public UbixAdSetting build() {
            return new UbixAdSetting();
        }
    }
}
