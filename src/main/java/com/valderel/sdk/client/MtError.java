/*
 * Error reported by the SDK as a numeric code with a message.
 */
package com.valderel.sdk.client;

public interface MtError {
    // 错误码
    int getErrorCode();
    // 错误说明
    String getErrorMessage();
}
