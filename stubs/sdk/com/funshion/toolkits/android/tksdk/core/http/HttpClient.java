package com.funshion.toolkits.android.tksdk.core.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.storage.IoUtils;
import sdk.core.HttpConnection;
import sdk.core.HttpResponse;

/** Stand-in for the Funshion toolkit SDK (com.funshion.toolkits), which no registry serves: its HTTP GET, done through the toolkit connection sdk.core.HttpConnection. */
public class HttpClient {

    public enum HttpMethod {
        GET, POST
    }

    public enum ResponseEncoding {
        None, GZIP
    }

    public static HttpResponse<byte[]> get(String url, Map<String, String> headers, ResponseEncoding encoding) throws IOException {
        HttpConnection connection = new HttpConnection(url).open().setMethod(HttpMethod.GET).setHeaders(headers);
        try {
            HttpResponse<InputStream> response = connection.read(encoding);
            if (!response.isSuccess()) {
                return response.convert();
            }
            return HttpResponse.withData(url, response.statusCode, IoUtils.readBytes(response.getData()));
        } finally {
            connection.connection.disconnect();
        }
    }
}
