/*
 * Initializes the ad SDK on behalf of the mediation SDK, off the calling thread. initializeADN
 * builds a QMConfig with a custom control that answers privacy and device questions. Each answer
 * prefers a value of the expected type in the map supplied by the mediation SDK, under the key
 * constants below, and otherwise falls back to the superclass default. AiClkAdManager is then
 * initialized and success is reported. The control captures the map, so each answer reflects the
 * map's contents at the time the SDK asks.
 */
package com.priteno.advlib.gm;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.priteno.advlib.api.AiClkAdManager;
import com.priteno.advlib.core.QMConfig;
import com.priteno.advlib.core.QMCustomControl;

import java.util.List;
import java.util.Map;

public class QMCustomerConfig extends MediationCustomInitLoader {
    /**
     * These map keys are read by the custom control; a value counts only when it has the type the
     * matching method checks for.
     */
    public static final String MEDIA_APP_LIST = "app_list";
    public static final String MEDIA_IS_CAN_APP_LIST = "is_can_app_list";
    public static final String MEDIA_KEY_ANDROID_ID = "android_id";
    public static final String MEDIA_IS_CAN_ANDROID_ID = "is_can_android_id";
    public static final String MEDIA_OAID = "oaid";

    private static final String TAG = "GM_qumeng_init";

    @Override
    public String getNetworkSdkVersion() {
        // Reports AiClkAdManager's SDK version to the mediation SDK.
        return AiClkAdManager.getSdkVersion();
    }

    @Override
    public void initializeADN(Context context, MediationCustomInitConfig mediationCustomInitConfig, Map<String, Object> map)     {
        // callInitSuccess runs only after init returns on the pool thread, so initializeADN itself
        // returns before initialization is done.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                QMConfig qmConfig = new QMConfig.Builder()
                        .customControl(new QMCustomControl() {
                            @Override
                            public boolean isCanUsePhoneState() {
                                // Phone state use is refused in all cases; the map is not
                                // consulted.
                                return false;
                            }

                            @Override
                            public String getAndroidId() {
                                String qid = "";
                                // A String under "android_id" wins; a null map, a missing key or a
                                // value of another type falls back to the superclass.
                                if (map != null && map.get(MEDIA_KEY_ANDROID_ID) instanceof String) {
                                    qid = (String) map.get(MEDIA_KEY_ANDROID_ID);
                                } else {
                                    qid = super.getAndroidId();
                                }
                                return qid;
                            }

                            @Override
                            public boolean isCanUseAppList() {
                                boolean result = false;
                                 // Only a Boolean value is honoured; for example, the String
                                 // "true" is ignored and the superclass answer is returned.
                                 if (map != null && map.get(MEDIA_IS_CAN_APP_LIST) instanceof Boolean) {
                                    result = (boolean) (map.get(MEDIA_IS_CAN_APP_LIST));
                                } else {
                                    result = super.isCanUseAppList();
                                }
                                return result;
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                boolean result = false;
                                // Same rule for the Android ID switch: a Boolean from the map, or
                                // else the superclass answer.
                                if (map != null && map.get(MEDIA_IS_CAN_ANDROID_ID) instanceof Boolean) {
                                    result = (boolean) (map.get(MEDIA_IS_CAN_ANDROID_ID));
                                } else {
                                    result = super.isCanUseAndroidId();
                                }
                                return result;
                            }

                            @Override
                            public List<PackageInfo> getAppList() {
                                List<PackageInfo> ret = null;
                                // Any List is accepted; the cast is unchecked, so its elements are
                                // not verified as PackageInfo here.
                                if (map != null && map.get(MEDIA_APP_LIST) instanceof List) {
                                    ret = (List<PackageInfo>) map.get(MEDIA_APP_LIST);
                                } else {
                                    ret = super.getAppList();
                                }
                                return ret;
                            }

                            @Override
                            public String getOaid() {
                                String oaid = "";
                                // Same rule for the OAID: a String from the map, or else the
                                // superclass value.
                                if (map != null && map.get(MEDIA_OAID) instanceof String) {
                                    oaid = (String) map.get(MEDIA_OAID);
                                } else {
                                    oaid = super.getOaid();
                                }
                                return oaid;
                            }

                        })
                        .build(context);
                AiClkAdManager.getInstance().init(qmConfig);
                callInitSuccess();
            }
        });
    }

}
