/*
 * Implements the request executor interface by handing work to YeahkaNetHelper. For GET it turns
 * JSON params into a URL query, and for POST it passes them unchanged as the body. The synchronous
 * get returns the response text, and the callback form runs that same get on the shared
 * YeahkaThreadExecutor pool and passes the result on.
 */
package com.seldeno.sdk.core.net;

import com.seldeno.sdk.core.constants.YKMethodName;
import com.seldeno.sdk.core.pi.IYKNetWorkResponse;
import com.seldeno.sdk.core.pi.IYKRequestExecutor;
import com.seldeno.sdk.core.ykutil.YKStringUtil;
import com.seldeno.sdk.core.ykutil.YKTransFormUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

/**
 * @description: OkHttp网络请求器
 */

public class YeahkaOkHttpRequestManager implements IYKRequestExecutor {
    @Override
    public void setUA(String ua) {
        YeahkaNetHelper.setUA(ua);
    }

    @Override
    public void close() {
        YeahkaLogUtil.d("RequestManager close");
    }

    @Override
    public void send(String url, YKMethodName methodName, String params) {
        switch (methodName) {
            case GET:
                // Empty params send the URL as is. Otherwise the JSON is turned into a map, then
                // into query text appended after "?".
                if (YKStringUtil.isEmpty(params)) {
                    YeahkaNetHelper.sendGetRequest(url);
                } else {
                    StringBuffer sb = null;
                    sb = new StringBuffer(url);
                    sb = sb.append("?").append(YKTransFormUtil.getUrlParamsByMap(YKTransFormUtil.json2map(params)));
                    YeahkaNetHelper.sendGetRequest(sb.toString());
                }
                break;
            case POST:
                YeahkaNetHelper.doPostRequest(url, params, 1);
                break;
            // Any method other than GET and POST sends nothing.
            default:
                break;
        }
    }

    @Override
    public String get(String url, YKMethodName methodName, String params) {
        String result = null;
        switch (methodName) {
            // The default branch covers every non-POST method, but only GET with non-empty params
            // gets a query string; other methods fetch the bare URL.
            default:
                result = YeahkaNetHelper.doGetHttpResponse(methodName == YKMethodName.GET && !YKStringUtil.isEmpty(params)
                        ? url + "?" + YKTransFormUtil.getUrlParamsByMap(YKTransFormUtil.json2map(params)) : url, 1);
                break;
            case POST:
                result = YeahkaNetHelper.doPostRequest(url, params, 1);
                break;
        }
        return result;
    }

    @Override
    public byte[] getBytes(String url, YKMethodName methodName, String params) {
        // Always returns an empty array after logging the request, without making any network
        // call.
        byte[] result = new byte[0];
        YeahkaLogUtil.d("RequestManager getBytes :  url = " + url + " methodName = " + methodName.getName() + "\n params = " + params);
        return result;
    }

    @Override
    public void get(String url, YKMethodName methodName, String params, IYKNetWorkResponse callback) {
        YeahkaThreadExecutor.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String s = get(url, methodName, params);
                // The callback is optional; when given, it receives what get returned on a pool
                // thread, not the caller's thread.
                if (callback != null) {
                    callback.result(s);
                }
            }
        });
    }


}
