package com.seldeno.sdk.core.ykview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.net.YeahkaThreadExecutor;
import com.seldeno.sdk.core.ykthread.InitRunnable;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告位视图的基类，也是轮播的驱动：initManager 之后在工作线程取广告位配置（fetchConfig），
 * 按优先级取出广告源（getRollover）交给对应渠道的适配器（YeahakAdAdapter.handleOne）；
 * 适配器失败时调 rotateDelay 换下一个广告源，广告源用完时由配置管理器回调 onNoAD。
 * setCountDownTimer 设了时长时，到时仍没有广告（stopCountDown 未被调用）就按超时结束。
 */
public abstract class YKAdsLayout<M extends YKAdsConfigManager> extends FrameLayout {

    public SoftReference<Activity> activityReference;
    public M adsConfigManager;
    public String key;
    private final String posId;

    private volatile boolean closed = false;
    private int countDownTimer = 0;
    private Timer timer;
    private TimerTask countDownTask;
    private YeahakAdAdapter adapter;

    public interface ParseListener {
    }

    public YKAdsLayout(Activity activity, String key, String posId) {
        super(activity);
        this.activityReference = new SoftReference<>(activity);
        this.key = key;
        this.posId = posId;
    }

    /**
     * 设置配置管理器；子类构造完成后（主线程的下一轮）在工作线程开始轮播
     */
    public void initManager(M manager) {
        adsConfigManager = manager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                YeahkaThreadExecutor.getInstance().addTask(new InitRunnable(YKAdsLayout.this, true));
            }
        });
    }

    public M getManager() {
        return adsConfigManager;
    }

    /**
     * 1 横幅，3 开屏，6 插屏
     */
    public abstract int getType();

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * 整个广告位的超时（毫秒），0 为不限
     */
    public void setCountDownTimer(int millis) {
        countDownTimer = millis;
    }

    private synchronized Timer timer() {
        if (timer == null) {
            timer = new Timer("YKAdsLayout", true);
        }
        return timer;
    }

    /**
     * 取配置并开始第一轮；在工作线程调用（取配置是网络请求）
     */
    public void startRotateAd() {
        if (adsConfigManager == null || closed) {
            return;
        }
        if (countDownTimer > 0) {
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    YeahkaLogUtil.d("广告位 " + posId + " 超时");
                    closed = true;
                    adsConfigManager.onErrorRation(new YKAdMessage(YKAdConstants.ERROR, "广告加载超时"));
                }
            };
            timer().schedule(countDownTask, countDownTimer);
        }
        adsConfigManager.fetchConfig();
        // 没有取到配置时配置管理器已回调了原因
        if (adsConfigManager.yeahkaAdVersion != null) {
            rotateAd();
        } else {
            stopCountDown();
        }
    }

    /**
     * delaySeconds 秒后换下一个广告源
     */
    public void rotateDelay(int delaySeconds) {
        if (closed) {
            return;
        }
        timer().schedule(new TimerTask() {
            @Override
            public void run() {
                rotateAd();
            }
        }, delaySeconds * 1000L);
    }

    private void rotateAd() {
        if (closed) {
            return;
        }
        YeahakAdAdapter previous = adapter;
        if (previous != null) {
            // 上一个广告源已经失败：它的请求超时不再作数
            previous.stopAdCountdown();
        }
        YeahkaAdSourceData ration = adsConfigManager.getRollover();
        if (ration == null) {
            stopCountDown();
            adsConfigManager.onNoRation();
            return;
        }
        YeahkaLogUtil.d("广告位 " + posId + " 轮到 " + ration.getServerAdType());
        YeahakAdAdapter next = YeahakAdAdapter.handleOne(this, ration);
        if (next == null) {
            // 没有这个渠道的适配器：直接换下一个
            rotateAd();
            return;
        }
        adapter = next;
        next.startAdCountdown();
    }

    /**
     * 广告已到：停止整个广告位的超时
     */
    public void stopCountDown() {
        TimerTask task = countDownTask;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 渠道的插屏广告已渲染好，等待展示
     */
    public void interstitialHasToShow(YeahakAdAdapter adapter, YeahkaAdSourceData ration) {
        stopCountDown();
        adapter.pushOnFill(this, ration);
    }

    public void onResume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    public void onPause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void destroy() {
        closed = true;
        stopCountDown();
        if (timer != null) {
            timer.cancel();
        }
        if (adapter != null) {
            adapter.stopAdCountdown();
            adapter.clean();
            adapter = null;
        }
        removeAllViews();
    }
}
