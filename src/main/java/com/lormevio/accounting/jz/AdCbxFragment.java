/*
 * Shows a splash ad from QaAdSdk on the start screen hosted by StartActivity, then hands control
 * back to that activity through onSpleashAdFailed or jumpMain. onCreateView inflates the layout
 * and arms a 4-second watchdog on the main-thread handler. It then sends analytics and report
 * calls and starts the SDK load, whose callbacks set adLoaded and display the ad. The SDK error
 * path and onDestroy both clear the same handler, so a handled error keeps the watchdog from
 * reporting the failure a second time. canJump is toggled by onPause and onResume and gates
 * tryJumpMain, so leaving the splash waits until the fragment is visible again.
 */
package com.lormevio.accounting.jz;

import android.Manifest;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.report.ADReporter;
import com.lormevio.yycommon.adcbx.AdCbxAppPosUtil;
import com.zenretra.api.comm.QaAdSdk;
import com.zenretra.api.core.QaAdNative;
import com.zenretra.api.core.splash.QaSplashAd;
import com.belnorex.yyad.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class AdCbxFragment extends BaseFragment implements View.OnClickListener {


    private ViewGroup splashContainer;//开屏广告容器
    private TextView skipView;//放置跳过的button
    private ImageView splashHolder;

    /**
     * Kept after a successful load so onDestroy can release it; it stays null when no ad arrives.
     */
    private QaSplashAd splashAd;

    /**
     * Main-looper handler that runs the timeout watchdog; each removeCallbacksAndMessages(null)
     * call here cancels all of its pending work, not only one runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 开屏广告超时时间,超时后未展示广告则按加载失败处理
     */
    private int timeoutMillis = 4 * 1000;

    /**
     * Set true as soon as an ad object is delivered, before it is shown, so the watchdog treats a
     * loaded but not yet displayed ad as success.
     */
    private boolean adLoaded = false;

    /**
     * 为了防止无广告时造成视觉上类似于"闪屏"的效果
     */
    public boolean canJump = false;

    /**
     * Filled only by collectMissingPermissions; whether it is empty decides if the extra
     * permission event is logged.
     */
    List<String> missingPermissions = new ArrayList<>();

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * 安装超过12小时后才检查权限,4.32*10的7次方毫秒
     */
    private final static double OPEN_AD_INTERVAL = 86400000 * 0.5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Permissions are collected only when the value from AdUtils.getInstallTimeMillis exceeds
        // OPEN_AD_INTERVAL, which is 86400000 * 0.5 = 43,200,000; the int is widened to double
        // before the multiply, so no overflow occurs.
        if (AdUtils.getInstallTimeMillis(getContext()) > OPEN_AD_INTERVAL) {
            collectMissingPermissions();
        }
        RelativeLayout inflate = (RelativeLayout) inflater.inflate(R.layout.fragment_ad_cbx, container, false);
        splashContainer = inflate.findViewById(R.id.splash_container);

        //添加跳过广告的按钮
        skipView = inflate.findViewById(R.id.skip_view);
        // The skip TextView stays hidden; skipping is handled by the rvSkipTop and rvSkipBottom
        // views registered below.
        skipView.setVisibility(View.GONE);

        splashHolder = inflate.findViewById(R.id.splash_holder);
        View rvSkipTop = inflate.findViewById(R.id.rvSkipTop);
        rvSkipTop.setOnClickListener(this);
        View rvSkipBottom = inflate.findViewById(R.id.rvSkipBottom);
        rvSkipBottom.setOnClickListener(this);

        String splashPosId= AdCbxAppPosUtil.getSplashPosId(c);
        Log.e("开始获取广告-page", "start load cbx");
        View tv_vip = inflate.findViewById(R.id.tv_vip);
        // Marks the VIP request on StartActivity and leaves the splash at once, without waiting
        // for canJump or for the ad.
        tv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) c).setOpenVip(true);

                if (c != null) {
                    ((StartActivity) c).jumpMain();
                }
            }
        });

        // Watchdog fires after timeoutMillis (4000 ms): if no ad object has arrived, the activity
        // is told the splash failed; otherwise it only clears the handler and leaves the shown ad
        // to end through onAdDismissed.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Log.e("开始获取广告-page", "鸿图 超时时间到 "+ " adLoaded=" + (adLoaded ? "  广告已加载展示  " : "  广告未加载展示  "));

                if (!adLoaded) {
                    //广告失败
                    ((StartActivity) (c)).onSpleashAdFailed();
                } else {
                    //广告成功
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }, timeoutMillis);


        if (!missingPermissions.isEmpty()) {
            JZSS.onEvent(getContext(), "S1_screen_ad_cbx_permisson", "S1_鸿图_开屏广告加载先请求权限");
            onPermissionsChecked();
        }
        JZSS.onEvent(getContext(), "S1_screen_ad_cbx", "S1_鸿图_开屏广告加载");
        ADReporter.getInstance().runOpenAdReportRequest("cbx");
        SerialRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_SPLASH, SerialRuler.RULER_AAD_NAME_CBX, SerialRuler.RULER_ASK);


        // 3000 is passed as the load's last argument, separate from the 4000 ms watchdog above.
        QaAdSdk.getAdManager().createAdNative(getActivity()).loadSplashAd(splashPosId, new QaAdNative.SplashAdListener() {

            @Override
            public void onError(String errMsg) {
                adLoaded = false;
                // Cancelling the watchdog here keeps onSpleashAdFailed from being called again
                // when the 4000 ms mark passes.
                handler.removeCallbacksAndMessages(null);
                //广告失败
                ((StartActivity) (c)).onSpleashAdFailed();
                Log.e("开始获取广告-page", "onADError: cbx errMsg= " + errMsg);
                ADReporter.getInstance().runOpenAdReportRequestStatus("cbx", "2");
                JZSS.onEvent(getContext(), "S1_screen_ad_cbxError", "S1_鸿图_开屏广告加载失败");
            }

            @Override
            public void onSplashAdLoad(QaSplashAd ad) {

                Log.e("开始获取广告-page", "onADClick: cbx");
                //开屏广告加载出来并展示之后，默认的loading背景去除（拿到广告之后，loading会显示，loading背景占比整个window界面）
                splashHolder.setVisibility(View.INVISIBLE);
                JZSS.onEvent(getContext(), "S1_screen_ad_cbxLoaded", "S1_鸿图_开屏广告加载成功");
                ADReporter.getInstance().runOpenAdReportRequestStatus("cbx", "1");

                // Set before showSplashAd so a watchdog tick during display counts as success;
                // splashAd is stored for release in onDestroy.
                adLoaded = true;
                splashAd = ad;
                ad.showSplashAd(getActivity(), splashContainer, new QaSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Log.e("开始获取广告-page", "onADClick: cbx");
                        ADReporter.getInstance().runOpenAdReportControl("cbx", "2");
                        JZSS.onEvent(getContext(), "S1_screen_ad_cbxClick", "S1_鸿图_开屏广告点击");


                    }

                    @Override
                    public void onAdShow() {
                        adLoaded = true;
                        Log.e("开始获取广告-page", "onAdShow: cbx");
                       JZSS.onEvent(getContext(), "S1_screen_ad_cbxExposure", "S1_鸿图_开屏广告曝光");
                        ADReporter.getInstance().runOpenAdReportControl("cbx", "4");
                        ADReporter.getInstance().runOpenAdReportControl("cbx", "1");
                        JZSS.onEvent(getContext(), "S1_screen_ad_cbxShow", "S1_鸿图_开屏广告展示");


                    }

                    @Override
                    public void onAdDismissed() {
                     //   当客户主动点击跳过或开屏广告有效时间跳转结束到主页面时，会调用此接口，
                     // 具体可能有：1.开屏广告点击跳过；2.开屏广告自动消失跳转；3.开屏广告中成功跳转下载商店。

                        Log.e("开始获取广告-page", "onADDismissed: cbx");
                        // If the fragment is paused, for instance because a click opened another
                        // screen, canJump is false, so this only arms the flag and the next
                        // onResume performs the jump.
                        tryJumpMain();
                    }

                });


            }
        }, 3000);

        return inflate;
    }


    /**
     * 收集权限
     */
    private void collectMissingPermissions() {
        //权限检查
        for (String permission : PERMISSIONS) {
            // Each permission in PERMISSIONS that is not granted is appended, in array order.
            if (ContextCompat.checkSelfPermission(c, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
    }


    /**
     * 权限检查完成
     */
    private void onPermissionsChecked() {
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e("开始获取广告-page", "onPause: cbx");
        // Clearing canJump on pause makes a dismissal that happens while away only re-arm the flag
        // instead of switching screens in the background.
        canJump = false;

    }

    @Override
    public void onResume() {
        super.onResume();


        Log.e("开始获取广告-page", "onResume: cbx  canJump= " + canJump);


        // Trace: on the first resume canJump is false, so there is no jump and the flag becomes
        // true; if the ad ended while paused, tryJumpMain already set canJump true, so this resume
        // jumps to the main screen.
        if (canJump) {
            tryJumpMain();
        }
        canJump = true;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the loaded ad; the handler cleanup below stops the watchdog from calling into
        // StartActivity after the fragment is gone.
        if (splashAd != null) {
            splashAd.destroySplashAd();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void tryJumpMain() {
        // Jumps only when the host is set and canJump is true; otherwise it just sets canJump so
        // that the next call, or the next onResume, completes the jump.
        if (c != null && canJump) {

            ((StartActivity) c).jumpMain();

        } else {
            canJump = true;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both skip areas set canJump first, so a tap jumps straight away whenever c is
            // non-null.
            case R.id.rvSkipBottom:
                canJump = true;
                tryJumpMain();
                break;
            case R.id.rvSkipTop:
                canJump = true;
                tryJumpMain();
                break;
            default:
                break;
        }
    }
}
