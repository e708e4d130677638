/*
 * Callback that receives an untyped Object result from the callback form of
 * IYKRequestExecutor.get.
 */
package com.seldeno.sdk.core.pi;

public interface IYKNetWorkResponse {
    void result(Object obj);
}
