/*
 * Obtains a one-click login access code and phone number in three asynchronous steps.
 * startOneKeyLogin creates a random 16-character session ID and asks the server for an auth URL.
 * forceDataNetwork then requests a cellular network and posts to that URL over it, and
 * parseAccessCode passes the session ID to CryptoUtils.decrypt to read the reply. Every failure
 * path calls the listener's fail callback and sends a failure report whose result is ignored. The
 * session ID, retry counter and app key are instance fields shared across these steps, and init
 * must run first because every outcome goes through the listener.
 */
package com.ct.auth.onekeylogin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.CountDownTimer;

import com.ct.auth.GetAccessCodeListener;
import com.ct.auth.http.HttpRequestSender;
import com.ct.auth.http.ResponseCallback;
import com.ct.auth.communication.request.AuthLoginUrlRequest;
import com.ct.auth.communication.request.GetAccessCodeDailyRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AccessCodeManager {
    public String logTag = "oneKeyLogin";

    /**
     * Sent with the auth URL request and later used to decrypt the reply, so the value used for
     * decryption must be the one sent with the URL request.
     */
    public String sessionId = "";
    /**
     * Set from the decrypted reply; success requires this and accessNumber to be non-empty.
     */
    public String accessCode = "";
    public String accessNumber = "";
    public GetAccessCodeListener listener;
    public Context context;
    /**
     * Stays 1 while the single retry is unused and becomes 2 once it is spent, so a second
     * connection exception fails instead of retrying.
     */
    public int retryCount = 1;
    /**
     * Kept so the delayed retry can request a new auth URL with the same key.
     */
    public String appKey = "";

    public AccessCodeManager(Context context) {
        this.context = context;
    }

    /**
     * One shared instance; the application Context of the first getInstance call is kept for all
     * later calls.
     */
    public static AccessCodeManager instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AccessCodeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccessCodeManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 初始化配置
     *
     * @param listener 接口回调
     * @param isDebug  是否显示log日志
     */
    public void init(GetAccessCodeListener listener, boolean isDebug) {
        this.listener = listener;
        Logger.setDebug(isDebug);
    }

    /**
     * 开始获取AccessCode相关流程
     */
    public void startOneKeyLogin(String appKey) {
        Logger.log(logTag, "Start logging in with one click");
        // Resets the retry budget so each new login attempt may retry once.
        retryCount = 1;
        sessionId = CryptoUtils.generateRandomString(16);
        this.appKey = appKey;
        requestAuthUrl(sessionId, appKey);
    }

    /**
     * 使用流量网络请求 authUrl
     */
    public final void requestAccessCodeViaNetwork(String authUrl, Network network) {
        Logger.log(logTag, "Use the data network to get the accessCode");
        HttpURLConnection connection = null;
        try {
            // Network.openConnection sends this request over the given cellular network even when
            // another network is the default.
            connection = (HttpURLConnection) network.openConnection(new URL(authUrl));
            connection.setRequestMethod("POST");
            // Five-second connect and read limits; a timeout throws and lands in the retry branch
            // below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Logger.log(logTag, "AccessCode obtained successfully");
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int byteData;
                // Copies the body one byte at a time until end of stream; toString then decodes it
                // with the platform default charset.
                while ((byteData = inputStream.read()) != -1) {
                    baos.write(byteData);
                }
                parseAccessCode(baos.toString(), authUrl);
            } else {
                Logger.log(logTag, "AccessCode failed to obtain");
                // A non-200 status fails at once; only exceptions get the delayed retry.
                listener.onGetAccessCodeFail();
                reportAccessCodeFailure("获取AccessCode请求失败，responseCode：" + responseCode, authUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(logTag, "获取AccessCode请求异常Exception：" + StringUtils.getExceptionMessage(e));
            // 首次失败时延迟2秒重新走一遍流程，再次失败才回调失败
            if (retryCount == 1) {
                retryCount += 1;
                // Only onFinish does work; the one-second tick interval is unused.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // A new session ID goes with the new URL request, so the ID later used for
                        // decryption matches the one just sent.
                        sessionId = CryptoUtils.generateRandomString(16);
                        requestAuthUrl(sessionId, appKey);
                    }
                }.start();
            } else {
                listener.onGetAccessCodeFail();
                reportAccessCodeFailure("获取AccessCode请求异常Exception：" + StringUtils.getExceptionMessage(e), authUrl);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 强制使用数据网络请求
     */
    public final void forceDataNetwork(Context context, String url) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires both an enabled data network and API level 21 or higher, the level at which
        // NetworkRequest and requestNetwork exist.
        if (NetworkUtils.isDataNetworkEnabled(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest request = builder.build();
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    try {
                        requestAccessCodeViaNetwork(url, network);
                    } finally {
                        // Unregistering in finally makes the callback handle only the first
                        // available network, even if the request throws.
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                }
            };
            try {
                Logger.log(logTag, "Start enforcing the use of data networks");
                connectivityManager.requestNetwork(request, callback);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(logTag, "Force the use of data network exception : " + StringUtils.getExceptionMessage(e));
                listener.onGetAccessCodeFail();
                reportAccessCodeFailure("强制使用数据网络异常，Exception：" + StringUtils.getExceptionMessage(e), url);
            }
        } else {
            Logger.log(logTag, "Network or system environment does not match");
            listener.onGetAccessCodeFail();
            String failReason;
            // If the device reports a SIM with data switched on, the check above can only have
            // failed on the API level, so the reason names the OS version; otherwise the network
            // type is reported.
            if (NetworkUtils.getNetworkType(context).equals("插卡且开启数据开关")) {
                failReason = "系统环境不符合，手机系统低于安卓5.0";
            } else {
                failReason = "网络环境不符合，" + NetworkUtils.getNetworkType(context);
            }
            reportAccessCodeFailure(failReason, url);
        }
    }

    /**
     * 上报获取accessCode失败的原因
     */
    public final void reportAccessCodeFailure(String reason, String authUrl) {
        Logger.log(logTag, "获取accessCode失败上报: " + reason);
        GetAccessCodeDailyRequest request = new GetAccessCodeDailyRequest();
        // Device ID and SIM serial are encoded before they are sent with the report.
        request.setPhoneInfo(EncodeUtils.encode(DeviceInfo.getDeviceId(context)));
        request.setSimInfo(EncodeUtils.encode(DeviceInfo.getSimSerial(context)));
        // The failure reason travels in the request's access code field.
        request.setAccessCode(reason);
        request.setUrl(authUrl);
        // Both callbacks are empty, so a failed report never reaches the listener and causes no
        // further action.
        HttpRequestSender.send(ApiConstants.ACCESS_CODE_REPORT_API, request, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 请求 authUrl 接口流程，并请求authUrl
     */
    public final void requestAuthUrl(String sessionId, String appKey) {
        Logger.log(logTag, "Start getting the url");
        AuthLoginUrlRequest authLoginUrlRequest = new AuthLoginUrlRequest();
        authLoginUrlRequest.setSessionId(sessionId);
        authLoginUrlRequest.setAppKey(appKey);
        HttpRequestSender.send(ApiConstants.AUTH_URL_API, authLoginUrlRequest, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject responseObj = new JSONObject((String) obj);
                    // optJSONObject returns null for a missing object, so a missing responseData
                    // or data key raises a NullPointerException that the catch below treats like
                    // any other parse error.
                    JSONObject dataObj = responseObj.optJSONObject("responseData").optJSONObject("data");
                    String authUrl = dataObj.getString("authUrl");
                    Logger.log(logTag, "Get the URL successfully and proceed to the next step");
                    // 无论是否满足获取accessCode的系统网络环境，都开启接下来的步骤
                    forceDataNetwork(context, authUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(logTag, "Parsing the url Exception:" + StringUtils.getExceptionMessage(e));
                    listener.onGetAccessCodeFail();
                    // At this step there is no authUrl yet, so the report names the auth URL
                    // endpoint instead.
                    reportAccessCodeFailure("获取URL接口请求异常Exception:" + StringUtils.getExceptionMessage(e), ApiConstants.AUTH_URL_API);
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.log(logTag, "get the url fail");
                listener.onGetAccessCodeFail();
                reportAccessCodeFailure("获取URL接口调用失败:" + msg, ApiConstants.AUTH_URL_API);
            }
        });
    }

    /**
     * 解析获得的加密Data，得到accessCode和号码
     */
    public final void parseAccessCode(String jsonString, String authUrl) {
        Logger.log(logTag, "Start parsing the AccessCode");
        try {
            JSONObject resultObj = new JSONObject(jsonString);
            JSONObject resultDataObj;
            // The top-level data field holds the encrypted payload.
            String decryptToken = StringUtils.getJsonString(resultObj, "data");
            String resultData = CryptoUtils.decrypt(decryptToken, sessionId);
            // Cleared once used for decryption; startOneKeyLogin or the retry creates a new ID
            // before the next URL request.
            sessionId = "";
            resultDataObj = new JSONObject(resultData);
            accessCode = StringUtils.getJsonString(resultDataObj, "accessCode");
            accessNumber = StringUtils.getJsonString(resultDataObj, "number");
            // Both values must be non-empty; otherwise the decrypted string itself goes into the
            // failure report.
            if (!StringUtils.isEmpty(accessCode) && !StringUtils.isEmpty(accessNumber)) {
                Logger.log(logTag, "The AccessCode was parsed successfully");
                listener.onGetAccessCodeSucc(accessCode, accessNumber);
            } else {
                Logger.log(logTag, "AccessCode parsing failed");
                listener.onGetAccessCodeFail();
                reportAccessCodeFailure("解析AccessCode为空，解密返回的串：" + resultData, authUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(logTag, "Parse the AccessCode exception : " + StringUtils.getExceptionMessage(e));
            listener.onGetAccessCodeFail();
            reportAccessCodeFailure("解析AccessCode异常，Exception：" + StringUtils.getExceptionMessage(e), authUrl);
        }
    }

}
