/*
 * Builds the device report payload and parses the server's reply to it. The constructor collects
 * hardware identifiers only while no mjid is stored, so once the server has assigned one, later
 * reports carry mostly app and config fields. ROM name and version are also sent whenever the
 * stored ROM version differs from the current one, and the new version is saved so the next
 * instance sees no change. parseJson handles the reply: it stores the returned mjid and a flag
 * telling whether device data should be sent again.
 */
package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.config.SdkInfo;
import com.renrimex.mjadsdk.util.DeviceInfoHelper;
import com.renrimex.mjadsdk.util.PrefsHelper;

import java.util.Random;

import org.json.JSONObject;

/**
 * 设备信息数据
 */

public class DeviceInfoModel {
    public long time;
    public String mjid;
    public String imei;
    public String mac;
    public String androidId;
    public String model;
    public String os;
    public String brand;
    public String oaid;
    public String ua;
    public String channel;
    public String appv;
    public String appvStr;
    public String sdkv;
    public String appId;
    public String rom;
    public String romV;
    public String hash;
    public String hashInt;

    /**
     * A generator for each instance, used only by getRandom to fill the non-flag digits of
     * hashInt.
     */
    Random random = new Random();

    public DeviceInfoModel() {
        mjid = PrefsHelper.getInstance().getString("key_ad_mjid");
        time = System.currentTimeMillis();
        // isTrimEmpty treats null, empty and whitespace-only ids alike, so each of these counts as
        // a device with no assigned id.
        if (StringUtils.isTrimEmpty(mjid)) {
            imei = DeviceInfoHelper.getInstance().getImei();
            mac = DeviceInfoHelper.getInstance().getMac();
            androidId = DeviceInfoHelper.getInstance().getAndroidId();
            model = DeviceInfoHelper.getInstance().getModel();
            os = DeviceInfoHelper.getInstance().getOs();
            brand = DeviceInfoHelper.getInstance().getBrand();
            oaid = PrefsHelper.getInstance().getString("key_app_oaid");
            ua = DeviceInfoHelper.getInstance().getUa();
            rom = RomUtils.getRomInfo().getName();
            romV = RomUtils.getRomInfo().getVersion();
        }

        // This check runs whatever the mjid state, so a ROM upgrade on a registered device still
        // fills rom and romV. Saving romV right away means the same upgrade is reported only by
        // the first instance that sees it.
        String romOld = PrefsHelper.getInstance().getString("key_rom_version");
        if (!romOld.equals(RomUtils.getRomInfo().getVersion())) {//不同
            LogUtils.d("rom not same.. " + romOld + " ,,, " + RomUtils.getRomInfo().getVersion());
            rom = RomUtils.getRomInfo().getName();
            romV = RomUtils.getRomInfo().getVersion();
            PrefsHelper.getInstance().putString("key_rom_version", romV);
        }
        channel = PrefsHelper.getInstance().getString("key_app_channel");
        appv = DeviceInfoHelper.getInstance().getAppVersionCode() + "";
        appvStr = DeviceInfoHelper.getInstance().getAppVersionName();
        sdkv = SdkInfo.SDK_VERSION + "";
        appId = PrefsHelper.getInstance().getString("key_app_id");
        hash = PrefsHelper.getInstance().getString("key_config_hash");
        // The first six digits are each 1 when their check is true: app debuggable, debugging
        // enabled, VPN, emulator, root, developer settings. Otherwise each is a random digit that
        // is never 1, so a 1 in a position means that check was true. The network type's enum
        // ordinal is appended last. Example: a rooted device with every other check false could
        // yield 3,0,7,4,1,9 followed by the ordinal.
        hashInt = (AppUtils.isAppDebug() ? 1 : getRandom()) +
                "" + (DeviceInfoHelper.getInstance().isDebugEnabled() ? 1 : getRandom()) +
                "" + (DeviceInfoHelper.getInstance().isVpnEnabled() ? 1 : getRandom()) +
                "" + (DeviceUtils.isEmulator() ? 1 : getRandom()) +
                "" + (DeviceUtils.isDeviceRooted() ? 1 : getRandom()) +
                "" + (DeviceUtils.isDevelopmentSettingsEnabled() ? 1 : getRandom()) +
                "" + NetworkUtils.getNetworkType().ordinal()
        ;

    }

    /**
     * Draws from 0–9 and draws again on 1, so the result is one of 0 or 2–9. This keeps 1 free to
     * mark a true check in hashInt.
     */
    public int getRandom() {
        int i;
        do {
             i = random.nextInt(10);//是0--10之间的 包括0  不包括10
        }while (i==1);
       return i;
    }

    public String getTime() {
        return time + "";
    }


    /**
     * Blank input returns without touching stored state. Malformed JSON throws in the JSONObject
     * constructor before any write, and the exception is swallowed.
     */
    public static void parseJson(String action) {
        if (StringUtils.isTrimEmpty(action)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(action);
            // A missing result defaults to -1, so only an explicit 1 stores false under
            // key_server_device_update. Any other value, including none, stores true.
            int result = jsonObject.optInt("result", -1);
            String mjid = jsonObject.optString("mjid");
            // A blank mjid keeps the id already stored instead of overwriting it.
            if (!StringUtils.isTrimEmpty(mjid)) {
                PrefsHelper.getInstance().putString("key_ad_mjid", mjid);
            }
            PrefsHelper.getInstance().putBoolean("key_server_device_update", result != 1);
        } catch (Exception e) {
        }

    }
}
