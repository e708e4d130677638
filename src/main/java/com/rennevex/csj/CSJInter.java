/*
 * Loads and shows one interstitial express ad through the open ad SDK and passes its events to an
 * IAdInterListener. Calls must come in order: topup stores the listener, initialises the SDK
 * holder and creates the TTAdNative. loadAd then requests one ad sized from SizeSet's pop width
 * and height. It keeps the first returned ad in ttAd, attaches an interaction listener and renders
 * it. showAd displays that ad on the activity. Errors thrown in these steps are caught; the load
 * and topup paths report them to the listener through onNoAd when one is set.
 */
package com.rennevex.csj;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rennevex.common.IAdInterListener;
import com.rennevex.csj.util.SizeSet;
import com.rennevex.csj.util.TTAdManagerHolder;

import java.util.List;

// 弹窗，插屏
public class CSJInter {
    /**
     * Host activity, used to initialise the SDK, to create the ad loader and to show the loaded
     * ad.
     */
    private Activity activity;
    // 穿山甲广告
    private TTAdNative mTTAdNative;
    /**
     * Most recently loaded ad; it stays null until the first successful load and is replaced by
     * each later one.
     */
    private TTNativeExpressAd ttAd;
    private String posId;
    private String appId;
    /**
     * Set by topup; every callback checks it for null before using it.
     */
    private IAdInterListener listener;
    /**
     * Gates only LogUtil output; the render callbacks below call Log.e directly whatever this flag
     * says.
     */
    private boolean show_log = true;

    public CSJInter(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    private void LogUtil(String message) {
        if (show_log) {
            Log.d("CSJInter", message);
        }
    }

    /**
     * Requests a single ad with an express view size taken from SizeSet.popWidth and
     * SizeSet.popHeight. If the builder throws, null is returned and passed on to the load call
     * unchanged.
     */
    private AdSlot initAdSolot(String codeId, int format) {
        AdSlot adSlot = null;
        try {
            float exWidth = SizeSet.popWidth;
            float exHieght = SizeSet.popHeight;
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(exWidth, exHieght)
                    .build();
        } catch (Throwable e) {
        }
        return adSlot;
    }


    /**
     * Has the same effect as destroyAd: it releases the current ad if there is one, and the field
     * keeps its reference.
     */
    public void closeAd() {
        try {
            if (ttAd != null) {
                ttAd.destroy();
            }
        } catch (Throwable e) {
        }
    }

    public void destroyAd() {
        try {
            if (ttAd != null) {
                ttAd.destroy();
            }
        } catch (Throwable e) {
        }
    }

    public void loadAd() {
        try {
            LogUtil("loadAd");

            // Before topup has run, the loader is null and the method returns with no listener
            // callback.
            if (mTTAdNative != null) {
                AdSlot adSlot = initAdSolot(posId, 3);
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        LogUtil("onError" + message);

                        if (listener != null) {
                            listener.onNoAd("code: " + code + "  message: " + message);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // An empty or null result returns quietly, so the caller gets neither
                        // onAdReady nor onNoAd.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // Destroys the earlier ad, then replaces the earlier ad reference.
                        destroyAd();
                        // Only the first ad is kept; the slot asks for a count of one.
                        ttAd = list.get(0);

                        // Ready is reported before rendering, so a later render failure can still
                        // send onNoAd after onAdReady.
                        if (listener != null) {
                            listener.onAdReady();
                        }

                        ttAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                LogUtil("onAdClicked");
                                if (listener != null) {
                                    listener.onClick();
                                }
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                LogUtil("onAdShow");
                                if (listener != null) {
                                    listener.onExposure();
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                Log.e("ExpressView", "msg--" + msg);

                                if (listener != null) {
                                    listener.onNoAd("" + msg);
                                }

                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                Log.e("ExpressView", "渲染成功");
                            }

                            @Override
                            public void onAdDismiss() {
                                LogUtil("onAdDismiss");
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }
                        });
                        // Rendering starts only after the interaction listener is attached, so the
                        // render success and failure callbacks reach it.
                        ttAd.render();

                    }

                });

            }

        } catch (Throwable e) {
            LogUtil("Throwable" + e.toString());

            if (listener != null) {
                listener.onNoAd("暂无广告");
            }
        }

    }

    /**
     * The guard checks the loader, not the ad. If nothing has loaded, ttAd is null, the call
     * throws, and the catch absorbs it with no callback.
     */
    public void showAd() {
        try {
            if (mTTAdNative != null) {
                ttAd.showInteractionExpressAd(activity);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Must run before loadAd. The SDK holder init runs on every call, while the loader is created
     * once and then reused.
     */
    public void topup(IAdInterListener listener) {
        try {
            this.listener = listener;

            TTAdManagerHolder.init(activity, appId);

            if (mTTAdNative == null)
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        } catch (Throwable e) {
            if (this.listener != null) {
                this.listener.onNoAd("暂无广告");
            }
        }

    }
}
