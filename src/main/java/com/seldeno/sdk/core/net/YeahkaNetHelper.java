package com.seldeno.sdk.core.net;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.model.YKConfig;
import com.seldeno.sdk.core.ykutil.YKStringUtil;
import com.seldeno.sdk.core.ykutil.YKTransFormUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 网络请求：同步 GET/POST 返回应答文本，sendGetRequest 为不等结果的上报。
 * 广告服务器地址取设置：系统属性 yk.ad.baseUrl（默认本机的广告服务替身 http://127.0.0.1:8087/），
 * 发往 YKConfig 所写服务器的请求改发到这个地址。
 */
public class YeahkaNetHelper {

    private static final String SERVER_SETTING = "yk.ad.baseUrl";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8087/";
    private static final String OWN_SERVER = YKConfig.CONFIG_URL.trim().replace("getDispatcherConfig", "");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(YKAdConstants.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(YKAdConstants.SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();
    private static String userAgent;

    public static void setUA(String ua) {
        userAgent = ua;
    }

    private static Request.Builder request(String url) {
        url = url.trim();
        if (url.startsWith(OWN_SERVER)) {
            url = System.getProperty(SERVER_SETTING, DEFAULT_SERVER) + url.substring(OWN_SERVER.length());
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (!YKStringUtil.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        return builder;
    }

    /**
     * 上报：异步 GET，结果只记日志
     */
    public static void sendGetRequest(String url) {
        try {
            client.newCall(request(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    YeahkaLogUtil.e("report failed " + call.request().url() + " : " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    YeahkaLogUtil.d("report " + call.request().url() + " : " + response.code());
                    response.close();
                }
            });
        } catch (Exception e) {
            YeahkaLogUtil.e("report failed " + url + " : " + e.getMessage());
        }
    }

    /**
     * 同步 GET，最多请求 times 次，返回成功应答的文本，都失败时返回 null
     */
    public static String doGetHttpResponse(String url, int times) {
        return execute(url, null, times);
    }

    /**
     * 同步 POST，params 为 JSON 对象时按表单字段发送，否则原样作为表单字段 data
     */
    public static String doPostRequest(String url, String params, int times) {
        FormBody.Builder form = new FormBody.Builder();
        if (!YKStringUtil.isEmpty(params)) {
            try {
                for (Map.Entry<String, Object> entry : YKTransFormUtil.json2map(params).entrySet()) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            } catch (Exception e) {
                form.add("data", params);
            }
        }
        return execute(url, form.build(), times);
    }

    private static String execute(String url, FormBody body, int times) {
        for (int i = 0; i < Math.max(times, 1); i++) {
            try {
                Request.Builder builder = request(url);
                if (body != null) {
                    builder.post(body);
                }
                try (Response response = client.newCall(builder.build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        return response.body().string();
                    }
                    YeahkaLogUtil.e("request " + url + " : http " + response.code());
                }
            } catch (Exception e) {
                YeahkaLogUtil.e("request " + url + " : " + e.getMessage());
            }
        }
        return null;
    }
}
