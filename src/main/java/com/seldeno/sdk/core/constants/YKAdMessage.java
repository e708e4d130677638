/*
 * Holds a result code and a text message, optionally tagged with an ad's hash code, as a mutable
 * value handed to callbacks such as onErrorRation.
 */
package com.seldeno.sdk.core.constants;

public class YKAdMessage {
    private int code;
    private String msg;
    /**
     * Stays 0 when the two-argument constructor is used, and toString leaves it out.
     */
    private int adHashCode;

    public YKAdMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public YKAdMessage(int code, String msg, int adHashCode) {
        this.code = code;
        this.msg = msg;
        this.adHashCode = adHashCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAdHashCode() {
        return adHashCode;
    }

    public void setAdHashCode(int adHashCode) {
        this.adHashCode = adHashCode;
    }

    @Override
    public String toString() {
        return "AdMessage{" + "code=" + code + ", msg='" + msg + '\'' + '}';
    }
}
