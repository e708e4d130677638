/*
 * Holds SDK-wide configuration and device identifiers in one singleton that is built on first use.
 * Host code can set each value through a setter. The getters for android_id, IMEI, IMSI, MAC
 * address and OAID read from the device only when the stored field is empty. The android_id, IMEI
 * and IMSI reads are gated by the crp flag. The application context is found by reflection on
 * platform classes, so no context is passed in. The class extends PhoneStateProvider and overrides
 * each of its getters with the stored value or a freshly read one.
 */
package com.syvaren.sdk.client;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvaren.sdk.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Describe: 配置辅助类
 */

public class ConfigHelper extends PhoneStateProvider {

    public static final String TAG = "PIJ-Config";
    /**
     * This static field is set by calling getSDKPackageName during class initialisation.
     * PijAdLoader builds its reflective factory lookup from it.
     */
    public static String PKG = getSDKPackageName();
    public static int V_CODE = 2251;
    public static String V_NAME = "2.2.5-1";
    /**
     * Limits how many MAC lookups getMacAddress starts. Each finished lookup decrements it,
     * whether or not it found an address.
     */
    public final AtomicInteger c = new AtomicInteger(5); // mac 剩余获取次数
    public final Context mContext;
    public String ie; // imei
    public String aid; // android_id
    /**
     * volatile because the background lookup thread writes it and callers of getMacAddress read
     * it.
     */
    public volatile String mac;
    public String is; // imsi
    public String cid; // customId
    public String oi; // oaid
    /**
     * lat and lon default to 0.0 and change only through setLatitude and setLongitude.
     */
    public double lat;
    public double lon;
    /* 应用信息 */
    public String n; // 应用名
    public String t; // token
    /* 可读取 */
    public boolean crp; // 可读取手机状态
    public boolean crl; // 可读取地址信息
    /* 可控制 */
    public boolean d; // debug
    public boolean s; // 支持多进程
    public boolean m; // 安全模式
    /* 标记 */
    public String bm; // bootMark
    public String um; // updateMark

    /**
     * Sets these defaults: empty name, token and marks; debug and multi-process off; crp, crl and
     * m on. The constructor is private and reached only through the holder, so it runs on the
     * first getInstance call. mContext is resolved once, by getAppContext, and is null if both
     * reflective lookups fail.
     */
    private ConfigHelper() {
        // 基本信息
        n = "";
        t = "";
        d = false;
        s = false; // 不支持多进程
        crp = true; // 可以读取手机状态
        crl = true; // 可以读取地址信息
        m = true; // 默认使用安全模式
        // 标记
        bm = "";
        um = "";
        // 上下文
        mContext = getAppContext();
    }

    /**
     * Get the context of this application.
     *
     * @return the Application Context.
     */
    public static Context getAppContext() {
        Application application = null;
        try {
            // Tries ActivityThread.currentApplication first, then AppGlobals.getInitialApplication
            // if that throws or returns null. Each failure is printed, and null is returned when
            // both fail.
            final Class<?> activityThread = Class.forName("android.app.ActivityThread");
            final Method currentApplication = activityThread.getMethod("currentApplication");
            application = (Application) currentApplication.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (application == null) {
            try {
                final Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                final Method getInitialApplication = appGlobals.getMethod("getInitialApplication");
                application = (Application) getInitialApplication.invoke(null, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    public static ConfigHelper getInstance() {
        return ConfigHelperHolder.INSTANCE;
    }

    /**
     * 获取 mac 地址
     *
     * @param context context
     * @return mac 地址
     */
    public static String getMacDefault(Context context) {
        String mac = "";
        try {
            // Any failure, including a null WifiManager or null connection info, is swallowed and
            // the empty default is returned. A non-empty result is upper-cased.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase(Locale.ENGLISH);
            }
        } catch (Throwable getMacException) {
        }
        return mac;
    }

    public static String getMacFromHardware() {
        String mac = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (in any case) is read. If no interface has that
                // name, the empty string is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A null hardware address returns empty straight away instead of going on to
                    // other interfaces.
                    return "";
                }
                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon. Six bytes give 18
                    // characters, and removing the trailing colon below leaves 17.
                    macText.append(String.format("%02X:", b));
                }
                if (!TextUtils.isEmpty(macText)) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                mac = macText.toString();
                return mac;
            }
        } catch (Throwable getMacFromHardwareException) {
        }
        return mac;
    }

    public static String getMacSerial() {
        String macSerial = "";
        try {
            // A file with no lines makes readLine return null, so null is returned rather than
            // empty. Any failure leaves the empty default.
            FileInputStream fis = new FileInputStream("/sys/class/net/wlan0/address");
            InputStreamReader isr = new InputStreamReader(fis);
            // Only the first line of the file is read. The reader is closed afterwards.
            BufferedReader br = new BufferedReader(isr);
            try {
                macSerial = br.readLine();
            } finally {
                br.close();
            }
        } catch (Throwable ex) {
        }
        return macSerial;
    }

    public static String getSDKPackageName() {
        return "com.syvaren.sdk";
    }

    @Override
    public boolean canReadLocation() {
        return crl;
    }

    // -------------------------------------- 权限 --------------------------------------
    @Override
    public boolean canReadPhoneState() {
        return crp;
    }

    // -------------------------------------- android_id --------------------------------------
    @Override
    public String getAndroidId() {
        // Reads from the device only when crp allows it and no value is stored. A null result is
        // turned into an empty string, so this getter never returns null.
        if (crp && TextUtils.isEmpty(aid)) {
            aid = getPhoneAndroidId(mContext);
        }
        return aid == null ? "" : aid;
    }

    /**
     * 获取应用名
     *
     * @return <br>应用名
     */
    public String getAppName() {
        // The name is cached in n after the first successful lookup. A string-resource label is
        // preferred, and the package manager's loaded label is used otherwise. A failure leaves n
        // unchanged, so an empty name triggers a new attempt on the next call.
        if (TextUtils.isEmpty(n)) {
            try {
                PackageManager mPackageManager = mContext.getPackageManager();
                PackageInfo mPackageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
                int labelRes = mPackageInfo.applicationInfo.labelRes;
                n = labelRes != 0 ? mContext.getResources().getString(labelRes)
                        : mPackageInfo.applicationInfo.loadLabel(mPackageManager).toString();
            } catch (Throwable getAppNameFailed) {
            }
        }
        return n;
    }

    public String getBootMark() {
        return bm;
    }

    @Override
    public String getCustomId() {
        return cid;
    }

    // -------------------------------------- imei --------------------------------------
    @Override
    public String getImei() {
        if (crp && TextUtils.isEmpty(ie)) {
            ie = getPhoneImei(mContext);
            // Below Android 10 the warning is logged every time a read is attempted, whatever the
            // read returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                LogUtils.e(TAG, "IMEI为空，可能会影响广告填充，从而影响广告收益，如可获取，建议传值！");
            }
        }
        return ie == null ? "" : ie;
    }

    // -------------------------------------- imsi --------------------------------------
    @Override
    public String getImsi() {
        if (crp && TextUtils.isEmpty(is)) {
            is = getPhoneImsi(mContext);
        }
        return is == null ? "" : is;
    }

    @Override
    public double getLatitude() {
        return lat;
    }

    @Override
    public double getLongitude() {
        return lon;
    }

    // -------------------------------------- mac address --------------------------------------
    @Override
    public String getMacAddress() {
        // The lookup runs on a one-shot single-thread executor and this method returns at once.
        // The call that starts a lookup can therefore still return the old, empty value, and a
        // later call sees the result through the volatile field. No new lookup starts once c
        // reaches 0, for example after five finished attempts.
        if (TextUtils.isEmpty(mac) && c.get() > 0) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    mac = getPhoneMac(mContext);
                    c.decrementAndGet();
                }
            });
            // shutdown lets the queued task run and then ends the thread.
            executor.shutdown();
        }
        return mac == null ? "" : mac;
    }

    // -------------------------------------- oaid --------------------------------------
    @Override
    public String getOaid() {
        // Unlike the IMEI, IMSI and android_id reads, this read is not gated by crp. The warning
        // is logged whenever the stored value was empty, before the new value is checked.
        if (TextUtils.isEmpty(oi)) {
            oi = getPhoneOaid();
            LogUtils.e(TAG, "oaid为空，可能会影响广告填充，从而影响广告收益，建议传值！");
        }
        return oi == null ? "" : oi;
    }

    public String getPhoneAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable getAndroidIdFailed) {
            return "";
        }
    }

    public String getPhoneImei(Context context) {
        // Returns empty from Android 10 on. Below that it uses getImei from Android 8 and
        // getDeviceId on earlier versions.
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
        } catch (Throwable getImeiException) {
        }
        return imei;
    }

    public String getPhoneImsi(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSubscriberId();
        } catch (Throwable getImsiFailed) {
            return "";
        }
    }

    public String getPhoneMac(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }
        // Picks the source by API level: WifiManager below Android 6.0, and only when crp is set;
        // the sysfs file on 6.x; and the wlan0 network interface from 7.0 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return crp ? getMacDefault(context) : mac;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getMacSerial();
        } else {
            return getMacFromHardware();
        }
    }

    public String getPhoneOaid() {
        if (TextUtils.isEmpty(oi)) {
            // The do/while(false) runs once. break leaves after a successful InitSdk call, and any
            // failure falls out silently.
            do {
                try {
                    try {
                        // Only a RuntimeException is ignored here. An UnsatisfiedLinkError is an
                        // Error, so it reaches the outer catch and ends the attempt.
                        System.loadLibrary("msaoaidsec");
                    } catch (RuntimeException e) {
                    }
                    String idCls = "com.bun.miitmdid.interfaces.IIdentifierListener";
                    Class<?> iCallbackCls = Class.forName(idCls);
                    String mdidCls = "com.bun.miitmdid.core.MdidSdkHelper";
                    Class<?> mdSdkClass = Class.forName(mdidCls);
                    Object mdidSdkHelper = mdSdkClass.newInstance();
                    try {
                        Method setGlobalTimeout = mdSdkClass.getDeclaredMethod("setGlobalTimeout", long.class);
                        setGlobalTimeout.setAccessible(true);
                        // Sets a 5000 ms timeout through an optional setGlobalTimeout method. If
                        // that method is missing or fails, the error is ignored.
                        setGlobalTimeout.invoke(mdidSdkHelper, 5 * 1000);
                    } catch (Throwable setGlobalTimeoutFailed) {
                    }
                    Method initSdk = mdSdkClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, iCallbackCls);
                    initSdk.setAccessible(true);
                    // The callback is a dynamic proxy of the listener interface found by
                    // reflection. It reacts to any method whose name contains "Support". For each
                    // argument whose first interface name contains "IdSupplier", it stores the
                    // result of getOAID in oi.
                    Object proxyCallback = Proxy.newProxyInstance(iCallbackCls.getClassLoader(), new Class<?>[]{iCallbackCls}, new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                if (method.getName().contains("Support")) {
                                    if (args != null && args.length > 0) {
                                        for (Object idSupplierObject : args) {
                                            Class<?>[] classes = idSupplierObject.getClass().getInterfaces();
                                            if (classes[0].getName().contains("IdSupplier")) {
                                                Method getOaid = classes[0].getDeclaredMethod("getOAID");
                                                getOaid.setAccessible(true);
                                                oi = (String) getOaid.invoke(idSupplierObject);
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable invokeException) {
                            }
                            // Every call to the proxy returns null.
                            return null;
                        }
                    });
                    // The identifier arrives only through the callback. oi therefore holds
                    // whatever the callback has stored by the time this method returns, which may
                    // be null.
                    initSdk.invoke(mdidSdkHelper, mContext, true, proxyCallback);
                    break;
                } catch (Throwable getOAIDFailed) {
                }
            } while (false);

        }
        return oi;
    }

    public String getToken() {
        return t;
    }

    public String getUpdateMark() {
        return um;
    }

    public boolean isDebug() {
        return d;
    }

    public boolean isSafeMode() {
        return m;
    }

    public void setAndroidId(String androidId) {
        this.aid = androidId;
    }

    public void setAppName(String appName) {
        this.n = appName;
    }

    public void setBootMark(String bootMark) {
        this.bm = bootMark;
    }

    public void setCanReadLocation(boolean canReadLocation) {
        this.crl = canReadLocation;
    }

    public void setCanReadPhoneState(boolean canReadPhoneState) {
        this.crp = canReadPhoneState;
    }

    public void setCustomId(String customId) {
        this.cid = customId;
    }

    public void setDebug(boolean isDebug) {
        this.d = isDebug;
    }

    public void setImei(String imei) {
        this.ie = imei;
    }

    public void setImsi(String imsi) {
        this.is = imsi;
    }

    public void setLatitude(double latitude) {
        this.lat = latitude;
    }

    public void setLongitude(double longitude) {
        this.lon = longitude;
    }

    public void setMacAddress(String mac) {
        this.mac = mac;
    }

    public void setOaid(String oaid) {
        this.oi = oaid;
    }

    public void setSafeMode(boolean safeMode) {
        this.m = safeMode;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.s = supportMultiProcess;
    }

    public void setToken(String token) {
        this.t = token;
    }

    public void setUpdateMark(String updateMark) {
        this.um = updateMark;
    }

    public boolean supportMultiProcess() {
        return s;
    }

    private static class ConfigHelperHolder {
        /**
         * The class initialiser creates INSTANCE once, on first access, even when several threads
         * call getInstance for the first time together.
         */
        private static final ConfigHelper INSTANCE = new ConfigHelper();
    }

}
