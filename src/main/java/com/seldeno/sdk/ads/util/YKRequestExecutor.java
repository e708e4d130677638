/*
 * Builds a GET URL from an ad request's fields, sends it through the shared request manager and
 * turns the JSON reply into an ad response with Gson. A failure while building the query or
 * parsing the reply yields null rather than an exception.
 */
package com.seldeno.sdk.ads.util;

import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.ads.models.bean.YKAdsRequest;
import com.seldeno.sdk.core.constants.YKMethodName;
import com.seldeno.sdk.core.net.YeahkaRequestFactory;
import com.seldeno.sdk.core.ykutil.YKTransFormUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.google.gson.Gson;

public class YKRequestExecutor {
    public YKRequestExecutor() {
    }

    public YKAdResponse getRequest(YKAdsRequest adsRequest, String url) {
        return sendGetRequest(adsRequest, url);
    }

    /**
     * 发送get请求
     *
     * @param adsRequest getData
     * @param url        请求地址
     * @return 响应体data
     */
    private YKAdResponse sendGetRequest(YKAdsRequest adsRequest, String url) {
        StringBuilder builder = new StringBuilder(url);
        try {
            // Turning the request into URL parameters may throw; then no network call is made and
            // null is returned.
            String urlParamString = YKTransFormUtil.getUrlParamsByMap(adsRequest.objectToMap());
            // The query string is always added after a '?' appended here, so url is used exactly
            // as given as the base.
            builder.append("?");
            builder.append(urlParamString);
        } catch (Exception exception) {
            YeahkaLogUtil.e("获取聚量广告失败："+exception.getMessage());
            return null;
        }
        // The reply comes back as a string and is handed straight to parse.
        String result = YeahkaRequestFactory.getInstance().getRequestManager()
                .get(builder.toString(), YKMethodName.GET, "");
        return parse(result);
    }


    /**
     * 解析data
     *
     * @param result data
     * @return 解析对象
     */
    private YKAdResponse parse(String result) {
        Gson gson = new Gson();
        YKAdResponse adResponse = null;
        try {
            // Gson returns null for a null or empty string, and malformed JSON throws, which is
            // logged and also ends in null.
            adResponse = gson.fromJson(result, YKAdResponse.class);
        } catch (Exception e) {
            YeahkaLogUtil.e("获取聚量广告内容："+e.getMessage());
        }
        return adResponse;
    }
}
