/*
 * Splash ad view. The constructor attaches a SplashManager for the activity, app id and ad slot
 * id, then inflates its layout into itself and looks up the child views. The skip area shows
 * either the caller's view or the layout's default countdown view, and both start hidden.
 * handleButton shows or hides the advertiser label according to a server config.
 * handleCountDownTime feeds a time to the default countdown only. destroy releases that countdown
 * view after the parent cleanup.
 */
package com.seldeno.sdk.core.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.seldeno.sdk.R;
import com.seldeno.sdk.core.model.ConfigResBean;
import com.seldeno.sdk.core.yklogic.SplashManager;
import com.seldeno.sdk.core.ykview.CountDownProgressView;
import com.seldeno.sdk.core.ykview.MyConstraintLayout;
import com.seldeno.sdk.core.ykview.YKAdsLayout;

import java.lang.ref.SoftReference;

/**
 * 开屏视图
 */
public class YeahkaSplashView extends YKAdsLayout<SplashManager> {

    public View skipView;

    /**
     * 根布局
     */
    public MyConstraintLayout rootIdView;
    public View emptyView;
    /**
     * 内容
     */
    public FrameLayout flContent;
    /**
     * 倒计时
     */
    public FrameLayout flCountDown;
    /**
     * 投放方
     */
    public TextView tvThird;
    private View root;

    /**
     * 开屏广告组件
     *
     * @param activity
     * @param agID     完整 appId
     * @param posId    广告位 id
     * @param skipView 开发者传入用以展示的自定义 Skip view，为空时使用默认倒计时视图
     */
    public YeahkaSplashView(Activity activity, @Nullable View skipView, String agID, String posId) {
        super(activity, agID, posId);
        initManager(SplashManager.getInstance(new SoftReference<>(activity), agID, posId));
        initView(activity, skipView);
    }


    //初始化view
    private void initView(Context context, View skipViewParamter) {

        // With attachToRoot true, the layout becomes a child of this view and inflate returns this
        // view, so the findViewById calls below search the whole splash view.
        root = LayoutInflater.from(context).inflate(R.layout.layout_splash2, this, true);

        flCountDown = root.findViewById(R.id.flCountDown);

        // A null argument selects the countdown view already in the layout. Otherwise the caller's
        // view is added to flCountDown, filling it in both directions.
        if (skipViewParamter == null) {

            skipView = root.findViewById(R.id.countDownProgress);

        } else {

            this.skipView = skipViewParamter;

            flCountDown.addView(skipViewParamter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        flCountDown.setVisibility(VISIBLE);

        flCountDown.setTag("skipView");


        // Hidden whichever view was chosen, so showing it is left to later code.
        skipView.setVisibility(GONE);

        rootIdView = root.findViewById(R.id.root);

        // 空白处

        emptyView = root.findViewById(R.id.emptyView);

        emptyView.setVisibility(VISIBLE);

        flContent = root.findViewById(R.id.flContent);

        flContent.setVisibility(VISIBLE);
        //投放方
        tvThird = root.findViewById(R.id.tvThird);
        tvThird.setVisibility(GONE);

        // Sets the inherited countdown to 5000 on every new splash view.
        setCountDownTimer(5000);
    }

    /**
     * 设置开屏广告监听
     *
     * @param adListener
     */
    public void setSplashAdListener(IYKSplashAdListener adListener) {

        adsConfigManager.setSplashAdListener(adListener);

    }


    public void handleButton(ConfigResBean.YeahkaAdVersion config) {

        // A null config or a missing label view leaves everything unchanged.
        if (tvThird != null && config != null) {

            if (config.isShowButton()) {

                tvThird.setVisibility(VISIBLE);

                tvThird.setText(config.getButtonText());

                // The interceptor flag is updated only when the button is shown. Hiding the button
                // keeps whatever flag was set before.
                rootIdView.setIsInterceptor(config.isButtonInterceptorStart());

            } else {
                tvThird.setVisibility(GONE);
            }

        }

    }

    /**
     * 设置倒计时
     *
     * @param timeUp
     */
    public void handleCountDownTime(long timeUp) {
        // Only the default CountDownProgressView takes a time, and only a positive one. For
        // example, 3000 calls setTimeMillis(3000), while 0 or a custom skip view changes nothing.
        if (skipView != null) {
            if (skipView instanceof CountDownProgressView) {
                if (timeUp > 0) {
                    ((CountDownProgressView) skipView).setTimeMillis(timeUp);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // The parent cleanup runs first, then the default countdown view is released. A custom
        // skip view is not touched.
        super.destroy();
        if (skipView != null) {
            if (skipView instanceof CountDownProgressView)
                ((CountDownProgressView) skipView).release();
        }
    }

    /**
     * 默认倒计时
     *
     * @return
     */
    public boolean skipViewIsCountDownProgressView() {

        // True only for the default countdown view. A caller-supplied skip view gives false.
        if (skipView == null) {
            return false;
        }

        if (skipView instanceof CountDownProgressView) {
            return true;
        }

        return false;

    }

    @Override
    public int getType() {
        // Reports the fixed type code 3.
        return 3;
    }
}
