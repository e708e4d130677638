/*
 * Switches the MobSDK push ad on or off and attaches a listener whose click, close and exposure
 * callbacks only log.
 */
package com.rennevex.mob;

import android.util.Log;

import com.mob.MobSDK;
import com.mob.adpush.AdPush;
import com.mob.adpush.MobAdListener;

public class MobPushAd {

    private boolean show_log=true;

    private void LogUtil(String message){
        if (show_log){
            Log.d("MobPushAd3--",message);
        }
    }

    public void splash(boolean isOpenAd){

        try {
            LogUtil("initMobAdb--" + "isOpenAd--"+isOpenAd);
            // Policy consent is reported as granted on every call, before the ad switch is set; a
            // Throwable at any step skips the remaining steps silently.
            MobSDK.submitPolicyGrantResult(true, null);

         // 是否开启广告
        AdPush.isOpenAd(isOpenAd);
            AdPush.setMobAdListener(new MobAdListener() {

                public void onAdClick() {
                    // 点击广告
                    LogUtil("onAdClick");
                }

                public void onAdClose() {
                    // 关闭广告
                    LogUtil("onAdClose");
                }

                public void onAdExposure() {
                    // 广告展示
                    LogUtil("onAdExposure");
                }

            });
        }catch (Throwable ignored){

        }



    }

}
