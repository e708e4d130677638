/*
 * Exposes native app functions to JavaScript running in a web page. Each @JavascriptInterface
 * method does one of three things: returns app or user data (ids, channel, stored preferences,
 * statistics), forwards to the hosting activity after an instanceof check, or starts other
 * screens, syncs and ads through intents and event-bus posts. The only state is the activity given
 * to the constructor, which serves both as a Context and as the target of those checked casts.
 * Navigation and statistics failures are caught and logged rather than thrown back to the page.
 */
package com.lormevio.accounting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.JsEvent;
import com.lormevio.accounting.busEvents.LoadNewActivityEvent;
import com.lormevio.accounting.jz.EndSummaryActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.WebX5Activity;
import com.lormevio.accounting.jz.WebAdActivity;
import com.lormevio.accounting.sync.SyncService;
import com.jz.base_api.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * description: js调用native统一接口类
 */

public class JSInterface {

    /**
     * Host activity. It is the Context for preferences, sync and ads, and is type-checked before
     * any WebX5Activity or EndSummaryActivity call.
     */
    private Activity activity;

    /** 下单结果：订单号，下单失败为空串 */
    public interface PayCallBack {
        void backId(String id);
    }

    public JSInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String jzSource() {
        return Utility.getSource(JZApp.getAppContext());
    }

    @JavascriptInterface
    public String jzUserId() {
        return JZApp.getCurrentUser().getUserId();
    }

    @JavascriptInterface
    public String jzPhoneNum() {
        return JZApp.getCurrentUser().getMobileNo();
    }

    @JavascriptInterface
    public String jzAppId() {
        return "com.jz.belnorex";
    }

    @JavascriptInterface
    public String jzAppVersion() {
        return "5.1.4";
    }

    @JavascriptInterface
    public String jzFlavor() {
        return "belnorex";
    }

    @JavascriptInterface
    public String jzAppInfo() {
        // Builds a JSON string describing the app and the device. Channel, flavor, product and
        // device name are URL-encoded as UTF-8, and devType is the package name followed by the
        // encoded channel.
        Context context = JZApp.getAppContext();
        Utility.SourceMsg sourceMsg = Utility.getUmengSourceMsg(context);

        JSONObject json = new JSONObject();

        // If encoding throws, the partly filled object is still returned, so the page may receive
        // fewer keys.
        try {
            json.put("channel", URLEncoder.encode(sourceMsg.getUmengChannel(), "utf-8"));
            json.put("version", "5.1.4");

            json.put("name", "com.jz.belnorex");
            json.put("osType", "2");
            json.put("appVersion", "5.1.4");
            json.put("flavor", URLEncoder.encode("belnorex", "utf-8"));
            json.put("releaseVersion", "5.1.4");
            json.put("source", sourceMsg.getSource() + "");
            json.put("devType", "com.jz.belnorex" + URLEncoder.encode(sourceMsg.getUmengChannel(), "utf-8"));
            json.put("appPkgName", "com.jz.belnorex");
            json.put("appVersionName", "5.1.4");
            json.put("appVersionCode", 224 + "");
            json.put("product", URLEncoder.encode("有鱼记账", "utf-8"));
            json.put("device", URLEncoder.encode(android.os.Build.BRAND + android.os.Build.MODEL, "utf-8"));
            json.put("deviceId", Utility.getDeviceId(context));

            return json.toJSONString();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return json.toJSONString();
        }

    }

    @JavascriptInterface
    public void jzClose() {
        // Only a WebX5Activity host is finished; any other host ignores the call.
        if (activity instanceof WebX5Activity)
            ((WebX5Activity) activity).finish();
    }

    @JavascriptInterface
    public String jzChannel() {
        return Utility.getUmengSourceMsg(JZApp.getAppContext()).getUmengChannel();
    }

    /**
     * 根据activity的名字来跳转
     *
     * @param activityName
     */
    @JavascriptInterface
    public void goToActivity(String activityName) {

        // Only names beginning with "jz" are accepted. For example, "jz.X" becomes the class path
        // com.lormevio.accounting.jz.X.
        boolean inRule = activityName.startsWith("jz");
        if (!inRule) {
            new LogUtil().e("activity name is wrong");
            return;
        }

        // The application context is used, so FLAG_ACTIVITY_NEW_TASK is required. An unknown class
        // name throws, and the catch only logs it.
        try {
            Context context = JZApp.getAppContext();
            String path = String.format("com.lormevio.accounting.%s", activityName);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context, path);
            context.startActivity(intent);
        } catch (Exception e) {
            new LogUtil().e("js jump native: activity not found!->" + activityName);
        }
    }


    /**
     * 跳转至理财Fragment
     *
     * @param urlAddress
     */
    @JavascriptInterface
    public void jumpFinanciallTab(String urlAddress) {

        // Works like goToActivity2 but also adds a "fragment" extra holding the FinancialFragment
        // class name.
        try {
            Context context = JZApp.getAppContext();
            String packageName = activity.getPackageName();
            String newAddress = urlAddress.trim().replace("pkg", packageName);
            Uri uri = Uri.parse(newAddress);
            Intent intent = Utility.parseJumpActivityUri(context, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fragment", "com.lormevio.accounting.jz.FinancialFragment");
            context.startActivity(intent);
        } catch (Exception e) {
            new LogUtil().e("js jump native: activity not found!->" + urlAddress);
        }
    }


    /**
     * 根据跳转地址打开对应的页面，地址中的pkg替换为包名
     *
     * @param urlAddress
     */
    @JavascriptInterface
    public void goToActivity2(String urlAddress) {
        // A null address fails at trim() with an exception that the catch logs, so nothing is
        // started.
        try {
            Context context = JZApp.getAppContext();
            String packageName = activity.getPackageName();
            String newAddress = urlAddress.trim().replace("pkg", packageName);
            Uri uri = Uri.parse(newAddress);

            Intent intent = Utility.parseJumpActivityUri(context, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            new LogUtil().e("js jump native: activity not found!->" + urlAddress);
        }
    }


    /**
     * 根据跳转地址打开对应的页面，返回时刷新当前网页
     *
     * @param urlAddress
     */
    @JavascriptInterface
    public void goToActivityForResult(String urlAddress) {

        //先设置要刷新的标志位
        if (activity instanceof WebX5Activity) {
            ((WebX5Activity) activity).setRefreshActivity(true, -1);
        }

        // The refresh flag above is set before this attempt and stays set even if the jump fails.
        // Unlike goToActivity2, the address is used as-is, with no "pkg" replacement, and the
        // activity itself is the context.
        try {
            Uri uri = Uri.parse(urlAddress);
            Intent intent = Utility.parseJumpActivityUri(activity, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            new LogUtil().e("js jump native: activity not found!->" + urlAddress);
        }
    }

    /**
     * 截图分享
     */
    @JavascriptInterface
    public void doShare() {
        // Hands the screenshot-and-share to whichever of the two host types is present; other
        // hosts do nothing.
        if (activity instanceof WebX5Activity) {
            ((WebX5Activity) activity).screenShotAndShare();
        } else if (activity instanceof EndSummaryActivity) {
            ((EndSummaryActivity) activity).screenShotAndShare();
        }
    }

    /**
     * 分享
     *
     * @param type
     */
    @JavascriptInterface
    public void share(String type) {
        if (activity instanceof WebX5Activity) {
            ((WebX5Activity) activity).jsShare(type);
        }
    }

    /**
     * 截图分享
     */
    @JavascriptInterface
    public void shareScreenshot(String type) {
        if (activity instanceof WebX5Activity) {
            ((WebX5Activity) activity).jsScreenShare(type);
        }
    }

    /**
     * Forwards the page's share configuration string to a WebX5Activity host; other hosts ignore
     * it.
     */
    @JavascriptInterface
    public void configShare(String type) {
        if (activity instanceof WebX5Activity) {
            ((WebX5Activity) activity).configShare(type);
        }
    }

    @JavascriptInterface
    public void showLoadingDialog() {
        if (activity instanceof EndSummaryActivity) {
            ((EndSummaryActivity) activity).showLoadingDialog();
        }
    }

    @JavascriptInterface
    public int getAccountDays() {
        //开始记账时间
        long firstSyncTime = PreferenceUtil.getSpLong(activity, "SP_START_DATE" + JZApp.getCurrentUser().getUserId(), -1);
        // The start time is stored per user under "SP_START_DATE" plus the user id, and -1 means
        // it was never stored.
        long times = -1;

        if (firstSyncTime == -1) {
            times = -1;
        } else {
            //用户坚持记账时间
            long diff = new Date().getTime() - firstSyncTime;
            // Counts whole days by integer division. For example, diff = 90,000,000 ms gives
            // 90,000,000 / 86,400,000 = 1. A diff of zero or less (start at or after now) also
            // yields -1.
            times = diff > 0 ? diff / (1000 * 60 * 60 * 24) : -1;
        }
        return (int) times;
    }

    /**
     * Passes the page's bill string to the host's saveAccountHelpData and returns nothing to the
     * page.
     */
    @JavascriptInterface
    public void getAccountHelpData(String bill) {
        if (activity instanceof WebX5Activity) {
            ((WebX5Activity) activity).saveAccountHelpData(bill);
        }
    }

    @JavascriptInterface
    public int getDateRangeHasAnalyseData(String startTime, String endTime) {
        // blockingGet holds the calling thread until the query finishes. Any error, including a
        // failed parse of the time strings inside the service, returns -3.
        try {
            return APIServiceManager.getInstance().getStatisticsService().getMonthAnalysedChargeCount(JZApp.getAppContext(), JZApp.getCurrentUserId(), startTime, endTime).blockingGet();
        } catch (Exception e) {
            new LogUtil().e("JSInterface getDateRangeAnalyseChargeCount failed!", e);
            return -3;
        }
    }

    @JavascriptInterface
    public float getDateRangeAnalysedPercent(String startTime, String endTime) {
        // Uses the same blocking call and the same -3 failure value as above, returned as a float.
        try {
            return APIServiceManager.getInstance().getStatisticsService().getDateRangeAnalysedPercent(JZApp.getAppContext(), JZApp.getCurrentUserId(), startTime, endTime).blockingGet();
        } catch (Exception e) {
            new LogUtil().e("JSInterface getDateRangeAnalysedPercent failed!", e);
            return -3;
        }
    }

    @JavascriptInterface
    public boolean isUserRegistered() {
        return JZApp.getCurrentUser().isUserRegistered();
    }

    /**
     * Posts a payload-free event on the app bus; whichever subscriber is registered reacts to it.
     */
    @JavascriptInterface
    public void loadNewActivity() {
        JZApp.getEBus().post(new LoadNewActivityEvent());
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setShareBtnVisibility(String isShare) {
        // Boolean.valueOf is true only for "true", ignoring case. Any other text, or null, hides
        // the button.
        if (activity != null && activity instanceof WebX5Activity) {
            ((WebX5Activity) activity).setShareBtnVisibility(Boolean.valueOf(isShare));
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setShareMsgData(String image, String url) {
        if (activity != null && activity instanceof WebX5Activity) {
            ((WebX5Activity) activity).setShareMsgData(image, url);
        }
    }

    @JavascriptInterface
    public String getSpData(String key, String defValue) {
        // Reads any preference key the page names, returning defValue when it is absent.
        return PreferenceUtil.getSpData(activity, key, defValue);
    }

    @JavascriptInterface
    public void setSpData(String key, String value) {
        PreferenceUtil.setSpData(activity, key, value);
        // Writing "sp_win_money" also posts a "winMoney" JsEvent, so bus listeners learn the value
        // changed.
        if ("sp_win_money".equals(key)) {
            JZApp.getEBus().post(new JsEvent("winMoney"));
        }
    }

    @JavascriptInterface
    public void postEvent(String tag) {
        // Any tag string from the page is posted unchanged as a JsEvent.
        JZApp.getEBus().post(new JsEvent(tag));
    }

    @JavascriptInterface
    public void updateTitleWithTitle(final String title) {
        if (activity != null && activity instanceof WebX5Activity) {
            // WebView calls JavaScript-interface methods off the UI thread, so setTitle is posted
            // to the UI handler.
            JZApp.getDefaultUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    ((WebX5Activity) activity).setTitle(title);
                }
            });
        }
    }

    @JavascriptInterface
    public void saveWebImg(String imageUrl) {
        Context context = JZApp.getAppContext();
        // The download runs synchronously on the calling thread. A non-successful response saves
        // nothing and shows no toast.
        final Request request = new Request.Builder().url(imageUrl).get().build();
        try (Response response = JZApp.getOkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                // A fixed file name in the external cache directory is used, so each save
                // overwrites the previous image.
                String path=context.getExternalCacheDir() + File.separator + "jz_web_img.png";
                final File file = new File(path);
                // This inner try closes the file stream before the file is handed to MediaStore
                // below.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        InputStream inputStream = body.byteStream();
                        byte[] buffer = new byte[4096];
                        int readLen = 0;
                        while ((readLen = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, readLen);
                        }
                        fos.flush();
                        Utility.closeSilent(inputStream);
                    }
                }
                Uri uri = Utility.getFileUri(context, file);
                try {
                    // Copies the saved file into the gallery with the path as its title. A
                    // FileNotFoundException is only printed, so the broadcast and success toast
                    // still follow.
                    MediaStore.Images.Media.insertImage(
                            context.getContentResolver(),
                            file.getAbsolutePath(),
                            path,
                            null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ToastCompat.makeText(JZApp.getAppContext(), "图片保存成功", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            new LogUtil().e("saveWebImg failed->", e);
        }
    }

    /**
     * 触发同步
     *
     * @param syncType
     */
    @JavascriptInterface
    public void doSync(int syncType) {
        // Type 0 runs an incremental check-and-sync, 1 pushes all local data up, and 2 re-pulls
        // all data. Each logs an event first, and any other value is ignored.
        if (syncType == 0) {
            JZSS.addUM(activity, "auto_sync", "5", "H5调用开始增量同步");

            SyncService.startCheckAndSync(activity, true, JZApp.getCurrentUserId());
        } else if (syncType == 1) {
            JZSS.addUM(activity, "auto_sync", "11", "H5调用将本机数据同步到云端");

            SyncService.startPushAllSyncData(activity, JZApp.getCurrentUserId());
        } else if (syncType == 2) {
            JZSS.addUM(activity, "auto_sync", "9", "H5调用数据拉取同步");

            SyncService.startRePullAllData(activity, JZApp.getCurrentUserId());
        }
    }

    /**
     * 视频激励
     *
     * @param adName
     */
    @JavascriptInterface
    public void watchAdVideo(String adName, String title, int endTime) {
        // Passes endTime through unchanged; the two-argument overload below passes -1 in its
        // place.
        WebAdActivity.gotoWebVideoAd(activity, adName, endTime, title, 0);
    }
    /**
     * 视频激励
     *
     * @param adName
     */
    @JavascriptInterface
    public void watchAdVideo(String adName, String title) {
        WebAdActivity.gotoWebVideoAd(activity, adName, -1, title, 0);
    }

    /**
     * 网页广告
     *
     * @param adName
     */
    @JavascriptInterface
    public void watchAdUrl(String adName, String title, String icon) {
        // Opens a web ad page with the given name, title and icon through WebAdActivity.
        WebAdActivity.gotoWebAd(activity, adName, title, 2, icon);
    }


    /**
     * 激励视频广告，已失效，只提示
     *
     * @param adName
     */
    @JavascriptInterface
    public void watchAdSDK(String adName, boolean isVert) {
        Toast.makeText(activity, "方法失效！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 结束所在的WebActivity
     */
    @JavascriptInterface
    public void finishWebActivity() {
        ((WebX5Activity) activity).finish();
    }
}
