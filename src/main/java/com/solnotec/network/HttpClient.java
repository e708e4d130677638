package com.solnotec.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP POST for HttpSender; call it off the main thread.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 5000;

    public HttpResult post(String url, byte[] body, Map<String, String> headers) {
        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            result.statusCode = conn.getResponseCode();
            result.responseCode = result.statusCode;
            // The body is read here, so the caller can parse it after the connection is closed.
            if (result.statusCode >= 400) {
                result.errorStream = readAll(conn.getErrorStream());
            } else {
                result.inputStream = readAll(conn.getInputStream());
            }
        } catch (Exception e) {
            result.exception = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static InputStream readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
