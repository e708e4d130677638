/*
 * Holds a secret key string and an overTime string, both stored as given, with getters and
 * setters.
 */
package com.lormevio.accounting.net.data;

public class QuerySecretKeyData {

    private String overTime;
    private String secretKey;

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
