/*
 * Download failure exception that carries a numeric code and the headers object alongside either a
 * message or an underlying cause. Both fields are final and set by both constructors.
 */
package com.syvaren.sdk.http.exception;

import com.syvaren.sdk.nc;

public class DownloadError extends ReadException {
    public final nc mHeaders;
    public final int mCode;

    public DownloadError(int code, nc headers, String message) {
        super(message);
        mCode = code;
        mHeaders = headers;
    }

    public DownloadError(int code, nc headers, Throwable cause) {
        super(cause);
        mCode = code;
        mHeaders = headers;
    }

    public int getCode() {
        return mCode;
    }

    public nc getHeaders() {
        return mHeaders;
    }
}
