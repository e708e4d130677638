package com.seldeno.sdk.core.constants;

/**
 * 请求方式
 */
public enum YKMethodName {
    GET("GET"),
    POST("POST");

    private final String name;

    YKMethodName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
