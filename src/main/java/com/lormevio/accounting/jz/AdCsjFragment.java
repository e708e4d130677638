/*
 * Shows a splash ad through a TTAdNative client from TTAdManagerHolder on the start screen hosted
 * by StartActivity, and returns control to that activity with onSpleashAdFailed or jumpMain.
 * onCreateView arms a 4000 ms watchdog on a main-thread handler, then loadSplashAd builds an
 * AdSlot and requests the ad. Its listener sets adLoaded, adds the SDK's view to splashContainer
 * and routes skip and time-over events through tryJumpMain. The error and timeout callbacks, the
 * exception path and onDestroy all clear the handler so the watchdog does not act once the outcome
 * is known. canJump, cleared on pause and set on resume, makes a jump requested while paused wait
 * for the next resume.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lormevio.accounting.BuildInfo;
import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.report.ADReporter;
import com.lormevio.yycommon.adcsj.AdCsjAppPosUtil;
import com.lormevio.yycommon.TTAdManagerHolder;

public class AdCsjFragment extends BaseFragment implements View.OnClickListener {

    private TTAdNative ttAdNative;
    private FrameLayout splashContainer;

    /**
     * removeCallbacksAndMessages(null) on this handler drops every pending runnable, which here is
     * only the watchdog.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Used both as the watchdog delay and as the timeout argument passed to
     * ttAdNative.loadSplashAd.
     */
    private static final int SPLASH_TIMEOUT_MS = 4000;

    /**
     * Becomes true only in onSplashAdLoad with a non-null ad, or in onAdShow.
     */
    private boolean adLoaded = false;

    /**
     * 为了防止无广告时造成视觉上类似于"闪屏"的效果
     */
    public boolean canJump = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_ad_csj, container, false);
        splashContainer = inflate.findViewById(R.id.splash_container);


        // After 4000 ms without an ad it hides the container and reports failure; with an ad it
        // makes the container visible and clears the handler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Log.e("开始获取广告-page", "超时时间到 " + " adLoaded=" + adLoaded);

                if (!adLoaded) {
                    splashContainer.setVisibility(View.GONE);
                    //广告失败
                    ((StartActivity) (c)).onSpleashAdFailed();
                } else {
                    //广告成功
                    splashContainer.setVisibility(View.VISIBLE);
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }, SPLASH_TIMEOUT_MS);


        // If creating the ad client or starting the load throws, the fragment cancels the
        // watchdog and jumps straight to the main screen without reporting a failure.
        try {
            ttAdNative = TTAdManagerHolder.get().createAdNative(getContext());
            Log.e("开始获取广告-page", "start load csj");
            loadSplashAd();
        } catch (Exception e) {
            Log.e("开始获取广告-page", "Exception= " + e.getMessage());
            handler.removeCallbacksAndMessages(null);
            //广告失败
            ((StartActivity) c).jumpMain();
        }

        // The VIP button sets the open-VIP flag on StartActivity and jumps without checking
        // canJump.
        View tv_vip = inflate.findViewById(R.id.tv_vip);
        tv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) c).setOpenVip(true);

                if (c != null) {
                    ((StartActivity) c).jumpMain();
                }
            }
        });

        View rvSkipTop = inflate.findViewById(R.id.rvSkipTop);
        rvSkipTop.setOnClickListener(this);
        View rvSkipBottom = inflate.findViewById(R.id.rvSkipBottom);
        rvSkipBottom.setOnClickListener(this);

        return inflate;
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.e("开始获取广告-page", "onResume: csj");

        // On the first resume canJump is false, so this only arms the flag; a later resume with
        // the flag set, for example after onTimeout or an ad end while paused, completes the jump.
        if (canJump) {
            tryJumpMain();
        }
        canJump = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("开始获取广告-page", "onPause: csj");

        // Cleared so that ad-end callbacks during a pause only arm canJump instead of jumping
        // while in the background.
        canJump = false;
    }


    private void loadSplashAd() {

        JZSS.onEvent(getContext(), "S2_load_csj", "开屏加载穿山甲");
        ADReporter.getInstance().runOpenAdReportRequest("csj");

        String splashCodeId = AdCsjAppPosUtil.getSplashCodeId(getContext());


        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot;

        // Requests the splash for the configured code id, with deep links allowed and an accepted
        // image size of 1080 x 1920.
        adSlot = new AdSlot.Builder()
                .setCodeId(splashCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // Records a splash request for this ad source in SerialRuler before the load is sent.
        SerialRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_SPLASH, SerialRuler.RULER_AAD_NAME_CSJ, SerialRuler.RULER_ASK);
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {


            @Override
            public void onError(int errorCode, String message) {
                Log.e("开始获取广告-page", "onError: csj  onNoAD: " + errorCode + "  " + message);


                adLoaded = false;

                ADReporter.getInstance().runOpenAdReportRequestStatus("csj", "2");

                if (BuildInfo.LogEnable) {
                    showToast(message);
                }

                // Cancelling the watchdog prevents a second onSpleashAdFailed call at the 4000 ms
                // mark; the toast above is shown only when BuildInfo.LogEnable is set.
                handler.removeCallbacksAndMessages(null);
                //广告失败
                ((StartActivity) (c)).onSpleashAdFailed();


            }

            @Override
            public void onTimeout() {
                adLoaded = false;
                Log.e("开始获取广告-page", "onTimeout: csj");

                ADReporter.getInstance().runOpenAdReportRequestStatus("csj", "2");


                // An SDK timeout cancels the watchdog. On the first call, before any resume,
                // canJump is false, so this only arms the flag, and onResume completes the jump.
                handler.removeCallbacksAndMessages(null);
                tryJumpMain();
            }


            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.e("开始获取广告-page", "onSplashAdLoad: csj");


                // Status "1" is reported before the null check, so a null ad still sends it but
                // leaves adLoaded false, and the watchdog then reports failure.
                ADReporter.getInstance().runOpenAdReportRequestStatus("csj", "1");

                if (ad == null) {
                    return;
                }
                adLoaded = true;

                splashContainer.setVisibility(View.VISIBLE);

                //获取SplashView
                View view = ad.getSplashView();
                //把SplashView 添加到ViewGroup中,注意开屏广告view： 宽>=70%屏幕宽；高>=50%屏幕高
                splashContainer.removeAllViews();
                // The container is emptied before adding, so it holds only the current splash
                // view.
                splashContainer.addView(view);


                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ADReporter.getInstance().runOpenAdReportControl("csj", "2");
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                        // Setting the flag and visibility again means the watchdog sees success if
                        // it runs during display.
                        adLoaded = true;
                        splashContainer.setVisibility(View.VISIBLE);
                        Log.e("开始获取广告-page", "onAdShow: csj");

                        ADReporter.getInstance().runOpenAdReportControl("csj", "1");
                        ADReporter.getInstance().runOpenAdReportControl("csj", "4");
                    }

                    @Override
                    public void onAdSkip() {

                        // Skip and time-over both go through tryJumpMain, so while paused they
                        // only arm canJump for the next onResume.
                        tryJumpMain();

                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.e("开始获取广告-page", "onAdTimeOver: csj");

                        tryJumpMain();

                    }
                });


            }

        }, SPLASH_TIMEOUT_MS);
    }


    private void tryJumpMain() {
        // Same gate as in onResume: it jumps when c is set and canJump is true, and otherwise only
        // sets canJump.
        if (c != null && canJump) {
            ((StartActivity) c).jumpMain();
        } else {
            canJump = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("开始获取广告-page", "onDestroy: csj");

        // Stops a pending watchdog from calling into StartActivity after the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }


    @Override
    public void onClick(View v) {
        // There is no default branch, so taps on other views do nothing; setting canJump first
        // makes a skip jump immediately whenever c is non-null.
        switch (v.getId()) {
            case R.id.rvSkipBottom:
                canJump = true;
                tryJumpMain();
                break;
            case R.id.rvSkipTop:
                canJump = true;
                tryJumpMain();
                break;
        }
    }
}
