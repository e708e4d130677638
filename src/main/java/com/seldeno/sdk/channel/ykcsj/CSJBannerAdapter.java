/*
 * Fills a YeahkaBannerView with a bytedance openadsdk express banner. load first checks that the
 * SDK class is on the classpath. handle then posts to the layout, which initialises the SDK,
 * requests a banner and renders the first result. A successful render swaps the ad view into the
 * layout. Load errors, render failures and timeouts go to handleNextAd, which either rotates the
 * layout to the next source at once or reports onNoAD when none remain. Every listener call goes
 * through checkAggAdListener, which fetches the layout's listener lazily and caches it.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CSJBannerAdapter extends YeahakAdAdapter<YeahkaBannerView> {

    private static final String TAG = "穿山甲Banner";
    /**
     * Taken from the layout in handle and reused by bindDislike as the host for the dislike
     * callback.
     */
    private Activity activity;

    @Override
    protected int networkType() {
        return 141;
    }

    @Override
    public void load(YeahkaChannelRegistryManager registry) {
        try {
            // Looking up the class by name tells whether the SDK is bundled; when it is absent,
            // the base load is skipped and only an error is logged.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(registry);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("穿山甲Banner未导入包 e = " + e.toString());
        }
    }

    /**
     * Cached lazily by checkAggAdListener; it stays null until the layout's config manager returns
     * a listener.
     */
    private IYeahkaAdListener iAdListener = null;

    @Override
    public void handle() {
        super.handle();
        YeahkaLogUtil.e("开始加载.穿山甲Banner");
        // The layout and its activity are both read from references and may be gone; in that case
        // handle returns without requesting an ad or reporting anything.
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;
        activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        // Posting to the layout runs SDK setup and the request on the UI thread.
        adsLayout.post(new Runnable() {
            @Override
            public void run() {
                // Initialisation and the AdSlot use the ration's mapped media and slot ids; the
                // express size comes from the layout, and the image size is requested as 1920 by
                // 1080.
                TTAdManagerHolder.init(activity, ration.mapper_dsp_media_id);
                //创建广告请求参数AdSlot
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ration.mapper_dsp_slot_id)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(adsLayout.expressViewWidth, adsLayout.expressViewHeight)
                        .setImageAcceptedSize(1920, 1080)
                        .build();
                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.e("穿山甲广告获取失败  code= " + code + " message= " + message);
                        handleNextAd();
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // An empty result returns without calling handleNextAd, so nothing moves
                        // to the next source from here.
                        if (list == null || list.size() == 0) return;
                        // Only the first banner is kept, in mTTAd, so that clean can destroy it.
                        // Listeners are bound before render() is called, so the render callbacks
                        // have a receiver.
                        mTTAd = list.get(0);
                        bindAdListener(mTTAd);
                        mTTAd.render();
                    }
                });
            }
        });
    }


    @Override
    public void initAdapter(YeahkaBannerView adsLayout, YeahkaAdSourceData adsBean) {

    }

    @Override
    public void timeOut() {
        YeahkaLogUtil.d("穿山甲banner 请求超时 ");
        handleNextAd();
    }

    /**
     * Once set, it stays true for the adapter's lifetime, so the download-active message is logged
     * only once.
     */
    private boolean mHasShowDownloadActive = false;

    private void bindAdListener(TTNativeExpressAd ad) {
        // This layout is captured when the listeners are bound and is used for the click and show
        // stats, while onRenderSuccess re-reads the reference.
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                // Stats are pushed only when a listener exists, because both actions sit inside
                // the check.
                if (checkAggAdListener()) {
                    iAdListener.onADClicked();
                    if (adsLayout != null) {
                        pushOnclick(adsLayout, ration);
                    }
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                YeahkaLogUtil.d("穿山甲 banner onAdShow ");
                if (checkAggAdListener()) {
                    iAdListener.onADPresent();
                    if (adsLayout != null) {
                        pushOnShow(adsLayout, ration);
                    }
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                YeahkaLogUtil.d("穿山甲banner 渲染失败 code=  " + code + " msg= " + msg);
                handleNextAd();
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                YeahkaLogUtil.d("穿山甲 banner 渲染成功 ");
                // Both the adapter's countdown and the layout's countdown are stopped once the
                // banner renders.
                stopAdCountdown();
                if (checkAggAdListener()) {
                    iAdListener.onADReceive();
                }
                YeahkaBannerView currentLayout = adsLayoutReference.get();
                if (currentLayout == null) return;
                currentLayout.stopCountDown();
                // The existing children are removed, so the rendered ad view becomes the layout's
                // only child.
                currentLayout.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                currentLayout.addView(view);
            }
        });
        bindDislike(ad);
        // 仅下载类广告设置下载监听
        int interactionType = ad.getInteractionType();
        // Only interaction type 4 gets a download listener; other types return here with just the
        // click, show, render and dislike callbacks bound.
        if (interactionType != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
                YeahkaLogUtil.d("穿山甲Banner点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    YeahkaLogUtil.d("穿山甲Banner下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                YeahkaLogUtil.d("穿山甲Banner下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                YeahkaLogUtil.d("穿山甲Banner下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                YeahkaLogUtil.d("穿山甲Banner安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                YeahkaLogUtil.d("穿山甲Banner点击安装");
            }
        });
    }

    private void handleNextAd() {
        // Without a listener, nothing happens: there is neither a rotation nor an onNoAD.
        if (!checkAggAdListener()) return;
        if (!hasNext()) {
            stopAdCountdown();
            iAdListener.onNoAD(new YKAdMessage(10000, "NoAd."));
        } else {
            YeahkaBannerView adsLayout = adsLayoutReference.get();
            if (adsLayout == null) return;
            // A zero delay asks the layout to rotate to the next source right away.
            adsLayout.rotateDelay(0);
        }
    }

    private boolean checkAggAdListener() {
        if (iAdListener == null) {
            YeahkaBannerView adsLayout = adsLayoutReference.get();
            if (adsLayout == null) return false;
            // The layout's config manager is cast to IYeahkaAdListenerManager; if it returns null,
            // the check fails and is tried again on the next call.
            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();
            return iAdListener != null;
        } else {
            return true;
        }
    }


    /**
     * 穿山甲模板广告
     */
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;

    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            public void onSelected(int i, String s) {
                YeahkaLogUtil.d("穿山甲Banner点击 " + s);
                YeahkaBannerView adsLayout = adsLayoutReference.get();
                if (adsLayout == null) return;
                // Choosing a dislike reason marks the layout closed and empties it before
                // onADClose is reported.
                adsLayout.setClosed(true);
                adsLayout.removeAllViews();
                if (checkAggAdListener()) {
                    iAdListener.onADClose();
                }

            }

            @Override
            public void onCancel() {
                YeahkaLogUtil.e("穿山甲Banner点击取消");
            }

            public void onRefuse() {
                YeahkaLogUtil.e("穿山甲Banner穿山甲Banner  onRefuse");
            }

            @Override
            public void onShow() {
            }
        });
    }

    @Override
    public void clean() {
        // The base cleanup runs first and the stored banner is destroyed afterwards; if no banner
        // was loaded, only the base cleanup happens.
        super.clean();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
