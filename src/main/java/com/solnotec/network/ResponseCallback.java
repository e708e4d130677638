package com.solnotec.network;

import android.os.Handler;
import android.os.Looper;

import com.solnotec.pb.api.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Callback for HTTP requests. Subclass to define onSuccess/onFailure behavior.
 */
public abstract class ResponseCallback<T> {

    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Parse the raw HTTP result into the callback's type.
     */
    public abstract T parse(HttpResult result);

    public abstract void onSuccess(T response);

    public abstract void onFailure(int code, String message);

    /**
     * Reads the failure text of the result and delivers it on the main thread.
     */
    void deliver(final HttpResult result) {
        InputStream is = result.inputStream;
        if (is == null) {
            is = result.errorStream;
        }

        final String err;
        if (is != null) {
            err = readStream(is);
        } else {
            err = result.exception != null ? result.exception.getMessage() : "";
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(result.responseCode, err);
            }
        });
    }

    /**
     * Parses the result and delivers it on the main thread.
     */
    void dispatchParsed(HttpResult result) {
        final T parsed = parse(result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(parsed);
            }
        });
    }

    private static String readStream(InputStream is) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Default implementation that returns the raw HttpResult without parsing.
     */
    public static abstract class RawResponseCallback extends ResponseCallback {

        @Override
        public HttpResult parse(HttpResult result) {
            return unwrap(result);
        }

        public HttpResult unwrap(HttpResult result) {
            return result;
        }
    }

    /**
     * Convenience class for protobuf responses.
     */
    public static abstract class ProtoResponseCallback extends ResponseCallback<Response> {

        @Override
        public Response parse(HttpResult result) {
            return parseResponse(result);
        }

        public Response parseResponse(HttpResult result) {
            try {
                return Response.parseFrom(result.inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
