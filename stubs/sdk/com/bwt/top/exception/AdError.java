package com.bwt.top.exception;

/** Stand-in for the mihuatang ad SDK (com.bwt.top), which no registry serves: reaches no ad network or host; see stubs/sdk/standin/AdPlaceholder. */
public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int errorCode() {
        return code;
    }

    public String errorMsg() {
        return msg;
    }
}
