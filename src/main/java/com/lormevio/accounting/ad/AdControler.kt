/*
 * Sets up third-party SDKs for a single shared instance: a device identifier, the ad networks
 * named in a config list, crash reporting, an analytics SDK and the Hdk SDK. init resolves
 * deviceId first, choosing a fallback chain by Android version and ending with a random UUID, then
 * starts each ad network whose name appears in the list. initXinwu2 reads that stored deviceId
 * back through its phone-state provider, so deviceId must be set before the loop runs. initDelay
 * and initUmeng are separate entry points the caller invokes on its own.
 */
package com.lormevio.accounting.ad

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.bwt.top.AdSdk
import com.lormevio.accounting.R
import com.lormevio.accounting.course.utils.getAppid
import com.lormevio.accounting.vm.ad.SerialRuler
import com.lormevio.yycommon.PageNavigate
import com.cat.sdk.SadManager
import com.haodanku.sdk.Hdk
import com.haodanku.sdk.callback.HdkNavigate
import com.haodanku.sdk.center.HdkNavigateCenter
import com.qq.e.comm.managers.GDTAdSdk
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.syvaren.sdk.client.PhoneStateProvider
import com.syvaren.sdk.client.PijConfig
import com.syvaren.sdk.client.PijSDK
import github.gzuliyujiang.oaid.DeviceID
import github.gzuliyujiang.oaid.DeviceIdentifier
import java.util.UUID
import mobi.oneway.export.Ad.OnewaySdk

class AdControler private constructor() {
    /**
     * init compares each config entry with these names by exact string equality; an entry that
     * matches none is ignored, and a repeated entry starts the same SDK twice.
     */
    var RULER_AAD_NAME_GDT = "gdt"
    var RULER_AAD_NAME_CSJ = "csj"
    var RULER_AAD_NAME_XINWU = "xinwu"
    var RULER_AAD_NAME_HONGJING = "hongjing"
    var RULER_AAD_NAME_MIHUATANG = "mihuatang"
    var RULER_AAD_NAME_ONEWAY = "oneway"
    var RULER_AAD_NAME_ADTOUTH = "adtouch"
    /**
     * Stays empty until init runs; after init it is never empty, because an empty result is
     * replaced by a random UUID.
     */
    var deviceId = ""

    companion object {
        /**
         * Created once on first access; SYNCHRONIZED makes concurrent first callers share one
         * instance.
         */
        val instance: AdControler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdControler()
        }
    }

    fun init(app: Application, debug: Boolean, channel: String, adconfigList: ArrayList<String>) {
        DeviceIdentifier.register(app)
        // API levels below 23 and exactly 23 use the IMEI, Android ID and GUID chain; newer levels
        // try OAID or Android ID before GUID.
        deviceId = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                resolveDeviceIdLegacy(app)
            }
            Build.VERSION.SDK_INT == Build.VERSION_CODES.M -> {
                resolveDeviceIdMarshmallow(app)
            }
            else -> {
                resolveDeviceIdWithOaid(app)
            }
        }.toString()
        // Covers every resolver returning an empty string, so deviceId always holds some value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString()
        }
        // Entries are started in list order, so the caller's list decides which ad SDK initializes
        // first.
        if (adconfigList.size > 0) {
            adconfigList.forEach {
                if (it == RULER_AAD_NAME_HONGJING) {
                    initHongjing(app)
                } else if (it == RULER_AAD_NAME_XINWU) {
                    initXinwu2(app)
                } else if (it == RULER_AAD_NAME_CSJ) {
                    initCsj(app)
                } else if (it == RULER_AAD_NAME_GDT) {
                    initGdt(app)
                } else if (it == RULER_AAD_NAME_MIHUATANG) {
                    initMihuatang(app)
                } else if (it == RULER_AAD_NAME_ONEWAY) {
                    initOneway(app)
                } else if (it == RULER_AAD_NAME_ADTOUTH) {
                    initAdTouch(app)
                }
            }
        }
    }

    /**
     * Sets up crash reporting with version and channel tags, then the Hdk SDK; init does not
     * depend on this call.
     */
    fun initDelay(app: Application, debug: Boolean, vName: String, channel: String, haodakuKey: String) {
        initCrashReport(app, debug, vName, channel)
        initHaodanku(app, haodakuKey, debug)
    }

    /**
     * Registers an empty OAID callback, then runs preInit before init with the same key and
     * channel.
     */
    fun initUmeng(app: Application, debug: Boolean, appkey: String, channel: String, script: String) {
        UMConfigure.getOaid(app) { }
        UMConfigure.setLogEnabled(debug)
        UMConfigure.preInit(app, appkey, channel)
        UMConfigure.init(app, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, script)

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
    }

    private fun initHaodanku(mApplication: Application, haodakuKey: String?, debug: Boolean) {
        // With a null key, no navigator is registered and Hdk is not initialized.
        if (haodakuKey == null) {
            return
        }
        HdkNavigateCenter.registerNavigate(PageNavigate())
        Hdk.init(mApplication, haodakuKey, { code, msg ->
        }, true)
        Hdk.setDebug(debug)
    }

    private fun initCrashReport(mApplication: Application, debug: Boolean, versionName: String, channel: String) {
        CrashReport.initCrashReport(mApplication, "YOUR_BUGLY_APP_ID", debug)
        CrashReport.setAppVersion(mApplication, versionName)
        CrashReport.setAppChannel(mApplication, channel)
    }

    private fun initCsj(mApplication: Application) {
        TTAdManagerHolder.init(mApplication)
    }

    private fun initAdTouch(mApplication: Application) {
        TTAdTouchManagerHolder.init(mApplication)
    }

    private fun initXinwu2(mApplication: Application) {
        // The token comes from getAppid keyed by SerialRuler's constant, not this class's field;
        // the provider answers both getOaid and getImei with the deviceId already resolved by
        // init.
        PijSDK.init(mApplication, PijConfig.Builder().setToken(getAppid(mApplication, SerialRuler.RULER_AAD_NAME_XINWU))
            .setAppName(mApplication.getString(R.string.app_name))
            .setPhoneStateProvider(object : PhoneStateProvider() {
                override fun canReadPhoneState(): Boolean {
                    return super.canReadPhoneState()
                }

                override fun canReadLocation(): Boolean {
                    return super.canReadLocation()
                }

                override fun getOaid(): String {
                    return deviceId
                }

                override fun getImei(): String {
                    return deviceId
                }
            })
            .build())
    }

    /**
     * Returns the first non-empty of IMEI, Android ID and GUID; the GUID is returned as is, even
     * if empty.
     */
    private fun resolveDeviceIdLegacy(context: Context): String {
        var deviceId = DeviceIdentifier.getIMEI(context)
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId
        }
        deviceId = DeviceIdentifier.getAndroidID(context)
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId
        }
        deviceId = DeviceIdentifier.getGUID(context)
        return deviceId
    }

    private fun resolveDeviceIdMarshmallow(context: Context): String {
        var deviceId = DeviceIdentifier.getIMEI(context)
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId
        }
        deviceId = DeviceIdentifier.getAndroidID(context)
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId
        }
        deviceId = DeviceIdentifier.getGUID(context)
        return deviceId
    }

    /**
     * A non-empty IMEI wins; otherwise OAID is used where the device supports it, else Android ID.
     */
    private fun resolveDeviceIdWithOaid(context: Context): String {
        var deviceId = DeviceIdentifier.getIMEI(context)
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId
        }
        deviceId = if (DeviceID.supportedOAID(context)) {
            DeviceIdentifier.getOAID(context)
        } else {
            DeviceIdentifier.getAndroidID(context)
        }
        // An empty value, or one starting with "0000", counts as unusable and falls through to the
        // GUID.
        val isOAIDInvalid = TextUtils.isEmpty(deviceId) || deviceId.startsWith("0000")
        if (isOAIDInvalid) {
            deviceId = DeviceIdentifier.getGUID(context)
            // An empty GUID is returned unchanged; init then replaces it with a UUID.
            if (TextUtils.isEmpty(deviceId)) {
                return deviceId
            }
            // A GUID longer than 33 characters keeps only its first 32; for example, a
            // 40-character value becomes its first 32 characters.
            if (deviceId.length > 33) {
                deviceId = deviceId.substring(0, 32)
            }
            return deviceId
        }
        return deviceId
    }


    private fun initOneway(mApplication: Application) {
        // The app id is looked up through getAppid with the matching SerialRuler name.
        OnewaySdk.configure(mApplication, getAppid(mApplication, SerialRuler.RULER_AAD_NAME_ONEWAY))
    }

    private fun initGdt(mApplication: Application) {
        GDTAdSdk.init(mApplication, getAppid(mApplication, SerialRuler.RULER_AAD_NAME_GDT))
    }

    private fun initHongjing(mApplication: Application) {
        // Any exception from this SDK is caught and dropped, so the remaining entries in init's
        // loop still start.
        try {
            Log.e("|** fetchAdHongJing   ", "inithongjing: ")
            SadManager.getInstance().initAd(mApplication, getAppid(mApplication, SerialRuler.RULER_AAD_NAME_HONGJING))
        } catch (e: Exception) {
        }
    }

    private fun initMihuatang(mApplication: Application) {
        // Unlike the other networks, this one takes fixed base address, OAID and app id values
        // instead of a getAppid lookup.
        AdSdk.getInstance().setBaseHttp("https://ad.huazirc.com")
        AdSdk.getInstance().setOAID("")
        AdSdk.getInstance().init(mApplication, "YOUR_MIHUATANG_APP_ID")
    }

}
