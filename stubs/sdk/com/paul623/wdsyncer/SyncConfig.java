/*
 * Stand-in for the WebDAV sync library's config (com.paul623.wdsyncer, served only on JitPack):
 * the server address, account, password and app name, kept in the app's preferences.
 */
package com.paul623.wdsyncer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SyncConfig {
    private final SharedPreferences prefs;

    public SyncConfig(Context context) {
        prefs = context.getSharedPreferences("wdsyncer", Context.MODE_PRIVATE);
    }

    public boolean canLogin() {
        return !TextUtils.isEmpty(getServerUrl()) && !TextUtils.isEmpty(getUserAccount())
                && !TextUtils.isEmpty(getPassWord());
    }

    public String getServerUrl() {
        return prefs.getString("serverUrl", "");
    }

    public void setServerUrl(String serverUrl) {
        prefs.edit().putString("serverUrl", serverUrl).apply();
    }

    public String getUserAccount() {
        return prefs.getString("userAccount", "");
    }

    public void setUserAccount(String userAccount) {
        prefs.edit().putString("userAccount", userAccount).apply();
    }

    public String getPassWord() {
        return prefs.getString("passWord", "");
    }

    public void setPassWord(String passWord) {
        prefs.edit().putString("passWord", passWord).apply();
    }

    public void setAppName(String appName) {
        prefs.edit().putString("appName", appName).apply();
    }
}
