package com.zenretra.common.net.callback;

/**
 * HttpClient 请求的结果（在请求线程上回调）：解析后的应答，或失败的异常。
 */
public interface SendCallback {
    void onSuccess(Object response);

    void onFailure(Object exception);
}
