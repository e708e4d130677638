/*
 * Builds ad configuration and ad request objects from device and app data, through a singleton
 * created with the first Context passed in. System services and a YKAggUtil helper are held by
 * soft references; when the garbage collector clears the helper, each public method re-runs init
 * with the caller's context before using it. Permission results are read again on every init run.
 */
package com.seldeno.sdk.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.seldeno.sdk.ads.models.bean.YKADSize;
import com.seldeno.sdk.ads.models.bean.YKAdsRequest;
import com.seldeno.sdk.core.managers.YeahkaADManager;
import com.seldeno.sdk.core.model.YKAdConfig;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.lang.ref.SoftReference;

public class YeahkaEntityGenerator {
    private static volatile YeahkaEntityGenerator instance;
    /**
     * Soft references let the system reclaim these under memory pressure; a cleared reference is
     * rebuilt the next time init runs.
     */
    private SoftReference<LocationManager> softReferenceLocationManager;
    private SoftReference<TelephonyManager> softReferenceTelephonyManager;
    private SoftReference<WindowManager> softReferenceWindowsManager;
    private SoftReference<YKAggUtil> aggUtilSoftReference;
    private DisplayMetrics displayMetrics;
    private int telephonyPermission;
    private int isAccessFineLocation;
    private int isAccessCoarseLocation;

    /**
     * Only the first call's context builds the instance; later contexts are used only when init
     * has to run again.
     */
    public static YeahkaEntityGenerator getInstance(Context context) {
        if (instance == null) {
            synchronized (YeahkaEntityGenerator.class) {
                if (instance == null) {
                    instance = new YeahkaEntityGenerator(context);
                }
            }
        }
        return instance;
    }

    private YeahkaEntityGenerator(Context context) {
        init(context);
    }

    private void init(Context context) {
        if (Log.isLoggable("yk_AD", Log.DEBUG)) {
            YeahkaLogUtil.d("Other SDK Version:1.0.3");
        }
        // Each holds PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, re-read on every init
        // run.
        this.telephonyPermission = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
        this.isAccessFineLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        this.isAccessCoarseLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
        // The location manager is fetched only when fine or coarse location is granted, so its
        // reference can stay null.
        if ((this.softReferenceLocationManager == null || this.softReferenceLocationManager.get() == null) &&
                (this.isAccessFineLocation == PackageManager.PERMISSION_GRANTED || this.isAccessCoarseLocation == PackageManager.PERMISSION_GRANTED)) {
            this.softReferenceLocationManager = new SoftReference((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        }
        if (this.softReferenceTelephonyManager == null || this.softReferenceTelephonyManager.get() == null) {
            this.softReferenceTelephonyManager = new SoftReference((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        }
        if (this.softReferenceWindowsManager == null || this.softReferenceWindowsManager.get() == null) {
            this.softReferenceWindowsManager = new SoftReference((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            // Display metrics are filled only when the window manager reference is rebuilt, so
            // they describe the display at that moment and are not refreshed otherwise.
            displayMetrics = new DisplayMetrics();
            this.softReferenceWindowsManager.get().getDefaultDisplay().getMetrics(displayMetrics);
        }
        if (this.aggUtilSoftReference == null || this.aggUtilSoftReference.get() == null) {
            // This is the only reference the public methods check to decide whether init must run
            // again.
            this.aggUtilSoftReference = new SoftReference(new YKAggUtil(context));
        }
    }


    public YKAdConfig getAdConfig(Context context, String adId, String adSource) {
        // merchantId and serviceId are read from YeahkaADManager at call time, so values set later
        // do not reach configs built earlier.
        YKAdConfig adConfig = new YKAdConfig(adId, adSource, YeahkaADManager.merchantId, YeahkaADManager.serviceId);
        if (aggUtilSoftReference.get() == null) {
            init(context);
        }
        // From Android 8.0 (API 26) the OAID is filled in, below that the IMEI, so exactly one of
        // the two is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            adConfig.oaid = YKAggUtil.getOaid(context);
        } else {
            adConfig.imei = YKAggUtil.getDeviceIMEI(context);
        }
        return adConfig;
    }

    public YKAdsRequest getAdsRequest(Context context, String adId, String adSource, YKADSize adSize) {
        if (aggUtilSoftReference.get() == null) {
            init(context);
        }
        YKAdsRequest request = null;
        try {
            // adSource must parse as a long; otherwise the NumberFormatException is logged and
            // null is returned. Quantity 1, gender 0 and a fixed MCC are sent with every request.
            request = new YKAdsRequest.Builder().setAppKey(adId).setAdId(Long.valueOf(adSource))
                    .setAppName(YKAggUtil.getAppName(context))
                    .setAppVersion(aggUtilSoftReference.get().getApplicationName(context.getPackageName(), context))
                    .setAppPackage(context.getPackageName())
                    .setQuantity(1)
                    .setGender(0)
                    .setMcc("10001")
                    .build();
        } catch (Exception e) {
            YeahkaLogUtil.e(e.getLocalizedMessage());
        }
        return request;
    }
}
