package com.lormevio.accounting.utils;

import com.lormevio.accounting.data.ApiResponse;

/** HttpHelper 的回调，在主线程收到后端的回答（网络出错时 code 为 -1） */
public interface ResponseCallback {
    void onResponse(ApiResponse response);
}
