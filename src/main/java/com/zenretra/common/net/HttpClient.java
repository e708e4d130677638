package com.zenretra.common.net;

import com.zenretra.common.net.callback.SendCallback;
import com.zenretra.hads.net.request.ReportRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * SDK 的 GET 请求，在后台线程执行，应答交给 request 解析后回调 callback（可为 null）。
 * 发往 SDK 服务器（SDK_SERVER）的请求改发到设置 cbx.ad.baseUrl 所指的服务器
 * （默认本机的广告服务替身 http://127.0.0.1:8089/，见 stubs/cbxad）。
 */
public class HttpClient {
    public static final String SDK_SERVER = "http://ad.tracker.example/";
    private static final String SERVER_SETTING = "cbx.ad.baseUrl";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8089/";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Set<Future<?>> PENDING = ConcurrentHashMap.newKeySet();

    /** type：请求的类别（260 配置，261 监测上报） */
    public static void send(final String url, final int type, final ReportRequest request, final SendCallback callback) {
        final Future<?>[] self = new Future<?>[1];
        synchronized (PENDING) {
            self[0] = EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Object result = get(url, request);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    } finally {
                        synchronized (PENDING) {
                            PENDING.remove(self[0]);
                        }
                    }
                }
            });
            PENDING.add(self[0]);
        }
    }

    private static Object get(String url, ReportRequest request) throws Exception {
        if (url.startsWith(SDK_SERVER)) {
            url = System.getProperty(SERVER_SETTING, DEFAULT_SERVER) + url.substring(SDK_SERVER.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return request.parse(status, out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /** 取消所有未完成的请求 */
    public static void cancelAll() {
        synchronized (PENDING) {
            for (Future<?> future : PENDING) {
                future.cancel(true);
            }
            PENDING.clear();
        }
    }
}
