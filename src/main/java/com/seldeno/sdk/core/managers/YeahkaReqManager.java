/*
 * A singleton front for one request executor taken from YeahkaRequestFactory. report and post send
 * with GET or POST and return nothing, while pullConfig and pullAdConfig fetch with GET and return
 * the response as a string. pullAdConfig builds a YKAdConfig through YeahkaEntityGenerator and
 * turns it into a query string on the config endpoint.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;

import com.seldeno.sdk.ads.util.YeahkaEntityGenerator;
import com.seldeno.sdk.core.constants.YKMethodName;
import com.seldeno.sdk.core.model.YKAdConfig;
import com.seldeno.sdk.core.model.YKConfig;
import com.seldeno.sdk.core.net.YeahkaRequestFactory;
import com.seldeno.sdk.core.pi.IYKRequestExecutor;
import com.seldeno.sdk.core.ykview.YKAdsLayout;

import java.util.Map;

public class YeahkaReqManager {
    private static volatile YeahkaReqManager instance;
    /**
     * Static, but assigned only in the private constructor, so getExecutor returns null until
     * getInstance has been called once.
     */
    private static volatile IYKRequestExecutor executor;

    private YeahkaReqManager() {
        executor = YeahkaRequestFactory.getInstance().getRequestManager();
    }

    public static YeahkaReqManager getInstance() {
        if (null == instance) {
            synchronized (YeahkaReqManager.class) {
                if (null == instance) {
                    instance = new YeahkaReqManager();
                }
            }
        }
        return instance;
    }

    public void report(String url, String params) {
        executor.send(url, YKMethodName.GET, params);
    }

    public void storeInfo(YKAdsLayout adsLayout, int adType, String className) {

    }

    public void post(String url, String params) {
        executor.send(url, YKMethodName.POST, params);
    }

    public String pullConfig(String url) {
        return executor.get(url, YKMethodName.GET, null);
    }

    public String pullAdConfig(String adid,String appKey,Context context) {
        // The resulting URL depends on whether this config is valid; see buildConfigUrl.
        YKAdConfig adConfig = YeahkaEntityGenerator.getInstance(context).getAdConfig(context,appKey,adid);
        String realUrl = buildConfigUrl(adConfig);
        return executor.get(realUrl, YKMethodName.GET, null);
    }

    public static IYKRequestExecutor getExecutor() {
        return executor;
    }

    private String buildConfigUrl(YKAdConfig adConfig) {
        // Falls back to the bare CONFIG_URL when adid or app_key is empty.
        if (null == adConfig || !adConfig.isValid()) {
            return YKConfig.CONFIG_URL;
        }
        Map<String, Object> objectMap = adConfig.convertHashMap();
        StringBuilder sbUrl = new StringBuilder(YKConfig.CONFIG_URL);
        boolean isFirst = true;
        // Entries with a null key or value are dropped. The first kept entry gets "?" and each
        // later one gets "&", so {adid=7, app_key=k} gives CONFIG_URL?adid=7&app_key=k, with the
        // parameter order following HashMap iteration.
        for (String key : objectMap.keySet()) {
            if (null == key || null == objectMap.get(key)) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
                sbUrl.append("?");
            } else {
                sbUrl.append("&");
            }
            sbUrl.append(key);
            sbUrl.append("=");
            sbUrl.append(objectMap.get(key));
        }
        return sbUrl.toString();
    }
}
