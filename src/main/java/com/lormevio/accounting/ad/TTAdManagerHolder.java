/*
 * Sets up the ad SDK once per process and asks it to start, using an app id looked up for the CSJ
 * ruler. init stores the context and runs setup, and get repeats setup if it has not yet succeeded
 * before returning the SDK's ad manager. get still returns the manager when no context was ever
 * stored. Two static flags stop init and start from being repeated, and the start flag is cleared
 * on failure so a later call asks again.
 */
package com.lormevio.accounting.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lormevio.accounting.course.utils.ExtensionMethodKt;
import com.lormevio.accounting.vm.ad.SerialRuler;

public class TTAdManagerHolder {
     /**
      * Set only after TTAdSdk.init returns without throwing, so a throwing init leaves it false
      * and the next get or init tries again.
      */
     private static boolean sdkInitialized;

    private static boolean sdkStarted;
    private static Context appContext;
    /**
     * Without a stored context no setup is attempted, and the manager is fetched from the SDK as
     * is.
     */
    public static TTAdManager get() {
        if (!sdkInitialized) {
            if(appContext!=null){
                doInit(appContext);
            }
        }
        TTAdManager adManager= TTAdSdk.getAdManager();
        return adManager;

    }

    public static void init(Context context) {
        appContext=context;
        doInit(context);
    }


   private static void doInit(Context context) {
       try {

           if (!sdkInitialized) {

               TTAdSdk.init(context, buildConfig(context));
               sdkInitialized=true;
           }if (!sdkStarted) {
               // Marked started before start is requested; the fail callback clears it so a later
               // doInit asks again.
               sdkStarted=true;
               //开启sdk启动数据回调
               TTAdSdk.start(new TTAdSdk.Callback() {
                   @Override
                   public void success() {

                   }

                   @Override
                   public void fail(int code, String msg) {
                       sdkStarted=false;

                   }
               });
           }

       }catch (Exception e){
           // Clears the start flag so that a throw from init or start lets the next doInit request
           // start again; sdkInitialized keeps whatever value it had.
           sdkStarted=false;
           android.util.Log.e("doinit  ","doInit: "+e.getMessage());
           }


    }

    /**
     * The app name is the package name, and multi-process support is off.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(ExtensionMethodKt.getAppid(context, SerialRuler.RULER_AAD_NAME_CSJ))
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(context.getPackageName())
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build();
    }



}
