/*
 * Request executor contract: it returns a response as bytes or as a String, sends a request
 * without returning a reply, or passes the result to an IYKNetWorkResponse. The url, YKMethodName
 * and request string are passed the same way to every call.
 */
package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.constants.YKMethodName;

public interface IYKRequestExecutor {

    void setUA(String s);

    @Deprecated
    byte[] getBytes(String url, YKMethodName method, String requestString);

    String get(String url, YKMethodName method, String requestString);

    void send(String url, YKMethodName method, String requestString);

    void close();

    void get(String url, YKMethodName method, String requestString, IYKNetWorkResponse iyKNetWorkResponse);

}
