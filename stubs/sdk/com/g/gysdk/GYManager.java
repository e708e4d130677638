package com.g.gysdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GeYan carrier one-key login SDK, a sign-in service that is not rebuilt here:
 * there is no carrier pre-login (getPreLoginResult answers null) and every one-key login answers
 * onFailed with "not available", so the app falls back to code login.
 */
public class GYManager {
    private static final GYManager instance = new GYManager();

    public static GYManager getInstance() {
        return instance;
    }

    public GyPreloginResult getPreLoginResult() {
        return null;
    }

    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        String msg;
        try {
            msg = new JSONObject().put("errorCode", -1).put("errorMsg", "一键登录不可用").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onFailed(new GYResponse(msg));
    }
}
