/*
 * Connects the mediation layer to the imported syn.universalwifi ad SDK: splash and reward-video
 * ads are served through the template methods, and every other format and style is rejected with
 * error 103 through iAdStep.onMJAdError. init must run first, because it configures the SDK and
 * sets iAdType to this adapter, and BaseAdapter.showAd will not dispatch without that. Each
 * supported show method creates an SDK ad object, stores it in the inherited cache under the
 * request id, and calls load(). The SDK listener then reports each stage through iAdStep. On load
 * it binds the MJAdView's onShow and onDestroy hooks, so the cached ad is later shown or released
 * by that same id.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.core.AdErrorFactory;
import com.renrimex.mjadsdk.core.AdHandleModel;
import com.renrimex.mjadsdk.core.RewardInfo;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;
import com.syn.universalwifi.api.BDAdConfig;
import com.syn.universalwifi.api.MobadsPermissionSettings;
import com.syn.universalwifi.api.RequestParameters;
import com.syn.universalwifi.api.RewardVideoAd;
import com.syn.universalwifi.api.SplashAd;
import com.syn.universalwifi.api.SplashLpCloseListener;

import org.greenrobot.eventbus.EventBus;

public class BDAdapter extends BaseAdapter implements IAdType {
    @Override
    protected int getPlatform() {
        // Platform number used by BaseAdapter when building ping-back and error models for this
        // adapter; the base class returns -1.
        return 2;
    }

    @Override
    public void init(Context context, String appId) {
        // BaseAdapter.init does nothing, so the SDK setup below is the only work done here.
        super.init(context, appId);
        // The SDK config is built from the given app id and initialised before any ad request can
        // be made.
        BDAdConfig bd = new BDAdConfig.Builder().setAppsid(appId).build(context);
        bd.init();
        LogUtils.d("bd id " + appId);
        // Enables the SDK's device-id, location, storage and app-list permission settings before
        // any ad is requested.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
        // Without this assignment showAd logs a warning and returns, so no show method of this
        // adapter would ever run.
        iAdType = this;
    }

    @Override
    public void showBannerAdCustom(AdHandleModel adHandleModel) {
        // Banner ads are not offered here. The 103 error goes to onMJAdError, which reports it and
        // hands it to the retry listener only when the error is marked for retry; onMJAdError
        // itself never calls the MJAdListener.
        adHandleModel.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);

    }

    @Override
    public void showBannerAdTemplate(AdHandleModel adHandleModel) {
        adHandleModel.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showDrawAdCustom(AdHandleModel adHandleModel) {
        adHandleModel.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showDrawAdTemplate(AdHandleModel adHandleModel) {
        adHandleModel.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showFeedAdCustom(AdHandleModel AdHandleModel) {
        AdHandleModel.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(AdHandleModel);
    }

    @Override
    public void showFeedAdTemplate(AdHandleModel adHandleModel) {
        adHandleModel.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showFullScreenVideoAdCustom(AdHandleModel model) {
        model.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showFullScreenVideoAdTemplate(AdHandleModel model) {
        model.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showInterstitialAdCustom(AdHandleModel model) {
        model.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showInterstitialAdTemplate(AdHandleModel model) {
        model.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(model);
    }

    @Override
    public void showSplashAdCustom(AdHandleModel adHandleModel) {
        // Splash ads are only served from the template path; the custom style ends in the same 103
        // error.
        adHandleModel.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showSplashAdTemplate(AdHandleModel adHandleModel) {
        // An invalid request returns without any callback, so the caller hears neither success nor
        // failure.
        if (!adHandleModel.checkValid()) {
            return;
        }
        // The SDK ad constructor takes an Activity, so a context that is not an Activity would
        // throw ClassCastException here.
        Activity activity = (Activity) adHandleModel.getActivity();
        String posId = adHandleModel.getPosId();
        adHandleModel.getPingBackModel();
        MJAdListener listener = adHandleModel.getListener();
        adHandleModel.getDataModel();
        adHandleModel.getConfig();
        // The request id is the cache key shared by addCacheAd, the view hooks and removeKey;
        // every later lookup of the SDK ad goes through it.
        String id = adHandleModel.getId();
        MJAdView mjAdView = adHandleModel.getMjAdView();
        adHandleModel.shouldPostCloseEvent();

        SplashLpCloseListener spListener = new SplashLpCloseListener() {
            public void onAdClick() {
                LogUtils.d("onAdClick ");
                iAdStep.onMJAdClicked(adHandleModel);
            }

            public void onAdDismissed() {
                LogUtils.d("onAdDismissed ");
                try {
                    // The close event is posted only when the request asks for it. Any exception
                    // from posting is swallowed, so onMJAdDismiss and the cache removal still run.
                    if (adHandleModel.shouldPostCloseEvent()) {
                        EventBus.getDefault().post(new CloseEvent());
                    }
                } catch (Exception e) {
                }
                iAdStep.onMJAdDismiss(adHandleModel);
                // Dropping the cache entry after dismissal means later getCacheAd calls for this
                // id return null.
                removeKey(id, SplashAd.class);
            }

            public void onADLoaded() {
                LogUtils.d("onADLoaded ");
                LogUtils.v("load splash ad success");
                // Showing is deferred: the ad is displayed only when the MJAdView later calls
                // onShow with a container, and onShow finds the SDK ad again by id.
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onDestroy() {
                        // The cached ad may already be gone after dismissal or eviction, hence the
                        // null check before destroy().
                        SplashAd splashAd = (SplashAd) getCacheAd(id);
                        if (splashAd != null) {
                            splashAd.destroy();
                        }
                    }

                    @Override
                    public void onShow(Activity activity, ViewGroup viewGroup) {
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        SplashAd splashAd = (SplashAd) getCacheAd(id);
                        // The container is made visible even when the cached ad is missing; in
                        // that case nothing is drawn into it.
                        viewGroup.setVisibility(View.VISIBLE);
                        if (splashAd != null) {
                            splashAd.show(viewGroup);
                        }
                    }
                });
                // Load success is reported before the caller's onAdLoadSuccess, so the ping-back
                // act is already 102 when onSuccess runs.
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                // With no listener, onSuccess is skipped entirely, including its MJAdSingle.clear
                // call and its load-result report.
                if (listener != null) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }
            }

            public void onAdFailed(String s) {
                LogUtils.d("onAdFailed " + s);
                // The SDK message is kept in error 102, which feeds onMJAdError's report and any
                // retry.
                adHandleModel.setErrorInfo(AdErrorFactory.create(102, s));
                iAdStep.onMJAdError(adHandleModel);
            }

            public void onAdPresent() {
                LogUtils.v("onMJAdShow");
                iAdStep.onMJAdShow(adHandleModel);
            }

            public void onLpClosed() {
                LogUtils.d("onLpClosed ");
                try {
                    if (adHandleModel.shouldPostCloseEvent()) {
                        EventBus.getDefault().post(new CloseEvent());
                    }
                } catch (Exception e) {
                }
                // A landing-page close is delivered as a skip followed by a dismiss.
                iAdStep.onMJAdSkip(adHandleModel);
                iAdStep.onMJAdDismiss(adHandleModel);
            }
        };

        RequestParameters.Builder builder = new RequestParameters.Builder();
        // The request timeout is passed as a string extra, built by concatenating it with an empty
        // string.
        builder.addExtra("timeout", "" + adHandleModel.getTimeout());
        // The requested size is fixed at 360 wide by 640 high.
        builder.setHeight(640).setWidth(360);

        builder.addExtra("fetchAd", "false").addExtra("use_dialog_frame", "true");
        final SplashAd splashAd = new SplashAd(activity, posId, builder.build(), spListener);
        // Caching before load() lets the SDK callbacks and view hooks find this instance by id.
        // The per-class key list is size-limited, so an older splash ad may be evicted here.
        addCacheAd(id, splashAd);
        splashAd.load();
    }

    @Override
    public void showVideoRewardAdCustom(AdHandleModel adHandleModel) {
        // As with splash, only the template style of reward video is served; the custom style gets
        // error 103.
        adHandleModel.setErrorInfo(AdErrorFactory.create(103));
        iAdStep.onMJAdError(adHandleModel);
    }

    @Override
    public void showVideoRewardAdTemplate(AdHandleModel adHandleModel) {
        if (!adHandleModel.checkValid()) {
            return;
        }
        Activity activity = (Activity) adHandleModel.getActivity();
        String posId = adHandleModel.getPosId();
        // The ping-back model is captured here for the onFail path inside onShow.
        PingBackModel pingBackModel = adHandleModel.getPingBackModel();
        MJAdListener listener = adHandleModel.getListener();
        adHandleModel.getDataModel();
        MJAdConfig mjAdConfig = adHandleModel.getConfig();
        String id = adHandleModel.getId();
        MJAdView mjAdView = adHandleModel.getMjAdView();
        LogUtils.d("load posid " + posId);
        RewardVideoAd.RewardVideoAdListener rewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {
            public void onAdLoaded() {
                LogUtils.d("onAdLoaded");

                // The instance can be missing if it was evicted from the size-limited cache or
                // removed by a close. In that case load success is not reported, and error 1002
                // goes through onMJAdError instead.
                if ((RewardVideoAd) getCacheAd(id) == null) {
                    adHandleModel.setErrorInfo(AdErrorFactory.create(1002));
                    iAdStep.onMJAdError(adHandleModel);
                    return;
                }
                iAdStep.onMJAdLoadSuccess(adHandleModel);
                // As with splash, showing waits for the MJAdView's onShow call.
                mjAdView.setOnViewListener(new IOnViewListener() {
                    @Override
                    public void onDestroy() {
                        // Destroying the view only drops the cache entry; the SDK object itself
                        // receives no call here.
                        removeKey(id, RewardVideoAd.class);
                    }

                    @Override
                    public void onShow(Activity activity, ViewGroup viewGroup) {
                        // onMJAdReadyShow sets the ping-back act to 16. That is what makes
                        // getErrorModel below report a missing instance: it rewrites act to 9 and
                        // errCode to 86 and reports again before onFail notifies the listener.
                        iAdStep.onMJAdReadyShow(adHandleModel);
                        RewardVideoAd rewardVideoAd = (RewardVideoAd) getCacheAd(id);
                        if (rewardVideoAd != null) {
                            rewardVideoAd.show();
                        } else {
                            if (listener != null) {
                                onFail(mjAdConfig, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                            }
                        }
                    }
                });
                if (listener != null) {
                    onSuccess(adHandleModel, getListFromMJ(mjAdView));
                }

            }

            public void onAdShow() {
                LogUtils.v("rewardVideoAd show");
                iAdStep.onMJAdShow(adHandleModel);
            }

            public void onAdClick() {
                LogUtils.v("rewardVideoAd bar click");
                iAdStep.onMJAdClicked(adHandleModel);
            }

            public void playCompletion() {
                LogUtils.v("rewardVideoAd complete");
                // The SDK callback carries no reward details, so a verified reward of amount 1
                // named "bd" is built. It must be stored on the model before onMJAdReward reads
                // it.
                RewardInfo rewardInfo = new RewardInfo();
                rewardInfo.setRewardVerify(true);
                rewardInfo.setRewardAmount(1);
                rewardInfo.setRewardName("bd");
                adHandleModel.setRewardInfo(rewardInfo);
                // The reward is delivered before the play-finish callback.
                iAdStep.onMJAdReward(adHandleModel);
                iAdStep.onMJAdVideoPlayFinish(adHandleModel);
            }

            public void onAdClose(float v) {
                LogUtils.v("rewardVideoAd close");
                iAdStep.onMJAdDismiss(adHandleModel);
                // Close ends the instance's life in the cache, so a later onShow for this id takes
                // the null branch and calls onFail.
                removeKey(id, RewardVideoAd.class);
            }

            public void onAdFailed(String s) {
                LogUtils.w("0 ," + s);
                adHandleModel.setErrorInfo(AdErrorFactory.create(102, s));
                iAdStep.onMJAdError(adHandleModel);
            }

            public void onVideoDownloadSuccess() {
                iAdStep.onMJAdVideoCached(adHandleModel);
            }

            public void onVideoDownloadFailed() {
                // A failed video download is treated as error 102 with a fixed message.
                adHandleModel.setErrorInfo(AdErrorFactory.create(102, "download fail"));
                iAdStep.onMJAdError(adHandleModel);
            }

            public void onAdSkip(float v) {
                iAdStep.onMJAdSkip(adHandleModel);
            }
        };
        RewardVideoAd rewardVideoAd = new RewardVideoAd(activity, posId, rewardVideoAdListener, true);
        // The instance is cached before load() is called. onAdLoaded relies on it being present.
        addCacheAd(id, rewardVideoAd);
        rewardVideoAd.load();

    }


}
