/*
 * Shows a splash ad through an ad SDK that must first be started, then hands control to
 * StartActivity, the host, either to go on to the main screen or to learn that the ad failed.
 * onCreateView starts a 3500 ms timer and launches the SDK. Its success callback calls
 * loadSplashAd, which restarts the timer and loads the ad into the container. The timer and both
 * error callbacks share adLoaded and timedOut, so that StartActivity is told of a failure at most
 * once. The skip buttons, ad dismissal and lifecycle methods all leave through jumpMainIfAllowed,
 * gated by canJump.
 */
package com.lormevio.accounting.jz;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.report.ADReporter;
import com.solnotec.UniteAdInitManger;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.splash.SplashEventListener;
import com.solnotec.adadapter.template.splash.SplashManger;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.UniteLoadCallbackListener;
import com.belnorex.yyad.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class AdUbixFragment extends BaseFragment implements View.OnClickListener {
    private static final String[] requiredPermissions = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Used both as the local timer delay and as the tolerate time passed to the SDK request.
     */
    private int tolerateTimeMs = 3500;
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private ViewGroup splashContainer;
    private ImageView splashHolder;
    private SplashManger splashManager;

    private boolean adLoaded = false;

    /**
     * Set when the timeout fires without an ad, after which StartActivity has already been told.
     */
    private boolean timedOut = false;
    /**
     * Kept in a field so loadSplashAd can remove and repost this exact runnable.
     */
    private Runnable timeoutRunnable;

    /**
     * 是否允许跳转到主页面，在 onPause 时置为 false。
     */
    public boolean canJump = false;

    List<String> missingPermissions = new ArrayList<>();

    private void collectMissingPermissions() {
        for (String p : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(p);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 1000*60*60*12 is 43,200,000 ms, that is twelve hours; permissions are collected only
        // when the install value exceeds it.
        if (AdUtils.getInstallTimeMillis(JZApp.getApp()) > 1000*60*60*12) {
            collectMissingPermissions();
        }

        RelativeLayout result = (RelativeLayout) inflater.inflate(R.layout.fragment_ad_ubix, container, false);
        splashContainer = result.findViewById(R.id.splash_container);
        splashHolder = result.findViewById(R.id.splash_holder);
        result.findViewById(R.id.rvSkipTop).setOnClickListener(this);
        result.findViewById(R.id.rvSkipBottom).setOnClickListener(this);
        Log.e("开始获取广告   ", "start load ubix");
        result.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity)mActivity).setOpenVip(true);
                if (mActivity != null) {
                    ((StartActivity) mActivity).jumpMain();
                }
            }
        });

        // Fires after 3500 ms, restarted when the splash load begins, unless an error callback or
        // onDestroy removes it first. When it fires without an ad loaded, StartActivity is told the ad failed.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e("开始获取广告   ", "优比克思 超时时间到  " + (adLoaded ? "  广告已加载展示  " : "  广告未加载展示  "));
                if (!adLoaded) {
                    timedOut = true;
                    ((StartActivity)mActivity).onSpleashAdFailed();
                } else {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

            }
        };
        // First arm of the timer; it covers SDK start-up and is restarted once the ad load begins.
        timeoutHandler.postDelayed(timeoutRunnable, tolerateTimeMs);


        if (!missingPermissions.isEmpty()) {
            onMissingPermissions();
        }

        JZSS.onEvent(JZApp.getApp(), "S1_screen_ad_ubix", "S1_优比克思_开屏广告加载");
        ADReporter.getInstance().runOpenAdReportRequest("ubix");
        // If starting the SDK throws, the fragment goes straight to jumpMainIfAllowed and no
        // failure is sent to StartActivity.
        try {
            UniteAdInitManger.getInstance().lanuchSDK(mActivity,
                    "YOUR_UBIX_APP_ID"/*appId*/, "YOUR_UBIX_APP_KEY"/*appKey*/,
                    new UniteLoadCallbackListener() {
                        @Override
                        public void onSuccess() {
                            Log.e("开始获取广告   ", "onSuccess: ubix  success");
                            loadSplashAd();
                        }
                        @Override
                        public void onError(int code,String msg) {
                            // Start-up failure: the placeholder image stays visible, the timer is
                            // removed, and StartActivity is told unless the timer already did so.
                            adLoaded =  false;
                            splashHolder.setVisibility(View.VISIBLE);
                            Log.e("开始获取广告   ", "onADError: ubix  code= " + code + " msg= " + msg);
                            ADReporter.getInstance().runOpenAdReportRequestStatus("ubix", "2");
                            timeoutHandler.removeCallbacksAndMessages(null);
                            if (!timedOut) {
                                ((StartActivity)mActivity).onSpleashAdFailed();
                            }
                            JZSS.onEvent(JZApp.getApp(), "S1_screen_ad_ubixingError", "S1_优比克思_开屏广告加载失败");
                        }
                    });
        } catch (Exception e) {
            jumpMainIfAllowed();
        }
        return result;
    }

    private void loadSplashAd() {
        // The request is recorded in SerialRuler before the timedOut check, so it is counted even
        // when the load is abandoned.
        SerialRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_SPLASH, SerialRuler.RULER_AAD_NAME_UBIX, SerialRuler.RULER_ASK);
        // Once the timer has reported a failure, StartActivity has moved on, so the load is not
        // started.
        if (timedOut) {
            return;
        }
        if (mActivity == null) {
            Log.e("开始获取广告   ", "mActivity: null");
            jumpMainIfAllowed();
            return;
        }
        // Restarting gives the ad load its own full 3500 ms. Example: if SDK start-up takes 1000
        // ms, the timer fires at about 4500 ms after view creation, not at 3500 ms.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler.postDelayed(timeoutRunnable, tolerateTimeMs);
        splashManager = new SplashManger(mActivity);
        UniteAdParams params = new UniteAdParams.Builder()
                .setPlacementId("YOUR_UBIX_PLACEMENT_ID")  //todo 该id放到需要加载广告的位置前边
                .tolerateTime(tolerateTimeMs)
                .setWidth(Utility.getScreenWidth())
                .setHeight(Utility.getScreenHeight() - Utility.dip2px(JZApp.getApp(), 60f))
                .build();
        splashManager.loadSplash(params, splashContainer,  new SplashEventListener() {
            @Override
            public void onAdClicked() {
                //被点击
                Log.e("开始获取广告   ", "onADClick: ubix");
                ADReporter.getInstance().runOpenAdReportControl("ubix", "2");
                JZSS.onEvent(JZApp.getApp(), "S1_screen_ad_ubixClick", "S1_优比克思_开屏广告点击");
            }

            @Override
            public void onAdDismiss(boolean isTimeout) {
                //消失
                jumpMainIfAllowed();
            }

            @Override
            public void onAdExposure() {
                //开屏展现
                adLoaded =  true;
                splashHolder.setVisibility(View.INVISIBLE);
                Log.e("开始获取广告    ", "onAdExposure: ubix");
                JZSS.onEvent(JZApp.getApp(), "S1_screen_ad_ubixExposure", "S1_优比克思_开屏广告曝光");
                ADReporter.getInstance().runOpenAdReportControl("ubix", "4");
                ADReporter.getInstance().runOpenAdReportControl("ubix", "1");
                JZSS.onEvent(JZApp.getApp(), "S1_screen_ad_ubixingShow", "S1_优比克思_开屏广告展示");
                ADReporter.getInstance().runOpenAdReportRequestStatus("ubix", "1");
                JZSS.onEvent(JZApp.getApp(), "S1_screen_ad_ubixLoaded", "S1_优比克思_开屏广告加载成功");
            }

            @Override
            public void onAdLoadSuccess(String adTypeName) {
                //开屏加载成功
                adLoaded =  true;
                splashHolder.setVisibility(View.INVISIBLE);
                Log.e("开始获取广告  ", "onAdLoadSuccess: ubix");
            }

            @Override
            public void onError(ErrorInfo error) {
                //失败回调
                adLoaded =  false;
                Log.e("开始获取广告  ", "onError: ubix  " + error.toString());
                ADReporter.getInstance().runOpenAdReportRequestStatus("ubix", "2");
                timeoutHandler.removeCallbacksAndMessages(null);
                if (!timedOut) {
                    ((StartActivity)mActivity).onSpleashAdFailed();
                }
                JZSS.onEvent(JZApp.getApp(), "S1_screen_ad_ubixingError", "S1_优比克思_开屏广告加载失败");
            }
        });


    }

    private void onMissingPermissions() {}
    /**
     * A jump held back during pause runs here; the first resume only turns canJump on.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("开始获取广告   ", "onResume: ubix");
        if (canJump) {
            jumpMainIfAllowed();
        }
        canJump = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("开始获取广告  ", "onPause: ubix");
        // Any jump asked for while paused is held until onResume.
        canJump = false;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK splash manager and any pending timer so neither can call into
        // StartActivity afterwards.
        if (splashManager != null) {
            splashManager.onDestroy();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the ad views the SDK placed in the container when the fragment's view goes
        // away.
        splashContainer.removeAllViews();
    }

    /**
     * Switches to the main screen only when the activity exists and canJump is set; otherwise it
     * sets canJump so the next call, often from onResume, performs the jump.
     */
    private void jumpMainIfAllowed() {
        if (mActivity != null && canJump) {
            ((StartActivity) mActivity).jumpMain();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Either skip view sets canJump before calling jumpMainIfAllowed, so a tap jumps at once
        // when the activity is present.
        switch (v.getId()) {
            case R.id.rvSkipBottom:
                canJump = true;
                jumpMainIfAllowed();
                break;
            case R.id.rvSkipTop:
                canJump = true;
                jumpMainIfAllowed();
                break;
        }
    }


}
