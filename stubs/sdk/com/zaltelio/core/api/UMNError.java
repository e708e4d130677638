package com.zaltelio.core.api;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNError {
    public final int code;
    public final String msg;
    /** The native ad info of the source that had no ad. */
    public Object info;

    public UMNError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public UMNError setInfo(Object info) {
        this.info = info;
        return this;
    }

    @Override
    public String toString() {
        return "UMNError{" + code + ", " + msg + "}";
    }
}
