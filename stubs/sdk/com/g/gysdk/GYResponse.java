package com.g.gysdk;

/** Stand-in for the GeYan SDK's answer (see GYManager): its message is JSON. */
public class GYResponse {
    private final String msg;

    public GYResponse(String msg) {
        this.msg = msg;
    }

    public String getGyuid() {
        return null;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
