package com.zaltelio.core;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. Values the SDK keeps (in memory here). */
public class KeyValueStore {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
