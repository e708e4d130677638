package com.jd.ad.sdk.model.error;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: why a load failed. */
public class JadError {
    public final int code;
    public final String message;

    public JadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
