/*
 * Keeps SDK settings in one static concurrent map, reached through a lazily created singleton.
 * Typed getters fall back to defaults when a key is absent, and put and get expose the same map
 * for arbitrary string entries.
 */
package com.seldeno.sdk.ads.util;

import com.seldeno.sdk.core.constants.YKRunMode;
import com.seldeno.sdk.core.constants.YKUpdateMode;

import java.util.concurrent.ConcurrentHashMap;

public class YKConfiguration {

    private static volatile YKConfiguration instance;
    /**
     * Static, so entries belong to the class rather than the instance and exist before getInstance
     * first runs.
     */
    private static ConcurrentHashMap<String, Object> ram_caches = new ConcurrentHashMap<>();
    private YKConfiguration() {
        // Stores RELEASE under its own key when the singleton is first built.
        setRunMode(YKRunMode.RELEASE);
    }

    public static YKConfiguration getInstance() {
        if (instance == null) {
            synchronized (YKConfiguration.class) {
                if (instance == null) {
                    instance = new YKConfiguration();
                }
            }
        }
        return instance;
    }
    public void setRunMode(YKRunMode runMode) {
        // Stored under the key the given mode reports, so a later mode with the same key replaces
        // the earlier one.
        ram_caches.put(runMode.getKEY(),runMode);
    }

    public YKRunMode getRunMode() {
        // Reads the entry under the key the DEBUG constant reports; a missing entry comes back as
        // null, with no default.
        return (YKRunMode) ram_caches.get(YKRunMode.DEBUG.getKEY());
    }

    public YKUpdateMode getUpdateMode() {
        return getOrDefault("UPDATE_MODE",YKUpdateMode.EVERYTIME);
    }

    public void setUpdateMode(YKUpdateMode updateMode) {
        ram_caches.put("UPDATE_MODE",updateMode);
    }

    public void setServerUrl(String url) {
        ram_caches.put("serverurlkey", url);
    }

    public String getServerUrl() {
        // The default is a URL format string with two %s placeholders.
        return getOrDefault("serverurlkey", "http://sdk.adinall.com/fresh.s?key=%s&t=%s&operate=query&type=0");
    }

    /**
     * Unchecked cast: a value of another type stored under the same key, such as a String stored
     * through put, fails with ClassCastException where the caller assigns the result.
     */
    private <T> T getOrDefault(Object key, T defaultValue) {
        Object value = ram_caches.get(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }

    public void init() {
    }

    public void put(String key, String value) {
        ram_caches.put(key, value);
    }

    public String get(String key, String defValue) {
        if (null != ram_caches.get(key)) {
            // Returns the stored object's toString, so values set through the typed setters come
            // back as their toString text.
            return ram_caches.get(key).toString();
        } else return defValue;
    }

    public int getAppVersion() {
        return 0;
    }

    public int getVersion() {
        return 0;
    }

    public String getVersionName() {
        return "";
    }
}
