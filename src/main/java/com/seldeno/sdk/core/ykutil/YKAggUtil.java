package com.seldeno.sdk.core.ykutil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.seldeno.sdk.ads.models.YKClickReportEvent;
import com.seldeno.sdk.ads.models.YKVec2;
import com.seldeno.sdk.core.constants.YKAdConstants;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 聚合 SDK 工具：清单 meta-data 配置、应用信息、设备信息、图片下载与监测链接宏替换
 */
public class YKAggUtil {

    private static Context appContext;

    public YKAggUtil(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getAppContext() {
        return appContext;
    }

    /**
     * 包名 pkg 的应用名
     */
    public String getApplicationName(String pkg, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            YeahkaLogUtil.e(e.getMessage());
            return null;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private static Bundle getMetaData(Context context) {
        appContext = context.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * 清单 meta-data AGG_CHANNEL 给出的渠道名
     */
    public static String getChannelName(Context context) {
        Object channel = getMetaData(context).get(YKAdConstants.CHANNEL_NAME_KEY);
        return channel == null ? null : String.valueOf(channel);
    }

    /**
     * 键名含 keyWords 的全部清单 meta-data 值，如 AdChannel_* 给出的各渠道模块管理类
     */
    public static List<String> getConfigValueByKeyWords(Context context, String keyWords) {
        List<String> values = new ArrayList<>();
        Bundle metaData = getMetaData(context);
        for (String key : metaData.keySet()) {
            if (key.contains(keyWords) && metaData.get(key) != null) {
                values.add(String.valueOf(metaData.get(key)));
            }
        }
        return values;
    }

    /**
     * 下载并解码图片，失败时返回 null
     */
    public static Bitmap createBitmap(String url) {
        if (YKStringUtil.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url.trim()).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            YeahkaLogUtil.e("createBitmap " + url + " : " + e);
            return null;
        }
    }

    /**
     * 下载图片并缩放到 width x height 像素；尺寸不大于 0 时保持原图
     */
    public static Bitmap createBitmap(String url, int width, int height) {
        Bitmap bitmap = createBitmap(url);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * OAID 由移动安全联盟的 SDK 提供，本应用未集成，取不到时为空
     */
    public static String getOaid(Context context) {
        return "";
    }

    /**
     * IMEI，需要 READ_PHONE_STATE 权限，没有权限或取不到时为空
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static Integer getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 替换监测链接里的宏：__DOWN_X__ __DOWN_Y__ __UP_X__ __UP_Y__ 为按下、抬起座标，
     * __WIDTH__ __HEIGHT__ 为广告视图宽高，__RESP_TS__ __CLICK_TS__ 为响应、点击时间；没有的值替换为空
     */
    public static String replaceOne(String url, YKClickReportEvent event) {
        if (url == null || event == null) {
            return url;
        }
        YKVec2 down = event.getDownPoint();
        YKVec2 up = event.getUpPoint();
        return url.replace("__DOWN_X__", down == null ? "" : String.valueOf(down.x))
                .replace("__DOWN_Y__", down == null ? "" : String.valueOf(down.y))
                .replace("__UP_X__", up == null ? "" : String.valueOf(up.x))
                .replace("__UP_Y__", up == null ? "" : String.valueOf(up.y))
                .replace("__WIDTH__", String.valueOf(event.getWidth()))
                .replace("__HEIGHT__", String.valueOf(event.getHeight()))
                .replace("__RESP_TS__", event.getRespTimestamp() == null ? "" : event.getRespTimestamp())
                .replace("__CLICK_TS__", event.getClickTimeStamp() == null ? "" : event.getClickTimeStamp());
    }

    public static String[] replaceClickEvents(String[] urls, YKClickReportEvent event) {
        String[] result = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            result[i] = replaceOne(urls[i], event);
        }
        return result;
    }

    public static List<String> replaceClickEvents(List<String> urls, YKClickReportEvent event) {
        List<String> result = new ArrayList<>();
        for (String url : urls) {
            result.add(replaceOne(url, event));
        }
        return result;
    }
}
