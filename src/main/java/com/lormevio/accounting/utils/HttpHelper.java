package com.lormevio.accounting.utils;

import android.content.Context;

import com.lormevio.accounting.data.ApiResponse;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.util.BaseResult;
import com.lormevio.accounting.util.HttpResponseCallback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 旧版页面的请求：表单 POST 到后端地址（JZApp.getApiBaseUrl()）下的 ApiUrls 路径，
 * 在网络线程读回答，在主线程回调。
 */
public class HttpHelper {

    public static void request(Context context, String url, FormBody.Builder params, ResponseCallback callback) {
        post(context, url, params, callback);
    }

    public static void post(Context context, String url, FormBody.Builder params, final ResponseCallback callback) {
        post(url, params, new HttpResponseCallback() {
            private ApiResponse response;

            @Override
            public BaseResult parse(ResponseBody responseBody) throws Exception {
                JSONObject json = new JSONObject(responseBody.string());
                response = new ApiResponse(json.optInt("code"), json.optString("desc"), json);
                return null;
            }

            @Override
            public void onSuccess(BaseResult result) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onResponse(new ApiResponse(-1, e.getMessage(), null));
            }
        });
    }

    public static void post(Context context, String url, FormBody.Builder params, HttpResponseCallback callback) {
        post(url, params, callback);
    }

    private static void post(String url, FormBody.Builder params, final HttpResponseCallback callback) {
        Request request = new Request.Builder()
                .url(HttpUrl.get(JZApp.getApiBaseUrl()).resolve(url))
                .post(params.build())
                .build();
        JZApp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JZApp.getDefaultUIHandler().post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    BaseResult result = callback.parse(body);
                    JZApp.getDefaultUIHandler().post(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    JZApp.getDefaultUIHandler().post(() -> callback.onFailure(e));
                }
            }
        });
    }
}
