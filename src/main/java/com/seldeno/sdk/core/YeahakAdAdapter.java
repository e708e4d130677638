/*
 * Base class for ad network adapters. handleOne looks up the adapter class registered for a
 * source's ad type, creates it reflectively, calls setParameter and then initAdapter, and finally
 * calls handle. Each adapter keeps only a soft reference to its layout, so every method that reads
 * the layout must cope with it being gone. The reporting methods queue one request per tracking
 * URL on the shared thread executor. An optional countdown calls timeOut after the source's
 * timeout, and a single lifecycle observer forwards activity events to the overridable hooks once
 * addLifecycleCallback has attached it.
 */
package com.seldeno.sdk.core;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.net.YeahkaThreadExecutor;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.seldeno.sdk.core.ykview.YKAdsLayout;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class YeahakAdAdapter<T extends YKAdsLayout<?>> {

    /**
     * Evaluated per instance, so each subclass logs under its own simple class name.
     */
    public String TAG = this.getClass().getSimpleName();

    public YeahkaAdSourceData ration;

    /**
     * Null until setParameter runs. Even after that, get() returns null once the layout has been
     * collected, which is why the accessors below check it.
     */
    public SoftReference<T> adsLayoutReference;

    /**
     * 是否又优先级更低的广告
     *
     * @return
     */
    public boolean hasNext() {
        // Asks the layout's manager whether a lower-priority source remains, and answers false
        // once the layout is gone. setParameter must have run first.
        T adsLayout = adsLayoutReference.get();
        if (adsLayout != null) {
            return adsLayout.getManager().hasNext();
        }
        return false;
    }

    /**
     * getNetworkAdapter builds adapters through this no-argument constructor via newInstance, then
     * supplies the layout and source data with setParameter.
     */
    public YeahakAdAdapter() {
    }

    public YeahakAdAdapter(T adsLayout, YeahkaAdSourceData ration) {
        this.setParameter(adsLayout, ration);
    }

    //注册中介广告类
    public void load(YeahkaChannelRegistryManager registry) {
        // Registers this subclass under its own networkType code, which is what
        // adapterClassForAdType later resolves in getAdapter.
        registry.registerClass(this.networkType(), this.getClass());
    }

    protected abstract int networkType();

    //加载指定广告类
    private static YeahakAdAdapter getAdapter(YKAdsLayout adsLayout, YeahkaAdSourceData ration) {
        // Pick the Ad Adapter by ration type
        YeahkaLogUtil.d("开始请求" + ration.getServerAdType());
        YeahkaChannelRegistryManager registry = YeahkaChannelRegistryManager.getInstance((Context) adsLayout.activityReference.get());
        // The lookup is keyed by getAdtype, while the log line above prints getServerAdType.
        Class<? extends YeahakAdAdapter> cl = registry.adapterClassForAdType(ration.getAdtype());
        if (cl != null) {
            return getNetworkAdapter(cl, adsLayout, ration);
        } else {
            // unknownAdNetwork always returns null, so an ad type with no registered class makes
            // handleOne return null.
            return unknownAdNetwork(adsLayout, ration);
        }
    }

    //广告没有应答
    private static YeahakAdAdapter unknownAdNetwork(YKAdsLayout adsLayout, YeahkaAdSourceData ration) {
        return null;
    }

    //进行广告方法实例化
    private static YeahakAdAdapter getNetworkAdapter(Class<? extends YeahakAdAdapter> cl, YKAdsLayout adsLayout, YeahkaAdSourceData ration) {
        // Stays null if construction fails or initAdapter throws; callers must expect null.
        YeahakAdAdapter adapter = null;
        try {
            adapter = (YeahakAdAdapter)cl.newInstance();
            adapter.setParameter(adsLayout, ration);
            // setParameter runs before initAdapter, so initAdapter can already read ration and
            // adsLayoutReference. Any exception in creation or init is logged and turned into a
            // null result.
            adapter.initAdapter(adsLayout, ration);
        } catch (Exception e) {
            e.printStackTrace();
            YeahkaLogUtil.e(e.toString());
            adapter = null;
        }
        return adapter;
    }

    //策划调用方法
    public static YeahakAdAdapter handleOne(YKAdsLayout adsLayout, YeahkaAdSourceData ration) {
        YeahakAdAdapter adapter = getAdapter(adsLayout, ration);
        if (adapter != null) {
            // handle runs only on a successfully built adapter. The base version does nothing.
            adapter.handle();
        }
        return adapter;
    }

    //初始化广告adapter
    public abstract void initAdapter(T adsLayout, YeahkaAdSourceData ration);

    public void handle() {
    }

    public void setParameter(T adsLayout, YeahkaAdSourceData ration) {
        // Replaces any earlier layout reference. The adapter never holds the layout strongly.
        this.adsLayoutReference = new SoftReference<>(adsLayout);

        this.ration = ration;
    }

    public void pushOnShow(T adsLayout, YeahkaAdSourceData ration) {
        // If the activity is gone, nothing is reported. A failure while reading report_url or
        // queueing the requests is logged, not thrown.
        Activity activity = adsLayout.activityReference.get();
        if (activity == null) return;
        YeahkaLogUtil.d(TAG + " pushOnShow ");
        if (ration != null) {
            try {
                YeahkaLogUtil.d(TAG + " pushOnShow " + "\t" + ration.report_url.getImp_urls());
                pushUrl(activity, ration.report_url.getImp_urls());
            } catch (Exception e) {
                YeahkaLogUtil.e(e.getMessage());
            }
        }
    }

    public void pushOnReq(T adsLayout, YeahkaAdSourceData ration) {
        Activity activity = adsLayout.activityReference.get();
        if (activity == null) return;
        if (ration != null) {
            try {
                YeahkaLogUtil.d(TAG + " pushOnReq " + "\t" + ration.report_url.getReq_urls());
                pushUrl(activity, ration.report_url.getReq_urls());
            } catch (Exception e) {
                YeahkaLogUtil.e(e.getMessage());
            }
        }
    }

    public void pushOnResp(T adsLayout, YeahkaAdSourceData ration) {
        Activity activity = adsLayout.activityReference.get();
        if (activity == null) return;
        YeahkaLogUtil.d(TAG + " pushOnResp ");
        if (ration != null) {
            try {
                YeahkaLogUtil.d(TAG + " pushOnResp " + "\t" + ration.report_url.getResp_urls());
                pushUrl(activity, ration.report_url.getResp_urls());

            } catch (Exception e) {
                YeahkaLogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Checks only for the activity and sends no fill report.
     */
    public void pushOnFill(T adsLayout, YeahkaAdSourceData ration) {
        Activity activity = adsLayout.activityReference.get();
        if (activity == null) return;
    }

    public void pushOnclick(T adsLayout, YeahkaAdSourceData ration) {
        // Among the reporting methods, only this one guards against a null layout before
        // dereferencing it.
        if (adsLayout == null) return;
        Activity activity = adsLayout.activityReference.get();
        if (activity == null) return;
        YeahkaLogUtil.d(TAG + " pushOnclick ");
        if (ration != null) {
            try {
                YeahkaLogUtil.d(TAG + " pushOnclick " + "\t" + ration.report_url.getClick_urls());
                pushUrl(activity, ration.report_url.getClick_urls());
            } catch (Exception e) {
                YeahkaLogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 上传所有的信息
     */
    private void pushUrl(final Context context, List<String> urls) {
        // A null or empty list sends nothing. Each URL becomes its own executor task calling
        // pullConfig, so three impression URLs queue three independent requests.
        if (urls != null && !urls.isEmpty()) {
            for (final String url : urls) {
                YeahkaThreadExecutor.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        YeahkaReqManager.getInstance().pullConfig(url);
                    }
                });
            }
        }
    }

    //广告展示并进行逻辑倒计时设置
    public abstract void timeOut();

    /**
     * Created lazily by the first startAdCountdown and reused afterwards.
     */
    private Timer countdownTimer;

    public void startAdCountdown() {
        // With ration.timeout at 3000, timeOut runs about 3000 ms later on the Timer's daemon
        // thread, not the main thread. A zero or negative timeout schedules nothing.
        if (ration != null && ration.timeout > 0) {
            YeahkaLogUtil.d("开始倒计时 ： " + ration.timeout);
            if (countdownTimer == null) countdownTimer = new Timer(true);
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    YeahkaLogUtil.d("超时 ： " + ration.timeout);
                    timeOut();
                }
            }, ration.timeout);
        }
    }

    public void stopAdCountdown() {
        YeahkaLogUtil.d("取消倒计时结束 ：  " );
        // Cancelling drops the pending task, so timeOut does not fire if the ad finishes first.
        if (countdownTimer != null) countdownTimer.cancel();
    }

    //    监听生命周期
    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void clean() {

    }

    /**
     * 添加生命周期回调
     */
    public void addLifecycleCallback() {
        // The observer is attached only when the layout's context is an AppCompatActivity. Any
        // other context means these hooks are never called.
        T adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;
        Context context = adsLayout.getContext();
        if (context != null && context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(ykLifecycleObserver);
        }
    }

    /**
     * 解出生命周期回调
     */
    public void removeLifecycleCallback() {
        T adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;
        Context context = adsLayout.getContext();
        if (context != null && context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().removeObserver(ykLifecycleObserver);
        }
    }

    /**
     * One final instance is shared by add and remove, so removeObserver detaches exactly the
     * object that was added.
     */
    public final LifecycleObserver ykLifecycleObserver = new LifecycleObserver() {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void resume() {
            YeahakAdAdapter.this.onResume();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void pause() {
            YeahakAdAdapter.this.onPause();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void destroy() {
            YeahakAdAdapter.this.onDestroy();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void create() {
            YeahakAdAdapter.this.onCreate();
        }
    };
}
