package com.solnotec.network;

import android.content.Context;

import java.util.HashMap;

public class HttpSender {
    public static void send(final Context context, final String url, final byte[] body, final ResponseCallback callback) {
        sendAsync(context, url, body, callback);
    }

    /**
     * Each send uses its own thread, so callbacks run off the caller's thread.
     */
    private static void sendAsync(final Context context, final String url, final byte[] body, final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-protobuf");
                HttpClient httpClient = new HttpClient();
                HttpResult result = httpClient.post(url, body, headers);
                // Only status 200 goes through dispatchParsed; every other status, including other
                // 2xx codes, is passed to deliver.
                if (result.statusCode == 200) {
                    callback.dispatchParsed(result);
                } else {
                    callback.deliver(result);
                }
            }
        }).start();
    }
}
