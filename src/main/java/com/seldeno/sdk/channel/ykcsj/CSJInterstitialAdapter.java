/*
 * Requests one interstitial express ad through the openadsdk library and hands the rendered ad to
 * the host interstitial view. load runs the base loading only when the library class can be found.
 * handle records a request, then on the UI thread initialises the library once, builds an AdSlot
 * and loads the ad. The first returned ad gets its listeners bound and is rendered, and a
 * successful render asks the view to show this adapter. Load or render failures go to
 * handleNextAd, which either reports no ad or rotates to the next source through the lazily cached
 * listener.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.app.Activity;
import android.view.View;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CSJInterstitialAdapter extends YeahakAdAdapter<YeahkaInterstitialView> {
    private static final String TAG = "穿山甲插屏";
    /**
     * The first ad from the latest load; clean destroys it.
     */
    TTNativeExpressAd mTTAd;
    Activity activity;
    /**
     * 标记是否已经输出过“下载中”日志，避免重复输出
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Filled on first need by checkAggAdListener and reused from then on, so the manager is read
     * again only while this is still null.
     */
    IYeahkaAdListener iAdListener;
    private TTAdNative mTTAdNative;
    @Override
    protected int networkType() {
        // Must match the key 146 under which CSJModuleManager registers this class.
        return 146;
    }

    @Override
    public void initAdapter(YeahkaInterstitialView adsLayout, YeahkaAdSourceData ration) {

    }

    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        try {
            // Probes for the library at runtime; if it is absent, super.load is skipped and only
            // an error is logged, so this source never loads.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e(TAG+"未导入包"+" failed e = " + e.toString());
        }
    }
    @Override
    public void handle() {
        super.handle();
        YeahkaLogUtil.d("显示"+TAG);
        // The view and its activity are read through references that may already be cleared; in
        // that case handle returns without requesting and without moving to another source.
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        // The request is recorded here, while pushOnResp is recorded only once a non-empty ad list
        // arrives.
        pushOnReq(adsLayout,ration);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TTAdManagerHolder initialises only on its first call, so only the first media id
                // takes effect; init must run before get(), which throws otherwise.
                TTAdManagerHolder.init(activity, ration.mapper_dsp_media_id);
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                //step2:创建广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ration.mapper_dsp_slot_id)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setImageAcceptedSize(1080, 1920)
                        .setExpressViewAcceptedSize(getWidth(), 0)
                        .build();

                //step3:请求广告，对请求回调的广告作渲染处理
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.e(TAG+"Failed "+" ad code = "+code + " message ="+message);
                        // A load error is treated like no fill: report no ad or try the next
                        // source.
                        handleNextAd();
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        YeahkaLogUtil.d(TAG+" 加载成功");
                        // A null or empty list ends the callback here, so neither a response nor a
                        // move to the next source is recorded.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        pushOnResp(adsLayout,ration);
                        // Only the first ad is used, matching setAdCount(1) in the slot.
                        mTTAd = ads.get(0);
                        bindAdListener(mTTAd);
                        // Listeners are bound before render so that onRenderSuccess or
                        // onRenderFail, which decide between showing and falling back, are
                        // received.
                        mTTAd.render();
                    }
                });
            }
        });
    }
    @Override
    public void timeOut() {
        handleNextAd();
    }
    /**
     * The express width is half the source width, for example 720 becomes 360; with no source data
     * it is 300. The slot passes 0 as the height.
     */
    private int getWidth(){
        if (ration!=null){
            return ration.getWidth()/2;
        }else {
            return 300;
        }
    }
    /**
     * Half the source height, or 200 with no source data.
     */
    private int getHeight(){
        if (ration!=null){
            return ration.getHeight()/2;
        }else {
            return 200;
        }
    }
    private void bindAdListener(TTNativeExpressAd ad) {
        // The view is read once here and captured by every callback below.
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();

        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                if(checkAggAdListener()){
                    iAdListener.onADClose();
                }
            }
            @Override
            public void onAdClicked(View view, int type) {
                YeahkaLogUtil.d(TAG+"点击");
                if(checkAggAdListener()){
                    iAdListener.onADClicked();
                    // The click and show records are sent only when a listener was found.
                    pushOnclick(adsLayout,ration);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if(checkAggAdListener()){
                    iAdListener.onADPresent();
                    pushOnShow(adsLayout,ration);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                YeahkaLogUtil.e(TAG+"渲染失败 code = "+code + " msg ="+msg);
                handleNextAd();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                YeahkaLogUtil.d("穿山甲插屏广告，渲染成功 宽 %"+width + "   高="+height+" 结果");
                // A successful render is the point where the host view is told this adapter's ad
                // is ready to show.
                adsLayout.interstitialHasToShow(CSJInterstitialAdapter.this,ration);

            }
        });
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                YeahkaLogUtil.d(TAG+"点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag is an instance field that the shown code never resets, so this log
                // appears at most once per adapter instance.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    YeahkaLogUtil.d(TAG+"下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                YeahkaLogUtil.d(TAG+"下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                YeahkaLogUtil.d(TAG+"下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                YeahkaLogUtil.d(TAG+"安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                YeahkaLogUtil.d(TAG+"点击安装");
            }
        });
    }
    @Override
    public void clean() {
        super.clean();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
    /**
     * Looks up the listener from the view's config manager, which must implement
     * IYeahkaAdListenerManager. Returns false if the view is gone or the manager has no listener.
     */
    final boolean checkAggAdListener() {
        if (iAdListener == null) {
            YeahkaInterstitialView insertView = adsLayoutReference.get();
            if (insertView == null) {
                return false;
            }
            final IYeahkaAdListenerManager manager = (IYeahkaAdListenerManager) insertView.adsConfigManager;
            iAdListener = manager.getAdListener();
            return iAdListener != null;
        }
        return true;
    }
    /**
     * With no further source it reports NoAd with code 10000; otherwise it asks the view to rotate
     * with no delay. When no listener is found, nothing happens.
     */
    final void handleNextAd() {
        if (checkAggAdListener()) {
            if (!hasNext()) {
                iAdListener.onNoAD(new YKAdMessage(10000, "NoAd."));
            } else {
                YeahkaInterstitialView insertView = adsLayoutReference.get();
                if (insertView == null) {
                    return;
                }
                insertView.rotateDelay(0);
            }
        }
    }
}
