/*
 * Immutable result of one HTTP request: the status, the raw bytes of an error body and optional
 * typed data. Success means status 200 with non-null data.
 */
package sdk.core;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class HttpResponse<TYPE> {
    public final String url;
    public final int statusCode;
    public final byte[] body;
    public final TYPE data;

    public HttpResponse(String url, int statusCode, byte[] body, TYPE data) {
        this.url = url;
        this.statusCode = statusCode;
        // body is never null; an empty array takes the place of a missing body.
        this.body = (body == null) ? new byte[0] : body;
        this.data = data;
    }


    public TYPE getData() throws IOException {
        if (isSuccess()) {
            return data;
        }
        // For example, a 404 response throws "request failed: 404".
        throw new IOException(String.format("request failed: %d", statusCode));
    }


    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK && data != null;
    }

    public <OTHER_TYPE> HttpResponse<OTHER_TYPE> convert() {
        // Keeps the url, status and body but drops data, so the converted response never reports
        // success.
        return withBytes(url, statusCode, body);
    }

    public static <T> HttpResponse<T> withBytes(String url, int statusCode, byte[] body) {
        return new HttpResponse<T>(url, statusCode, body, null);
    }

    public static <T> HttpResponse<T> withData(String url, int statusCode, T data) {
        return new HttpResponse<T>(url, statusCode, null, data);
    }

}
