/*
 * Starts SDK initialization by sending a protobuf Request describing the app and device to the
 * init URL, then applies the Response to reporting settings and ad-platform setup. initSdk2 arms a
 * delayed fallback error, builds the request and sends it through HttpSender with an
 * InitResponseCallback, which calls back into handleResponse or reportFailure. Every path that
 * notifies the listener first checks the initialized flag and then sets it. So whichever path
 * reports first is heard, and a later one that sees the flag set stays silent.
 */
package com.solnotec.network;

import android.content.Context;

import com.evvolin.bean.DeviceIdBean;
import com.evvolin.bean.MobileBean;
import com.evvolin.data.daq.ABTest;
import com.evvolin.util.AndroidUtils;
import com.evvolin.util.ScreenUtil;
import com.evvolin.util.ULog;
import com.solnotec.UniteAdInitManger;
import com.solnotec.adadapter.init.InitManger;
import com.solnotec.bean.AdConstant;
import com.solnotec.pb.api.DeviceId;
import com.solnotec.pb.api.Request;
import com.solnotec.pb.api.Response;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK initialization: sends a protobuf Request to the init URL and parses the Response.
 */
public class SdkInitializer {
    /**
     * Used for sending, screen metrics, retry scheduling and platform init, and read by
     * InitResponseCallback to store lastInitTime.
     */
    Context context;
    /**
     * Per instance, so each create starts false; it is set just before the listener hears a
     * result.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Static copy of the last handled Response status, overwritten by handleResponse; starts at 1.
     */
    public static int status = 1;

    private SdkInitializer(Context context) {
        this.context = context;
    }

    public static SdkInitializer create(Context context) {
        return new SdkInitializer(context);
    }

    /**
     * Everything up to the send runs on the caller's thread. ignoreSelfProtect becomes the
     * callback's silent flag and only decides whether failure events are tracked.
     */
    public void initSdk2(final String appid, String key, final UniteLoadCallbackListener listener, final boolean ignoreSelfProtect) {
        try {
            ULog.eNoClassName("---------SDK initSdk ", " appid " + appid);

            AndroidUtils.setContext(context);

            // Both URLs are cleared on each start; reportUrl is filled again only when
            // handleResponse sees a collect module.
            UrlConfig.initUrl = "";
            UrlConfig.reportUrl = "";
            AdConstant.appId = appid;
            // Fallback: if no result has set the flag when this delayed task runs, it tracks
            // launch-fail code -809 and calls onError(-1, ""). After a success the flag makes it a
            // no-op.
            ThreadUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null && !initialized.get()) {
                            initialized.set(true);
                            Map<String, String> params = ReportParams.buildStatusWithCode("monitor_md_launch_fail",
                                    "-9999", "", "", "-809", "");
                            EventReporter.getInstance(AndroidUtils.getContext())
                                    .trackEvent("monitor_md", params);
                            listener.onError(-1, "");
                        }

                    } catch (Exception e) {
                        listener.onError(-1, "");
                        e.printStackTrace();
                    }
                }
            }, 5000);


            Request.App app = Request.App.newBuilder()
                    .setAppId(appid)
                    .setPackageName(AndroidUtils.getPackageName())
                    .setVersion(AndroidUtils.getVersionName())
                    .build();

            DeviceIdBean deviceIdBean = new DeviceIdBean();
            MobileBean mobileBean = new MobileBean();
            DeviceId didRequest = DeviceId.newBuilder()
                    .setImei(deviceIdBean.imei)
                    .setAid(deviceIdBean.android_id)
                    .setGaid(deviceIdBean.android_id_md5)
                    .setOaid(deviceIdBean.oaid)
                    .setMac(deviceIdBean.mac)
                    .setWifiMac(deviceIdBean.wifi_mac)
                    .setSsid(deviceIdBean.ssid)
                    .setImsi(deviceIdBean.imsi)
                    .build();
            Request.Device device = Request.Device.newBuilder()
                    .setDeviceType(mobileBean.device_type)
                    .setOsType(mobileBean.os_type)
                    .setOsVersion(mobileBean.os_version)
                    .setVendor(mobileBean.vendor)
                    .setModel(mobileBean.model)
                    .setHwMachine(mobileBean.hw_machine)
                    .setHwModel(mobileBean.hw_model)
                    .setLanguage(mobileBean.language)
                    .setConnType(mobileBean.conn_type)
                    .setScreenSize(Request.Size.newBuilder()
                            .setWidth(ScreenUtil.getInstance().getScreenWidth(context))
                            .setHeight(ScreenUtil.getInstance().getScreenHeight(context))
                            .build())
                    .setDpi(mobileBean.dpi)
                    .setDeviceName(mobileBean.device_name)
                    .setOrientation(mobileBean.orientation)
                    .setCarrierType(mobileBean.carrier_type)
                    .setCarrierCode(mobileBean.carrier_code)
                    .setCpuNum(mobileBean.cpu_num)
                    .setDiskCapacity(mobileBean.disk_capacity)
                    .setMemCapacity(mobileBean.mem_capacity)
                    .setBatteryPower(mobileBean.battery_power)
                    .setDid(didRequest)
                    .setStartupTime(mobileBean.startup_time)
                    .build();

            InitResponseCallback responseCallback;
            Request request;
            request = Request.newBuilder()
                    .setDevice(device)
                    .setApp(app)
                    .setSdkVersion("1.1.84")
                    .setTimestamp(System.currentTimeMillis() + "")
                    .build();
            responseCallback = new InitResponseCallback(this, ignoreSelfProtect, listener);

            // The init URL is derived from the key. The request goes out as serialized protobuf
            // bytes, and the reply comes back through responseCallback.
            String url = UrlConfig.buildInitUrl(key);
            HttpSender.send(context, url, request.toByteArray(), responseCallback);
        } catch (Exception e) {
            ULog.eNoClassName("-------init ", " Exception: " + e.getMessage());
            // An exception before the send, for example from a builder, is tracked with an empty
            // code unless ignoreSelfProtect is set, and the listener gets onError(-1, "") on the
            // UI thread.
            reportFailure(listener, "", e.getMessage(), ignoreSelfProtect);
            e.printStackTrace();
        }
    }

    /**
     * Shared failure path for rejected responses and exceptions. code and msg go only into the
     * monitor_md event, and the listener sees just onError(-1, ""), unlike InitErrorTask, which
     * passes the transport code and message through.
     */
    void reportFailure(final UniteLoadCallbackListener listener, String code, String msg, boolean ignoreSelfProtect) {
        if (!ignoreSelfProtect) {
            Map<String, String> params = ReportParams.buildStatusWithCode("monitor_md_launch_fail",
                    "-9999", "", "", code, "" + msg);
            EventReporter.getInstance(AndroidUtils.getContext())
                    .trackEvent("monitor_md", params);
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !initialized.get()) {
                    initialized.set(true);
                    listener.onError(-1, "");
                }
            }
        });
    }

    /**
     * Applies a successful Response. It stores the response on UniteAdInitManger, configures event
     * reporting, gathers per-platform app ids and keys from every strategy, and may initialize ad
     * platforms. It then tracks a success event and notifies onSuccess on the UI thread.
     * ignoreSelfProtect is not read here.
     */
    final void handleResponse(Response response, final UniteLoadCallbackListener listener, boolean ignoreSelfProtect) {
        UniteAdInitManger.getInstance().setResponse(response);
        if (response.getCollectModule() != null) {
            // The collect module's domain becomes the report URL and its status the reporting
            // mode. When a mode is present, its count sets the batch size and its times value
            // starts the periodic retry scheduler.
            UrlConfig.reportUrl = response.getCollectModule().getDomain();
            EventReporter.reportMode = response.getCollectModule().getStatus();
            if (response.getCollectModule().getMode() != null) {
                EventReporter.maxBatchSize = response.getCollectModule().getMode().getCount();
                RetryScheduler.getInstance(context).startPeriodic(response.getCollectModule().getMode().getTimes());
            }
        }
        status = response.getStatus();

        // Both maps are keyed by the platform id as a decimal string. Waterfall sources are put
        // before bidding ones, and strategies in order, so a later entry for the same platform
        // wins. For example, waterfall platform 3 with app id a followed by bidding platform 3
        // with app id b leaves "3" mapped to b.
        HashMap<String, String> appIdMap = new HashMap();
        HashMap<String, String> appKeyMap = new HashMap();

        for (int i = 0; i < response.getStrategyCount(); i++) {
            for (SdkConfig adsource : response.getStrategy(i).getWaterfallAdSourcesList()) {
                appIdMap.put(adsource.getPlatformId() + "", adsource.getAppId());
            }
            for (SdkConfig adsource : response.getStrategy(i).getBiddingAdSourcesList()) {
                appIdMap.put(adsource.getPlatformId() + "", adsource.getAppId());
            }
            for (SdkConfig adsource : response.getStrategy(i).getWaterfallAdSourcesList()) {
                appKeyMap.put(adsource.getPlatformId() + "", adsource.getKeywords1());
            }
            for (SdkConfig adsource : response.getStrategy(i).getBiddingAdSourcesList()) {
                appKeyMap.put(adsource.getPlatformId() + "", adsource.getKeywords1());
            }

            // One A/B entry per ad type, built from the strategy's test id and AB value; a later
            // strategy with the same ad type replaces the earlier one in the static map.
            ABTest abTest = ABTest.newBuilder()
                    .setId(response.getStrategy(i).getTestId() + "")
                    .setValue(response.getStrategy(i).getAB())
                    .build();
            EventReporter.abTestMap.put(response.getStrategy(i).getAdType() + "", abTest);
        }

        // Platforms are initialized only while this static flag is false. A second successful init
        // still updates reporting and A/B data but keeps the first id and key maps.
        if (!UniteAdInitManger.initialized) {
            InitManger.getInstance(context).initSdk(appIdMap, appKeyMap);
            UniteAdInitManger.initialized = Boolean.TRUE;
        }

        Map<String, String> params = ReportParams.buildStatusWithCode("monitor_md_launch_succ",
                "-9999", "", "", "-777", "");
        EventReporter.getInstance(AndroidUtils.getContext())
                .trackEvent("monitor_md", params);

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !initialized.get()) {
                    initialized.set(true);
                    listener.onSuccess();
                }
            }
        });
    }
}
