/*
 * Shows a full-screen image ad with a countdown that dismisses it. showContent picks the first ad
 * and loads its creative in a scheduler task. It then posts to updateHandler to display the image,
 * track the impression, start the countdown and report onADPresent. refreshCountDown reposts
 * itself on updateHandler and reports onTick until the time reaches zero and onADDismissed fires.
 * A click or a pause stops that chain and resumeCountDown restarts it. onNoAd clears every pending
 * updateHandler callback, so a failure also stops any countdown in progress.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.util.Hashtable;

public class YeahkaSplash extends YeahkaAdsView {

    private ImageView imageContent;
    /**
     * Written by the scheduler task and read by the display task it posts to updateHandler.
     */
    private Bitmap bitmap = null;
    private boolean isClicked = false;

    // 是否暂停倒计时
    private boolean isPaused = false;
    /**
     * Remaining milliseconds of the countdown; it is reset from countDownTime each time an ad is
     * displayed.
     */
    private long refreshTime = 5000;
    // 倒计时时间
    private long countDownTime = 5000;
    private static final String TAG = "聚量开屏广告：";

    public YeahkaSplash(Context context, String placementId, String adUnitId, Hashtable<String, Float> extras) {
        super(context, placementId, adUnitId, extras);
    }

    /**
     * Despite its name, this sets countDownTime; zero or negative values are ignored and the 5000
     * ms default is kept. The new value only affects the next display, because refreshTime is
     * copied from countDownTime when the ad is shown.
     */
    public void setRefreshTime(long countDownTime) {
        if (countDownTime > 0) {
            this.countDownTime = countDownTime;
        }
    }

    /**
     * 重新启动倒计时
     */
    @Override
    public void resumeCountDown() {
        // Clearing both flags lets refreshCountDown continue from the current refreshTime instead
        // of returning at once; the first call subtracts one step immediately.
        isPaused = false;
        isClicked = false;
        refreshCountDown();
    }

    @Override
    protected void initialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_yk_splash, this, true);
        imageContent = (ImageView) findViewById(R.id.content_image);
        imageContent.setOnTouchListener(onTouchListener);
    }

    @Override
    public void doTracking() {
    }

    @Override
    protected void showContent() {
        YeahkaLogUtil.d(TAG + "开始加载资源");
        if (ads == null || ads.isEmpty()) {
            onNoAd(TAG + "no ad...");
            return;
        }
        YKAdResponse.AdsBean bean = ads.get(0);
        if (bean != null) {
            try {
                String url = null;
                if (bean.getCrativeImg() != null) {
                    url = bean.getCrativeImg().getCreative_url();
                } else if (bean.getCreative_video() != null) {
                    url = bean.getCreative_video().getCreative_url();
                }
                String finalUrl = url;
                scheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onADReceive is reported only after the bitmap exists; a null result
                            // goes through onNoAd instead.
                            bitmap = YKAggUtil.createBitmap(finalUrl);
                            if (bitmap == null) {
                                onNoAd("no Ad");
                                return;
                            } else if (iAdListener != null) {
                                iAdListener.onADReceive();
                            }
                            updateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageContent.setImageBitmap(bitmap);
                                    // Every display restarts from the full countdown length.
                                    refreshTime = countDownTime;
                                    doImpressionTrack(bean.getImpression_url());
                                    refreshCountDown();
                                    if (iAdListener != null) {
                                        iAdListener.onADPresent();
                                    }
                                }
                            });
                            updateHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            YeahkaLogUtil.e(TAG + " 获取资源错误  code = " + e.toString());
                            onNoAd(e.getMessage());
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                YeahkaLogUtil.e(TAG + " 获取资源错误  code = " + e.toString());
                onNoAd(TAG + " 获取资源错误  code = " + e.toString());
            }
            // The click listener is attached right after the load starts, without waiting for the
            // image. A click stops the countdown, because refreshCountDown returns while isClicked
            // is true.
            imageContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink();
                    isClicked = true;
                    if (iAdListener != null) {
                        iAdListener.onADClicked();
                    }
                }
            });
        } else {
            onNoAd(TAG + "no ad...");
        }

    }

    @Override
    public void loadNextAd() {
    }

    // 倒计时
    private void refreshCountDown() {
        if (isPaused || isClicked) {
            return;
        }
        // Each tick is a hundredth of the countdown, with a minimum of 1 ms. With the default
        // 5000, step is 50 and the first tick reports 4950. After 100 ticks refreshTime reaches 0
        // and onADDismissed fires, about five seconds after display. With a countDownTime of 50,
        // step is 1.
        long step = Math.max(1, countDownTime / 100);
        refreshTime -= step;
        // Clamping keeps onTick from reporting a negative value when the time is not a multiple of
        // step. For example, with 5010 the step is 50, and 10 minus 50 gives -40, which is
        // reported as 0.
        if (refreshTime < 0) {
            refreshTime = 0;
        }
        if (iAdListener != null) {
            iAdListener.onTick(refreshTime);
        }
        if (refreshTime <= 0) {
            if (iAdListener != null) {
                iAdListener.onADDismissed();
            }
            return;
        }
        // Reposting with a delay of step continues the chain, and each run checks the pause and
        // click flags first.
        updateHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshCountDown();
            }
        }, step);
    }

    // 无广告，配置获取失败，或者图片加载失败的消息
    public void onNoAd(String msg) {
        if (updateHandler != null) {
            // Removing every callback and message (null token) stops a running countdown and any
            // pending display task before the failure is reported.
            updateHandler.removeCallbacksAndMessages(null);
        }
        if (iAdListener != null) {
            iAdListener.onNoAD(new YKAdMessage(10000, msg));
        }
    }
}
