package com.zenretra.hads.net.request;

import java.io.IOException;

/**
 * 监测上报的应答：2xx 为成功，应答文本原样返回。
 */
public class ReportRequest {

    public Object parse(int status, String body) throws IOException {
        if (status / 100 != 2) {
            throw new IOException("report failed: HTTP " + status);
        }
        return body;
    }
}
