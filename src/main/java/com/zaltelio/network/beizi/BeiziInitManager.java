/*
 * Initializes the BeiZi ad SDK through a single shared instance, passing it a device identifier
 * and the privacy flags from PrivacyConfig. initSDK picks an OAID, custom value first and
 * otherwise the stored "oaid" entry, then builds a BeiZiCustomController whose permission getters
 * read PrivacyConfig each time the SDK asks. It then calls BeiZis.init and sets personalization.
 * Tracking calls mark start, success or failure, and an optional InitCallback gets onSuccess even
 * when isNeedInit skips the setup.
 */
package com.zaltelio.network.beizi;

import android.content.Context;
import android.text.TextUtils;

import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZis;
import com.zaltelio.core.AdsInitManager;
import com.zaltelio.core.InitCallback;
import com.zaltelio.core.InitConfig;
import com.zaltelio.core.KeyValueStore;
import com.zaltelio.core.PrivacyConfig;

public class BeiziInitManager extends AdsInitManager {

    /**
     * Synchronized lazy creation, so concurrent first calls still produce only one instance.
     */
    public static synchronized BeiziInitManager getInstance() {
        if (instance == null) {
            instance = new BeiziInitManager();
        }
        return instance;
    }
    private static BeiziInitManager instance;
    public String oaid = "";
    public static String getName() {
        return "beizi";
    }

    @Override
    public String getVersion() {
        try {
            // Catching Throwable means a missing or incompatible SDK class yields an empty version
            // string instead of crashing.
            return BeiZis.getSdkVersion();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public synchronized void initSDK(Context context, InitConfig info) {
        super.initSDK(context, info);
        // Both overloads lock the same monitor; the lock is reentrant, so this nested call cannot
        // deadlock.
        initSDK(context, info, null);
    }

    @Override
    public synchronized void initSDK(Context context, InitConfig info, InitCallback initCallback) {
        try {
            if (isNeedInit(info)) {//未禁用的 需初始化
                trackSdkInitStart(info);
                // A custom OAID overrides the stored one, e.g. custom "abc" with stored "xyz"
                // gives "abc".
                if (!TextUtils.isEmpty(PrivacyConfig.customOaid)) {
                    oaid = PrivacyConfig.customOaid;
                } else {
                    oaid = KeyValueStore.getString("oaid");
                }
                BeiZiCustomController beiziController = new BeiZiCustomController() {
                    @Override
                    public String getDevOaid() {
                        // Reads the field at call time, so the SDK sees the current value; when it
                        // is empty the SDK's own default is used.
                        if (!TextUtils.isEmpty(BeiziInitManager.this.oaid)) {
                            return BeiziInitManager.this.oaid;
                        }
                        return super.getDevOaid();
                    }

                    @Override
                    public String getOaidVersion() {
                        return super.getOaidVersion();
                    }

                    @Override
                    public boolean isCanUseGaid() {
                        return super.isCanUseGaid();
                    }

                    public boolean isCanUseAppList() {
                        return PrivacyConfig.canUseAppList;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return PrivacyConfig.canUseLocation;
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return PrivacyConfig.canUseOaid;
                    }


                    @Override
                    public boolean isCanUsePhoneState() {
                        return PrivacyConfig.canUsePhoneState;
                    }


                    @Override
                    public boolean isCanUseWifiState() {
                        return PrivacyConfig.canUseWifiState;
                    }

                };
                // A non-empty OAID is also handed to init directly; otherwise the SDK can get it
                // only through the controller's fallback.
                if (!TextUtils.isEmpty(oaid)) {
                    BeiZis.init(context.getApplicationContext(), info.appInfo.appId, beiziController, null, oaid);
                } else {
                    BeiZis.init(context.getApplicationContext(), info.appInfo.appId, beiziController);
                }
                BeiZis.setSupportPersonalized(PrivacyConfig.supportPersonalized);

                // Set only after init and setSupportPersonalized return without throwing.
                initialized = true;
                trackingAdsInitSucc(info);
            }
            // Runs whether or not initialization was needed; if onSuccess throws, the catch below
            // also calls onError.
            if (initCallback != null) {
                trackRedirectStart(info);
                initCallback.onSuccess();
            }
        } catch (Throwable e) {
            trackingAdsInitFail(info, "-1", e.getMessage());
            e.printStackTrace();
            if (initCallback != null) {
                initCallback.onError(e);
            }
        }
    }

}
