/*
 * Shows one splash ad from an ad SDK before the app moves on to its main screen, with
 * StartActivity as the host that is told to go on or that the ad failed. onCreateView starts a
 * 4000 ms timer, builds the SDK splash view with a listener, and adds that view to the container.
 * The listener, the timer, the skip buttons and the lifecycle methods share the adLoaded and
 * canJump flags. Every path that leaves the screen goes through jumpMainIfAllowed, so a dismissal
 * that happens while the fragment is paused is held until the next onResume.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaADManager;
import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.report.ADReporter;
import com.lormevio.yycommon.adleshua.AdLeShuaAppPosId;
import com.belnorex.yyad.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class AdLeShuaFragment extends BaseFragment implements View.OnClickListener {
    private static final String[] requiredPermissions = {"android.permission.READ_PHONE_STATE"};
    private TextView skipView;
    private YeahkaSplashView splashAdView;
    private ViewGroup splashContainer;
    /**
     * How long, in milliseconds, the ad has to present before the timer gives up on it.
     */
    private int splashTimeoutMs = 4000;
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private ImageView splashHolder;

    /**
     * Set only by the SDK callbacks, and read by the timer to choose between reporting a failure
     * and showing the container.
     */
    private boolean adLoaded = false;

    /**
     * 是否允许跳转到主页面，在 onPause 时置为 false。
     */
    public boolean canJump = false;

    List<String> missingPermissions = new ArrayList<>();

    /**
     * Appends every entry of requiredPermissions that the host activity does not hold; the list is
     * only checked for emptiness afterwards.
     */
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
        // 1000*60*60*12 is 43,200,000 ms, that is twelve hours; the check runs only when the value
        // returned is above that.
        if (AdUtils.getInstallTimeMillis(getContext()) > 1000*60*60*12) {
            collectMissingPermissions();
        }

        RelativeLayout result = (RelativeLayout) inflater.inflate(R.layout.fragment_ad_leshua, container, false);
        splashContainer = result.findViewById(R.id.splash_container);
        skipView = result.findViewById(R.id.skip_view);
        // The skip label stays hidden; skipping is handled by the rvSkipTop and rvSkipBottom
        // views.
        skipView.setVisibility(View.GONE);
        splashHolder = result.findViewById(R.id.splash_holder);
        result.findViewById(R.id.rvSkipTop).setOnClickListener(this);
        result.findViewById(R.id.rvSkipBottom).setOnClickListener(this);
        result.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity)mActivity).setOpenVip(true);
                if (mActivity != null) {
                    ((StartActivity) mActivity).jumpMain();
                }
            }
        });

        // Posted before the SDK request, so the ad has 4000 ms from view creation to call
        // onADPresent; onNoAD removes this runnable first so that failure is reported once.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("开始获取广告-page", "乐刷 超时时间到" + (adLoaded ? "  广告已加载展示  " : "  广告未加载展示  ") + "  adLoaded=" + adLoaded);
                if (!adLoaded) {
                    splashContainer.setVisibility(View.GONE);
                    ((StartActivity)mActivity).onSpleashAdFailed();
                } else {
                    splashContainer.setVisibility(View.VISIBLE);
                    // Clears anything else still queued on this handler once an ad is known to be
                    // showing.
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

            }
        }, splashTimeoutMs);


        if (!missingPermissions.isEmpty()) {
            onMissingPermissions();
        }

        JZSS.onEvent(getContext(), "S2_load_leshua", "开屏加载乐刷");
        Log.e("开始获取广告-page", "start load leshua");

        String appId = AdLeShuaAppPosId.getAppKey(getContext());
        String splashPosId = AdLeShuaAppPosId.getSplashPosId(getContext());
        // Records the ad request in SerialRuler before the SDK is asked, whether or not the ad
        // later loads.
        SerialRuler.getInstance(JZApp.getAppContext()).update(SerialRuler.RULER_TYPE_SPLASH, SerialRuler.RULER_AAD_NAME_LESHUA, SerialRuler.RULER_ASK);
        //上报广告请求
        ADReporter.getInstance().runOpenAdReportRequest("leshua");
        splashAdView = YeahkaADManager.getInstance(getActivity()).getSplashAdView(getActivity(), appId, splashPosId, new IYKSplashAdListener() {
            @Override
            public void onADDismissed() {
                Log.e("开始获取广告-page", "onADDismissed: leshua");
                // Leaves through jumpMainIfAllowed, so a dismissal while paused only arms canJump
                // for the next onResume.
                jumpMainIfAllowed();
            }

            @Override
            public void onNoAD(YKAdMessage msg) {
                // Failure is reported straight away, and the pending timeout runnable is removed
                // so that failure is reported only once.
                adLoaded = false;
                timeoutHandler.removeCallbacksAndMessages(null);
                Log.e("开始获取广告-page", "onNoAD: leshua: " + msg.getCode() + "  " + msg.getMsg());
                ADReporter.getInstance().runOpenAdReportRequestStatus("leshua", "2");
                ((StartActivity)mActivity).onSpleashAdFailed();
                JZSS.onEvent(getContext(), "S1_screen_ad_leshuaError", "S1_乐刷_开屏广告加载失败");
            }

            @Override
            public void onADPresent() {
                // The timer is not removed here; when it fires later with adLoaded true it makes
                // the container visible instead of reporting a failure.
                adLoaded =  true;
                Log.e("开始获取广告-page", "onADPresent: leshua");
                ADReporter.getInstance().runOpenAdReportRequestStatus("leshua", "1");
                //上报广告展示
                ADReporter.getInstance().runOpenAdReportControl("leshua", "1");
                ADReporter.getInstance().runOpenAdReportControl("leshua", "4");
                splashHolder.setVisibility(View.INVISIBLE);
                JZSS.onEvent(getContext(), "S1_screen_ad_leshuaLoaded", "S1_乐刷_开屏广告加载成功");
            }

            @Override
            public void onADClicked() {
                Log.e("开始获取广告-page", "onADClicked: leshua");
                ADReporter.getInstance().runOpenAdReportControl("leshua", "2");
                JZSS.onEvent(getContext(), "S1_screen_ad_leshuaClick", "S1_乐刷_开屏广告点击");
            }

            @Override
            public void onADTick(long l) {
                //do nothing
            }
        });
        splashAdView.setVisibility(View.VISIBLE);
        // The SDK view is attached at once, before any callback; it is only hidden if the timer
        // fires without an ad.
        splashContainer.addView(splashAdView);
        return result;
    }



    private void onMissingPermissions() {}
    /**
     * Forwards resume to the SDK view and runs a jump that was held back while paused; on the
     * first resume canJump is false, so it just becomes true.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("开始获取广告-page", "onResume: leshua");
        if (splashAdView != null) {
            splashAdView.onResume();
        }
        if (canJump) {
            jumpMainIfAllowed();
        }
        canJump = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("开始获取广告-page", "onPause: leshua");
        // Stops jumpMainIfAllowed from switching screens while the fragment is in the background.
        canJump = false;
        if (splashAdView != null) {
            splashAdView.onPause();
        }

    }



    @Override
    public void onDestroy() {
        // Drops the pending timer so it cannot call into StartActivity after the fragment is gone.
        super.onDestroy();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Jumps only when the activity is present and canJump is true; otherwise it sets canJump so
     * the next call jumps. Example: dismissed while paused → canJump becomes true → onResume sees
     * true and jumps.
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
        // Both skip views force canJump to true first, so a tap always jumps when the activity is
        // present.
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
