package com.syvaren.sdk;

import java.util.List;
import java.util.Map;

/**
 * 响应头（下载失败时随错误一起保留）
 */
public class nc {
    public final Map<String, List<String>> mHeaders;

    public nc(Map<String, List<String>> headers) {
        mHeaders = headers;
    }
}
