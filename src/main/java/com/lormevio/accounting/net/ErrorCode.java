/*
 * Holds one shared numeric error code, -1002, in a static field.
 */
package com.lormevio.accounting.net;

public class ErrorCode {
    public static int Account_error_add_code = -1002;
}
