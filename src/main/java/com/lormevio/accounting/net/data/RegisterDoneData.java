/*
 * Read-only registration result carrying the app id and access token.
 */
package com.lormevio.accounting.net.data;

public class RegisterDoneData {

    private String appId;
    private String accessToken;

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

}
