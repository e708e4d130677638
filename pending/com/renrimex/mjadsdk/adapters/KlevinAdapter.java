/*
 * Connects the ad mediation layer to the Klevin SDK. init starts the SDK, and each show method
 * takes an AdHandleModel, loads one ad by a numeric position id, and reports each stage through
 * iAdStep. Only four formats make a request: feed custom, interstitial template, splash template
 * and reward video template. Every other format fails at once with error 103. Loaded interstitial,
 * splash and reward ads are kept in the base-class cache under the model's id, and the MJAdView's
 * IOnViewListener fetches them from there when the view is shown; isCodeIdOK must pass before any
 * request.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.log.AdLogger;
import com.renrimex.mjadsdk.core.AdHandleModel;
import com.renrimex.mjadsdk.core.RewardInfo;
import com.renrimex.mjadsdk.core.AdErrorFactory;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.listener.InitializationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every show method either rejects its format or loads one ad, and then reports results on the
 * model passed in rather than on adapter fields, so several requests can be in flight at once.
 */
public class KlevinAdapter extends BaseAdapter implements IAdType{
    /**
     * Checks that the model's code id parses to a non-zero long, since Klevin requests need a
     * numeric position id. On failure it reports a retry with error 88, logs the code id and
     * returns false, and the caller must return without loading.
     */
    private boolean isCodeIdOK(final AdHandleModel adHandleModel) {
        String codeId = adHandleModel.getCodeId();
        long posId = 0;
        // Any parse failure, such as null, non-digits or a value beyond the long range, is
        // swallowed and leaves posId at 0.
        try {
            posId = Long.parseLong(codeId);
        } catch(Exception e) {

        }
        // Zero counts as invalid whether it was parsed or left by a failed parse: "12345" passes,
        // while "abc" and "0" both fall into this branch.
        if (posId == 0) {
            // The retry listener is optional; the error is logged either way. The message text
            // uses the slot's codeId field.
            if(retryListener != null) {
                retryListener.onRetry(adHandleModel, getErrorModel(null, 88, "error codeId:" + adHandleModel.getAdSlot().codeId));
            }
            AdLogger.getInstance().error("error codeId:" + codeId);
            return false;
        }
        return true;
    }
    @Override
    protected int getPlatform() {
        // Platform number this adapter reports to the base class.
        return 9;
    }

    @Override
    public void init(Context context, String appId) {
        // The base class is initialised before the SDK, so its state is in place before any Klevin
        // callback can arrive.
        super.init(context, appId);
        // Builds the SDK config from the given app id, with download network type 31 and debug
        // mode off.
        KlevinConfig.Builder builder = new KlevinConfig.Builder().appId(appId).directDownloadNetworkType(31)
                .debugMode(false);

        // The application context is passed so the SDK does not keep a reference to a short-lived
        // Activity. The listener only logs, so a failed init does not stop later show calls from
        // trying to load.
        KlevinManager.init(context.getApplicationContext(), builder.build(), new InitializationListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("klevin success");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("klevin err: " + code + " " + msg);
            }

            @Override
            public void onIdentifier(boolean supported, String oaid) {
                if (supported) {
                    LogUtils.d("klevin oaid:" + oaid);
                } else {
                    LogUtils.d("klevin not support oaid");
                }
            }
        });

        // Registers this adapter as its own IAdType, so the format-specific show methods below are
        // the ones used for it.
        iAdType = this;
    }

    @Override
    public void showBannerAdCustom(AdHandleModel adHandleModel) {
        // Unsupported format: sets error 103 on the model and reports it through iAdStep without
        // any network request; the other 103 methods do the same.
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showBannerAdTemplate(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showDrawAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showDrawAdTemplate(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showFeedAdCustom(AdHandleModel adHandleModel) {
        // Stops when the code id is invalid, because isCodeIdOK has already reported the retry.
        if (!this.isCodeIdOK(adHandleModel)) {
            return;
        }
        adHandleModel.getActivity();
        // This parse cannot fail here, because isCodeIdOK has just accepted the same string.
        long posId = Long.parseLong(adHandleModel.getCodeId());
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        adHandleModel.getAdSlot();
        adHandleModel.getConfig();
        adHandleModel.getId();
        final MJAdView mjAdView = adHandleModel.getAdView();
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        // Asks for a single native ad; only the first element of the result is bound to the view.
        builder.setPosId(posId)
                .setAdCount(1);
        NativeAd.load(builder.build(), new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoaded(List<NativeAd> list) {
                // A null or empty list counts as a load failure with error 1002, so list.get(0)
                // below always has an element.
                if (list == null || list.isEmpty()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                // Load success is reported before the view listener is set up and before the view
                // is handed out.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                List<MJAdView> adViews = new ArrayList<>();
                // When the view is shown, it reports ready-to-show and then lets the base class
                // attach the view to the given decor view.
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup decorView) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        showMjView(pingBackModel, mjAdView, decorView);
                    }

                    @Override
                    public void onDestroy() {
                        // onDestroy destroys every ad in the loaded list, not only the one that
                        // was bound, so native resources are released when the view goes away.
                        if(list != null) {
                            for (NativeAd ad : list) {
                                if(ad != null) {
                                    ad.destroy();
                                }
                            }
                        }
                    }
                });
                NativeAd nativeAd = list.get(0);
                // The view renders the native ad itself and gets the retry listener and iAdStep,
                // so that it can report its own show, click and error events.
                mjAdView.handlerKlevinCustomView(nativeAd, retryListener, iAdStep);
                adViews.add(mjAdView);
                // The view list goes to onSuccess only when the request has a listener; the other
                // callbacks still fire without one.
                if (listener != null) {
                    onSuccess(adHandleModel, adViews);
                }
            }

            @Override
            public void onAdLoadError(int i, String s) {
                adHandleModel.setError(AdErrorFactory.create(i, s));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
    }

    @Override
    public void showFeedAdTemplate(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showFullScreenVideoAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showFullScreenVideoAdTemplate(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showInterstitialAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showInterstitialAdTemplate(AdHandleModel adHandleModel) {
        // Same load flow as the feed path, but the interstitial object is cached and shown later
        // instead of being rendered into the view.
        if (!this.isCodeIdOK(adHandleModel)) {
            return;
        }
        final String codeId = adHandleModel.getCodeId();
        long posId = Long.parseLong(codeId);
        adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        adHandleModel.getAdSlot();
        adHandleModel.getConfig();
        final MJAdView mjAdView = adHandleModel.getAdView();
        final String id2 = adHandleModel.getId();
        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        builder.setAdCount(1)
                .setPosId(posId);
        InterstitialAd.load(builder.build(), new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // A missing ad, or one the SDK reports as not valid, is turned into error 1002 and
                // nothing is cached.
                if (interstitialAd == null || !interstitialAd.isValid()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                // Forwards the SDK's show, close, click and error events to iAdStep under the same
                // model.
                interstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onAdShow() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onAdClosed() {
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onAdClick() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onAdError(int i, String s) {
                        adHandleModel.setError(AdErrorFactory.create(i, s));
                        iAdStep.onMJAdError(adHandleModel);
                    }
                });
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup decorView) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        // The ad is looked up again by id at show time rather than captured. If
                        // the cache has no entry, show quietly does nothing.
                        InterstitialAd interstitialAd = (InterstitialAd) getCacheAd(id2);
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onDestroy() {

                    }
                });
                // The ad is cached before onSuccess hands the view out, so a later onShow can find
                // it.
                addCacheAd(id2, interstitialAd);
                List<MJAdView> views = getListFromMJ(mjAdView);
                onSuccess(adHandleModel, views);
            }

            @Override
            public void onAdLoadError(int i, String s) {
                adHandleModel.setError(AdErrorFactory.create(i, s));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
    }

    @Override
    public void showSplashAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showSplashAdTemplate(AdHandleModel adHandleModel) {
        if (!this.isCodeIdOK(adHandleModel)) {
            return;
        }
        final String codeId = adHandleModel.getCodeId();
        long posId = Long.parseLong(codeId);
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdView mjAdView = adHandleModel.getAdView();
        final String id = adHandleModel.getId();
        final MJAdConfig config = adHandleModel.getConfig();
        adHandleModel.getContainer();
        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        // One splash ad, with 5000 passed as the wait time. If that runs out, the SDK calls
        // onTimeOut instead of onAdLoaded.
        builder.setWaitTime(5000L)
                .setAdCount(1)
                .setPosId(posId);

        SplashAd.load(builder.build(), new SplashAd.SplashAdLoadListener() {
            @Override
            public void onAdLoaded(SplashAd splashAd) {
                if (splashAd == null || !splashAd.isValid()) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                splashAd.setListener(new SplashAd.SplashAdListener() {
                    @Override
                    public void onAdShow() {
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip is reported as a skip followed by a dismiss, so callers see the
                        // same dismiss event as for a normal close.
                        iAdStep.onMJAdSkip(adHandleModel);
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onAdClosed() {
                        iAdStep.onMJAdDismiss(adHandleModel);
                    }

                    @Override
                    public void onAdClick() {
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onAdError(int i, String s) {
                        adHandleModel.setError(AdErrorFactory.create(i, s));
                        iAdStep.onMJAdError(adHandleModel);
                    }
                });
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onShow(Activity activity, ViewGroup decorView) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        // Shows whatever splash ad is cached under the model's id when the view is
                        // shown; nothing happens if the entry is missing.
                        SplashAd splashAd1 = (SplashAd) getCacheAd(id);
                        if (splashAd1 != null) {
                            splashAd1.show();
                        }
                    }

                    @Override
                    public void onDestroy() {

                    }
                });
                addCacheAd(id, splashAd);
                List<MJAdView> views = getListFromMJ(mjAdView);
                onSuccess(adHandleModel, views);
            }

            // Load timeout is reported as error 80 with a fixed message and goes through the same
            // error path as other load failures.
            @Override
            public void onTimeOut() {
                adHandleModel.setError(AdErrorFactory.create(80, "load ad time out"));
                iAdStep.onMJAdError(adHandleModel);
            }

            @Override
            public void onAdLoadError(int i, String s) {
                adHandleModel.setError(AdErrorFactory.create(i, s));
                iAdStep.onMJAdError(adHandleModel);
            }
        });
    }

    @Override
    public void showVideoRewardAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setError(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showVideoRewardAdTemplate(AdHandleModel adHandleModel) {
        if (!this.isCodeIdOK(adHandleModel)) {
            return;
        }
        long posId = Long.parseLong(adHandleModel.getCodeId());
        final PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        final MJAdListener listener = adHandleModel.getListener();
        final MJAdView mjAdView = adHandleModel.getAdView();
        final String id = adHandleModel.getId();
        final MJAdConfig config = adHandleModel.getConfig();
        // Unlike the other formats, the view listener is set before loading starts. A show before
        // the ad is cached therefore finds nothing.
        mjAdView.setOnViewListener(new IOnViewListener() {
            @Override
            public void onShow(Activity activity, ViewGroup decorView) {
                iAdStep.onMJAdReadyShow(adHandleModel);
                RewardAd rewardAd = (RewardAd) getCacheAd(id);
                if (rewardAd != null) {
                    rewardAd.show();
                } else if (listener != null) {
                    onFail(config, listener,
                            getErrorModel(pingBackModel, 86,
                                    "ad instance is null"));
                }
            }

            @Override
            public void onDestroy() {

            }
        });
        RewardAdRequest.Builder adRequestBuilder = new RewardAdRequest.Builder();
        adRequestBuilder.setPosId(posId)
                .setAdCount(1);
        RewardAd.load(adRequestBuilder.build(), new RewardAd.RewardAdLoadListener() {

            @Override
            public void onAdLoaded(RewardAd rewardAd) {
                LogUtils.d("klevin reward ad loaded");
                if (rewardAd == null) {
                    adHandleModel.setError(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                // The ad is cached before load success is reported, so a show triggered by that
                // event can already find it.
                addCacheAd(id, rewardAd);
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                rewardAd.setListener(new RewardAd.RewardAdListener() {
                    @Override
                    public void onAdShow() {
                        LogUtils.d("klevin  onAdShow");
                        iAdStep.onMJAdShow(adHandleModel);
                    }

                    @Override
                    public void onReward() {
                        LogUtils.d("klevin  onReward");
                        // Every reward callback is reported as one verified reward of amount 1,
                        // with source "klevin", stored on the model before iAdStep is told.
                        RewardInfo info = new RewardInfo();
                        info.setVerified(true);
                        info.setAmount(1);
                        info.setSource("klevin");
                        adHandleModel.setRewardInfo(info);
                        iAdStep.onMJAdReward(adHandleModel);
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtils.d("klevin  onAdSkip");
                        iAdStep.onMJAdSkip(adHandleModel);
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.d("klevin  onVideoComplete");
                        iAdStep.onMJAdVideoPlayFinish(adHandleModel);
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtils.d("klevin  onAdClosed");
                        iAdStep.onMJAdDismiss(adHandleModel);
                        // The cache entry is removed on close, so a later onShow with the same id
                        // finds no ad and takes the error 86 path.
                        removeKey(id, RewardAd.class);
                    }

                    @Override
                    public void onAdClick() {
                        LogUtils.d("klevin  onAdClick");
                        iAdStep.onMJAdClicked(adHandleModel);
                    }

                    @Override
                    public void onAdError(int i, String s) {
                        LogUtils.d("klevin  onAdError " + i + " msg " + s);
                        adHandleModel.setError(AdErrorFactory.create(i, s));
                        iAdStep.onMJAdError(adHandleModel);
                    }
                });
                // As in the feed path, the view is handed to onSuccess only when the request has a
                // listener.
                if (null != listener) {
                    List<MJAdView> list = getListFromMJ(mjAdView);
                    onSuccess(adHandleModel, list);
                }
            }

            @Override
            public void onAdLoadError(int i, String s) {
                LogUtils.w("klevin err "+ i + " " + s);
                adHandleModel.setError(AdErrorFactory.create(i, s));
                iAdStep.onMJAdError(adHandleModel);
            }

            // Video preparation is not reported; the ad counts as ready as soon as onAdLoaded
            // runs.
            @Override
            public void onVideoPrepared(RewardAd rewardAd) {

            }
        });
    }
}
