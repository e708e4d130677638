/*
 * Starts the ad platform adapters that have an app id configured, at most once per singleton
 * instance. initSdk walks a fixed list of SdkConfig.Platform keys and calls the matching private
 * initializer for each non-null id in appIdMap. Every initializer follows the same path. It
 * returns if SDKStatus says the platform cannot load; otherwise it builds AdParams2, loads an
 * adapter class by name and instantiates it as a BaseInitAdapter. It then calls init and reports a
 * status_md_sdk_launch event with its own code string. Failures are logged and swallowed per
 * platform, so one failing adapter does not stop the rest.
 */
package com.solnotec.adadapter.init;

import android.content.Context;

import com.evvolin.util.AndroidUtils;
import com.evvolin.util.ULog;
import com.solnotec.UniteAdInitManger;
import com.solnotec.adadapter.AdParams2;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.bean.SDKStatus;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.pb.api.SdkConfig;

import java.util.HashMap;

/**
 * Shared by all callers through getInstance. The stored context is used for every launch event and
 * by the initializers that do not read a static context.
 */
public class InitManger {
    private static InitManger instance;
    private Context context;
    /**
     * Set at the start of initSdk, before any platform starts. A second call therefore returns at
     * once, even if every initializer in the first call failed.
     */
    private boolean initialized = false;

    private InitManger(Context context) {
        this.context = context;
    }

    /**
     * Unlike the other initializers, this one passes a callback to init, but both of its methods
     * are empty, so success or error changes nothing here.
     */
    private void initUbix(String appId) {
        try {
            // Returning here skips both the adapter init and the launch event for this platform.
            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.UBIX)) {

                return;
            }
            AdParams2 initParams = new AdParams2.Builder()
                    .appId(appId)
                    .appName(AndroidUtils.getAppName())
                    .appSecret("YOUR_APP_SECRET")
                    .appToken("YOUR_APP_TOKEN")
                    .debug(true)
                    .allowDownload(true)
                    .build();
            // The adapter is looked up by class name at run time, so a build without that class
            // throws ClassNotFoundException, which the catch below logs. newInstance also needs an
            // accessible no-arg constructor.
            Class<?> clazz = Class.forName("com.solnotec.splash.UbixInitAdapter");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            baseInitAdapter.init(context, initParams, new InitCallbackListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(ErrorInfo errorInfo) {

                }
            });

            // Tracked as soon as init returns without throwing, whatever the callback later
            // reports, with this platform's fixed code passed to buildSuccessParams.
            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "5"));
        } catch (Exception e) {
            // Catching Exception also covers a ClassCastException when the loaded class is not a
            // BaseInitAdapter. Nothing is rethrown, so initSdk moves on to the next platform.
            ULog.e("--------initKS e " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initJingmei(String appId) {
        try {
            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.JINGMEI)) {

                return;
            }
            AdParams2 initParams = new AdParams2.Builder()
                    .appId(appId)
                    .debug(true)
                    .build();
            Class<?> clazz = Class.forName("com.solnotec.d.e.a");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            // Passes UniteAdInitManger.appContext rather than the stored context, and a null
            // callback, so the outcome of init is not observed.
            baseInitAdapter.init(UniteAdInitManger.appContext, initParams, null);

            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "4"));
        } catch (Exception e) {
            ULog.e("--------initJD e " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initKuaishou(String appId) {
        try {
            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.KUAISHOU)) {

                return;
            }
            AdParams2 initParams = new AdParams2.Builder()
                    .appId(appId)
                    .appName(AndroidUtils.getAppName())
                    .appSecret("YOUR_APP_SECRET")
                    .appToken("YOUR_APP_TOKEN")
                    .debug(true)
                    .allowDownload(true)
                    .build();
            Class<?> clazz = Class.forName("com.solnotec.d.f.b");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            baseInitAdapter.init(context, initParams, null);
            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "3"));
        } catch (Exception e) {
            ULog.e("--------initKS e " + e.getMessage());
            e.printStackTrace();
        }
    }


    private void initPangle(String appId) {
        try {
            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.PANGLE)) {

                return;
            }
            ULog.e("---------initTT " + appId + " 6");
            AdParams2 initParams = new AdParams2.Builder()
                    .appId(appId)
                    .appName(AndroidUtils.getAppName())
                    .appSecret("YOUR_APP_SECRET")
                    .appToken("YOUR_APP_TOKEN")
                    .debug(true)
                    .allowDownload(true)
                    .build();
            Class<?> clazz = Class.forName("com.solnotec.pangle.PangleInitAdapter");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            // Reads the static AndroidUtils.context. initGdt assigns that field, but initSdk runs
            // initGdt after this method, initBaidu and initHuawei. These three therefore get
            // whatever value the field held before initSdk began, and moving initGdt earlier would
            // change that.
            baseInitAdapter.init(AndroidUtils.context, initParams, null);
            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "1"));
        } catch (Exception e) {
            ULog.e("--------initTT e " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initBaidu(String appId) {
        try {
            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.BAIDU)) {

                return;
            }
            AdParams2 initParams = new AdParams2.Builder()
                    .appId(appId)
                    .appName(AndroidUtils.getAppName())
                    .appSecret("YOUR_APP_SECRET")
                    .appToken("YOUR_APP_TOKEN")
                    .debug(true)
                    .allowDownload(true)
                    .build();
            Class<?> clazz = Class.forName("com.solnotec.d.b.d");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            baseInitAdapter.init(AndroidUtils.context, initParams, null);
            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "6"));
        } catch (Exception e) {
            ULog.e("--------initKS e " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The second value comes from appKeyMap and is passed on as appSecret. It is null when
     * appKeyMap has no entry for the platform and reaches the adapter unchecked.
     */
    private void initSigmob(String appId, String appKey) {
        try {
            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.SIGMOB)) {

                return;
            }
            AdParams2 initParams = new AdParams2.Builder()
                    .appId(appId)
                    .appSecret(appKey)
                    .build();
            Class<?> clazz = Class.forName("com.solnotec.sigmob.SigmobInitAdapter");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            baseInitAdapter.init(context, initParams, null);
            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "8"));
        } catch (Exception e) {
            ULog.e("--------initSigmob e " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initHuawei(String appId) {
        try {
            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.HUAWEI)) {

                return;
            }
            AdParams2 initParams = appId != null ? new AdParams2.Builder().appId(appId).build() : new AdParams2.Builder().appId("UNKNOWN").build();
            Class<?> clazz = Class.forName("com.solnotec.d.d.a");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            baseInitAdapter.init(AndroidUtils.context, initParams, null);
            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "9"));
        } catch (Exception e) {
            ULog.e("--------inithuawei e " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initGdt(String appId) {
        try {
            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.GDT)) {

                return;
            }
            // Overwrites the shared static AndroidUtils.context with this manager's context before
            // init, which affects any later reader of that field.
            AndroidUtils.context = context;
            AdParams2 initParams = new AdParams2.Builder()
                    .appId(appId)
                    .build();
            Class<?> clazz = Class.forName("com.solnotec.d.c.a");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            baseInitAdapter.init(context, initParams, null);
            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "2"));
        } catch (Exception e) {
            ULog.e("--------initKS e " + e.getMessage());
            e.printStackTrace();
        }
    }
    private void initAdHub(String appId) {
        try {

            if (!SDKStatus.isPlatformCanload(SdkConfig.Platform.ADHUB)) {

                return;
            }

            AdParams2 initParams = new AdParams2.Builder()
                    .appId(appId)
                    .debug(true)
                    .build();
            Class<?> clazz = Class.forName("com.solnotec.d.a.a");
            BaseInitAdapter baseInitAdapter = (BaseInitAdapter) clazz.newInstance();
            baseInitAdapter.init(UniteAdInitManger.appContext, initParams, null);

            EventReporter.getInstance(context).trackEvent("status_md_sdk_launch", ReportParams.buildSuccessParams(initParams, "10"));
        } catch (Exception e) {
            ULog.e("--------initAdHub e " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation under the class lock. Only the first caller's context is stored;
     * context arguments on later calls are ignored.
     */
    public static InitManger getInstance(Context context) {
        if (instance == null) {
            synchronized (InitManger.class) {
                if (instance == null) {
                    instance = new InitManger(context);
                }
            }
        }
        return instance;
    }


    /**
     * appIdMap must be non-null, since its toString is logged before any check. Keys are the
     * string form of SdkConfig.Platform constants, and a missing or null value skips that
     * platform. Initializers are called one after another on the calling thread, in the order
     * below.
     */
    public void initSdk(HashMap<String, String> appIdMap, HashMap<String, String> appKeyMap) {
        ULog.eNoClassName("---------initSdk   appIdMap:", "" + appIdMap.toString());
        if (initialized) return;
        initialized = true;

        // Example: if only ""+SdkConfig.Platform.GDT maps to "123", every branch but the GDT one
        // is skipped and initGdt("123") runs alone, still subject to its own SDKStatus check.
        if (appIdMap.get("" + SdkConfig.Platform.UBIX) != null) {
            initUbix(appIdMap.get("" + SdkConfig.Platform.UBIX));
        }
        if (appIdMap.get("" + SdkConfig.Platform.JINGMEI) != null) {
            initJingmei(appIdMap.get("" + SdkConfig.Platform.JINGMEI));
        }
        if (appIdMap.get("" + SdkConfig.Platform.KUAISHOU) != null) {
            initKuaishou(appIdMap.get("" + SdkConfig.Platform.KUAISHOU));
        }

        if (appIdMap.get("" + SdkConfig.Platform.PANGLE) != null) {
            initPangle(appIdMap.get("" + SdkConfig.Platform.PANGLE));
        }

        if (appIdMap.get("" + SdkConfig.Platform.BAIDU) != null) {
            initBaidu(appIdMap.get("" + SdkConfig.Platform.BAIDU));
        }

        if (appIdMap.get("" + SdkConfig.Platform.SIGMOB) != null) {
            // appKeyMap is read only here, and only when a SIGMOB id exists, so it may be null
            // otherwise.
            initSigmob(appIdMap.get("" + SdkConfig.Platform.SIGMOB), appKeyMap.get("" + SdkConfig.Platform.SIGMOB));
        }
        if (appIdMap.get("" + SdkConfig.Platform.HUAWEI) != null) {
            initHuawei(appIdMap.get("" + SdkConfig.Platform.HUAWEI));
        }
        if (appIdMap.get("" + SdkConfig.Platform.GDT) != null) {
            initGdt(appIdMap.get("" + SdkConfig.Platform.GDT));
        }
        if (appIdMap.get("" + SdkConfig.Platform.ADHUB) != null) {
            initAdHub(appIdMap.get("" + SdkConfig.Platform.ADHUB));
        }
    }


}
