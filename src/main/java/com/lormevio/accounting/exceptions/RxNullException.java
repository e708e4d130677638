package com.lormevio.accounting.exceptions;

/**
 * Rx 流中取到空值时抛出
 */
public class RxNullException extends RuntimeException {
    public RxNullException() {
    }

    public RxNullException(String message) {
        super(message);
    }
}
