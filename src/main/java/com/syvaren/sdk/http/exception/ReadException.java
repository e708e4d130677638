package com.syvaren.sdk.http.exception;

import java.io.IOException;

/**
 * 读取（网络或文件）失败
 */
public class ReadException extends IOException {

    public ReadException(String message) {
        super(message);
    }

    public ReadException(Throwable cause) {
        super(cause);
    }
}
