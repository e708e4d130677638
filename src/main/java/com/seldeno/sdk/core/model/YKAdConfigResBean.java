package com.seldeno.sdk.core.model;

/**
 * 广告位配置接口的应答：code 为 0 时 data 是配置
 */
public class YKAdConfigResBean {
    private int code;
    private String msg;
    private ConfigResBean data;

    public int getCode() {
        return code;
    }

    public ConfigResBean getConfigResBean() {
        return data;
    }
}
