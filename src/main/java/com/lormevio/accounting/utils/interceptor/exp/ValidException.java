/*
 * Unchecked exception, made with or without a message, so callers need not declare it.
 */
package com.lormevio.accounting.utils.interceptor.exp;

public class ValidException extends RuntimeException {

    public ValidException() {
    }

    public ValidException(String msg) {
        super(msg);
    }

}
