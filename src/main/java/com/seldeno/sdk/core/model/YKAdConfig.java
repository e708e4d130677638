/*
 * Holds the parameters of the remote config request. The constructor captures the OS version,
 * product, model and the given ids from Build and its arguments. App name, package, network and
 * operator are looked up lazily through YKAppUtils and YKUtils on first access. convertHashMap
 * gathers 15 named values through those getters, and YeahkaReqManager turns them into query
 * parameters after checking isValid.
 */
package com.seldeno.sdk.core.model;

import android.os.Build;
import android.text.TextUtils;

import com.seldeno.sdk.core.ykutil.YKAppUtils;
import com.seldeno.sdk.core.ykutil.YKUtils;

import java.util.HashMap;
import java.util.Map;

// 远程配置请求请求 实体类
public class YKAdConfig {
    private String adid;
    /**
     * Always "0" here, with no setter.
     */
    private String os = "0";
    private String app_key;
    public String sdk_version = YKConfig.SDK_VERSION_V;
    private String os_version;
    private String i_merchant_code;
    private String i_service_id;
    private String app_name;
    private String app_package;
    /**
     * Public and filled by callers directly. If left null, buildConfigUrl drops them from the
     * query.
     */
    public String imei;
    public String oaid;
    private String vendor;
    private String model;
    private String operator;
    private String network;

    public YKAdConfig(String adid,String appKey, String i_m_code, String service_id) {
        this.os_version = Build.VERSION.RELEASE;
        this.vendor = Build.PRODUCT;
        this.model = Build.MODEL;
        this.adid = adid;
        this.app_key = appKey;
        this.i_merchant_code = i_m_code;
        this.i_service_id = service_id;
    }

    public boolean isValid() {
        // Both adid and app_key must be non-empty; otherwise the config request goes out without
        // parameters.
        return !TextUtils.isEmpty(adid) && !TextUtils.isEmpty(app_key);
    }

    public String getOperator() {
        // The value is cached only once it is non-empty, so an empty or null lookup is repeated on
        // every call.
        if (TextUtils.isEmpty(operator)) {
            operator = YKUtils.getNetworkOperatorName();
        }
        return operator;
    }

    public String getNetwork() {
        if (TextUtils.isEmpty(network)) {
            network = String.valueOf(YKUtils.getNetworkState());
        }
        return network;
    }

    public String getVendor() {
        return vendor;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return os_version;
    }

    public String getOs() {
        return os;
    }

    public String getAppPackage() {
        if (TextUtils.isEmpty(app_package)) {
            app_package = YKAppUtils.getAppPackageName();
        }
        return app_package;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(app_name)) {
            app_name = YKAppUtils.getAppName();
        }
        return app_name;
    }

    /**
     * Calling this triggers each lazy getter, so the first conversion may query the app and
     * network utilities.
     */
    public Map<String, Object> convertHashMap() {
        Map<String, Object> objectHashMap = new HashMap<>(15);
        objectHashMap.put("adid", adid);
        objectHashMap.put("app_key", app_key);
        objectHashMap.put("os", getOs());
        objectHashMap.put("sdk_version", sdk_version);
        objectHashMap.put("os_version", getOsVersion());
        objectHashMap.put("i_merchant_code", i_merchant_code);
        objectHashMap.put("i_service_id", i_service_id);
        objectHashMap.put("app_name", getAppName());
        objectHashMap.put("app_package", getAppPackage());
        objectHashMap.put("imei", imei);
        objectHashMap.put("oaid", oaid);
        objectHashMap.put("vendor", getVendor());
        objectHashMap.put("model", getModel());
        objectHashMap.put("network", getNetwork());
        objectHashMap.put("operator", getOperator());
        return objectHashMap;
    }
}
