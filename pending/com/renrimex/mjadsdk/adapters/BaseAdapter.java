/*
 * Shared base for ad platform adapters. A static registry returns one adapter per class name, and
 * showAd routes each request by ad type and style to the IAdType the subclass set during init.
 * iAdStep turns raw stage callbacks into AdLogger ping-back reports and MJAdListener calls. Each
 * adapter also keeps an id-keyed cache of SDK ad objects, whose keys are tracked per ad-object
 * class so older entries get evicted. The act field of each request's ping-back model is
 * overwritten at every stage, and onMJAdError and getErrorModel read it to decide what to report.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.MJAdSingle;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.report.AdLogger;
import com.renrimex.mjadsdk.core.AdErrorFactory;
import com.renrimex.mjadsdk.core.AdHandleModel;
import com.renrimex.mjadsdk.core.AdSlotSpec;
import com.renrimex.mjadsdk.core.AdStepListener;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class BaseAdapter {
    /**
     * This class name is served by constructing FMAdapter directly instead of by reflection.
     */
    public static final String QSZ_ADAPTER = "com.renrimex.mjadsdk.adapters.QszAdapter";
    /**
     * 适配器类名与适配器实例的对应关系
     */
    static HashMap<String, BaseAdapter> adapterMaps = new HashMap<>();
    Random random = new Random();
    /**
     * 广告缓存map
     */
    private HashMap<String, Object> adCacheMaps = new HashMap<>();
    /**
     * Maps an ad object's class name to its cache keys in insertion order; index 0 is the oldest
     * and is evicted first.
     */
    private HashMap<String, ArrayList<String>> sizeMaps = new HashMap<>();
    /**
     * Eviction starts only once a class already has more than this many keys, so each class's list
     * holds at most seven keys.
     */
    final int CACHE_SIZE = 6;
    /**
     * 设置具体执行的广告类型
     */
    IAdType iAdType;
    /**
     * 重新请求的监听器
     */
    OnMJRetryListener retryListener;

    /**
     * Returns one shared adapter per class name. Reflection needs a public no-argument
     * constructor. If creation or the cast fails, the stack trace is printed, null is returned and
     * nothing is stored, so the next call tries again.
     */
    public static BaseAdapter getInstance(String className) {
        BaseAdapter adapter = null;
        if (adapterMaps.containsKey(className)) {
            adapter = adapterMaps.get(className);
        } else {
            try {
                if (QSZ_ADAPTER.equals(className)) {
                    adapter = new FMAdapter();
                } else {
                    adapter = (BaseAdapter) Class.forName(className).newInstance();
                }
                LogUtils.d("use adapter is " + adapter.getClass().getName());
                adapterMaps.put(className, adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adapter;
    }

    /**
     * 根据id维护列表大小
     *
     * @param key
     * @param value
     */
    private void handleCacheSize(String key, Object value) {
        // Keys are grouped by the ad object's runtime class, so splash and reward ads are limited
        // separately. removeKey must be given the same class to find the key.
        String className = value.getClass().getName();
        ArrayList<String> arrays = sizeMaps.get(className);
        if (arrays == null) {
            arrays = new ArrayList<>();
        }
        // Example: with seven keys stored, the next call sees 7 > 6, removes the oldest key's ad
        // from adCacheMaps and drops that key from the list, then appends the new key, leaving
        // seven.
        if (arrays.size() > CACHE_SIZE) {
            adCacheMaps.remove(arrays.get(0));
            arrays.remove(0);
        }
        // A key added twice appears twice in the list, while the map holds one entry for it.
        arrays.add(key);
        sizeMaps.put(className, arrays);
    }

    /**
     * 广告缓存
     *
     * @param id
     * @param adInstance
     */
    protected void addCacheAd(String id, Object adInstance) {
        // The put comes after the eviction, so the ad being added is always kept, even if its own
        // key was the oldest in the list.
        handleCacheSize(id, adInstance);
        adCacheMaps.put(id, adInstance);
    }


    /**
     * 获取广告实例缓存
     *
     * @param id
     */
    protected Object getCacheAd(String id) {
        // Returns null for an id that was never cached, or was already removed or evicted.
        return adCacheMaps.get(id);
    }

    /**
     * The base version stores nothing and always returns null.
     */
    public Object getValue(String key) {
        return null;
    }

    public void setValue(String key, Object value) {

    }

    protected int getPlatform() {
        // -1 is the base value; subclasses return their own platform number, which goes into
        // ping-back and error models.
        return -1;
    }

    /**
     * Falls back from the given activity to the config's activity, then to the top activity that
     * ActivityUtils reports.
     */
    protected Activity getOkActivity(MJAdConfig mjAdConfig, Activity activity) {
        if (isActivitySafe(activity)) {
            return activity;
        }
        if (isActivitySafe(mjAdConfig.getActivity())) {
            return (Activity) mjAdConfig.getActivity();
        }
        return ActivityUtils.getTopActivity();
    }

    /**
     * 显示广告的接口
     *
     * @param adConfig
     * @param adModel
     * @param mjAdListener
     */
    public void showAd(final MJAdConfig adConfig, final AdSlotSpec.AdRequestModel adModel, final MJAdListener mjAdListener) {
        // Without an IAdType the request is dropped after a warning, and the listener gets no
        // callback.
        if (iAdType == null) {
            LogUtils.w("i ad type is null");
            return;
        }
        final AdHandleModel adHandleModel = new AdHandleModel(adConfig, adModel, mjAdListener);
        // Each ad type picks a format; adStyle 2 selects the custom method and any other style
        // selects the template method. For example, adType 7 with adStyle 1 calls
        // showVideoRewardAdTemplate.
        switch (adModel.adType) {

            case 8:
                if (2 == adModel.adStyle) {
                    iAdType.showDrawAdCustom(adHandleModel);
                } else {
                    iAdType.showDrawAdTemplate(adHandleModel);
                }
                break;
            case 9:
                if (2 == adModel.adStyle) {
                    iAdType.showFullScreenVideoAdCustom(adHandleModel);
                } else {
                    iAdType.showFullScreenVideoAdTemplate(adHandleModel);
                }
                break;
            case 7:
                if (2 == adModel.adStyle) {
                    iAdType.showVideoRewardAdCustom(adHandleModel);
                } else {
                    iAdType.showVideoRewardAdTemplate(adHandleModel);
                }
                break;
            case 2:
                if (2 == adModel.adStyle) {
                    iAdType.showSplashAdCustom(adHandleModel);
                } else {
                    iAdType.showSplashAdTemplate(adHandleModel);
                }
                break;
            case 4:
                if (2 == adModel.adStyle) {
                    iAdType.showInterstitialAdCustom(adHandleModel);
                } else {
                    iAdType.showInterstitialAdTemplate(adHandleModel);
                }
                break;
            case 1:
                if (2 == adModel.adStyle) {
                    iAdType.showBannerAdCustom(adHandleModel);
                } else {
                    iAdType.showBannerAdTemplate(adHandleModel);
                }
                break;
            case 6:
                if (2 == adModel.adStyle) {
                    iAdType.showFeedAdCustom(adHandleModel);
                } else {
                    iAdType.showFeedAdTemplate(adHandleModel);
                }
                break;
            default:
                LogUtils.w("not support ad type");
                // Unknown types fail at once with platform -1, an empty code id and error code -1.
                if (mjAdListener != null) {
                    mjAdListener.onAdLoadFail(new ErrorModel(-1, "", -1, "not support ad type " + adModel.adType));
                }
                break;
        }
    }

    /**
     * 移除广告缓存及其在列表中的记录
     *
     * @param key
     * @param newValueClazz
     */
    protected void removeKey(String key, Class newValueClazz) {
        // Removes the cached ad and the first occurrence of the key from that class's key list;
        // ArrayList.remove(Object) leaves any other duplicates in place.
        adCacheMaps.remove(key);
        String className = newValueClazz.getName();
        LogUtils.d("cls name " + className);
        // A class with no key list yet is skipped.
        ArrayList<String> arrays = sizeMaps.get(className);
        if (arrays != null) {
            arrays.remove(key);
        }
    }


    /**
     * Null counts as unsafe; any context that is not an Activity counts as safe.
     */
    public boolean isActivitySafe(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            } else {
                int currentVersion = android.os.Build.VERSION.SDK_INT;
                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (currentVersion > 16) {
                    if (activity.isDestroyed()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 用于渠道在初始化的时候传递一些渠道的操作
     *
     * @param applicationContext
     * @param appId
     */
    public void init(Context applicationContext, String appId) {

    }

    /**
     * Tags the ping-back with the config activity's class name when one is set; otherwise this
     * method leaves the tag untouched.
     */
    protected PingBackModel getPingBackModel(MJAdConfig adConfig, AdSlotSpec.AdRequestModel adModel) {
        Context context = adConfig.getActivity();
        PingBackModel pingBackModel = new PingBackModel(adConfig, getPlatform(), adModel.sourceId, adModel.codeId);
        if (context != null) {
            pingBackModel.tag = context.getClass().getName();
        }
        return pingBackModel;
    }

    protected PingBackModel getPingBackModel(AdHandleModel adHandleModel) {
        return getPingBackModel(adHandleModel.getConfig(), adHandleModel.getDataModel());
    }

    protected ErrorModel getErrorModel(PingBackModel model, int code, String s) {
        if (model != null) {
            // A failure is reported here only if the ping-back is in act 16, the value
            // onMJAdReadyShow sets; it then becomes an act 9 report carrying this code. In any
            // other state nothing is reported here.
            if (16 == model.act) {
                model.act = 9;
                model.errCode = code;
                AdLogger.getInstance().report(model);
            }
        }
        // A null ping-back yields an empty code id in the error model.
        ErrorModel errorModel = new ErrorModel(getPlatform(), model != null ? model.codeId : "", code, s);
        return errorModel;
    }

    /**
     * 广告加载成功
     *
     * @param adModel
     * @param mjAdView list
     */
    protected void onSuccess(final AdHandleModel adModel, final List<MJAdView> mjAdView) {
        MJAdConfig adConfig = adModel.getConfig();
        MJAdListener listener = adModel.getListener();
        // The config's MJAdSingle entry is cleared before anything is reported or delivered.
        MJAdSingle.clear(adConfig);

        // Load results are reported only for requests that are not preloads.
        if (!adConfig.isPreLoad()) {
            AdLogger.getInstance().reportLoadResult(adConfig.getPosId(), "success");
        }
        if (listener != null) {
            listener.onAdLoadSuccess(mjAdView);
        }
    }


    /**
     * Mirrors onSuccess: it clears the entry, reports a failed result for requests that are not
     * preloads, then notifies the listener.
     */
    protected void onFail(MJAdConfig adConfig, MJAdListener listener, ErrorModel adError) {
        MJAdSingle.clear(adConfig);
        LogUtils.d("on fail pre ::: " + adConfig.isPreLoad());
        if (!adConfig.isPreLoad()) {
            AdLogger.getInstance().reportLoadResult(adConfig.getPosId(), "fail");
        }
        if (listener != null) {
            listener.onAdLoadFail(adError);
        }
    }

    /**
     * Wraps one view in a new one-element list, the shape onAdLoadSuccess takes.
     */
    public List<MJAdView> getListFromMJ(MJAdView MJAdView) {
        List<MJAdView> mjAdviewList = new ArrayList<>();
        mjAdviewList.add(MJAdView);
        return mjAdviewList;
    }

    /**
     * 加载并显示mjView 全部置顶处理
     *
     * @param mjAdView
     * @param viewGroup
     */
    public void showMjView(final PingBackModel pingBackModel, final MJAdView mjAdView, final ViewGroup viewGroup) {
        if (viewGroup != null) {
            // The view is detached from any previous parent first, since ViewGroup.addView throws
            // IllegalStateException for a view that already has one.
            if (mjAdView.getParent() != null) {
                ((ViewGroup) mjAdView.getParent()).removeView(mjAdView);
            }
            // The container is emptied so that only this ad view remains in it.
            viewGroup.removeAllViews();
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.addView(mjAdView);
            // Two seconds after attaching, a view still marked valid is reported with act 9 and
            // errCode 104. onMJAdShow clears the valid flag, so a show callback within that time
            // suppresses this report.
            viewGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mjAdView != null) {
                        LogUtils.d("mjadview is valid " + mjAdView.isValid());
                        if (mjAdView.isValid()) {
                            if (pingBackModel != null) {
                                pingBackModel.act = 9;
                                pingBackModel.errCode = 104;
                                AdLogger.getInstance().report(pingBackModel);
                            }
                        }
                    }
                }
            }, 2000);
        } else {
            // With no container the view is never attached, and act 9 with errCode 89 is reported
            // at once.
            if (pingBackModel != null) {
                pingBackModel.act = 9;
                pingBackModel.errCode = 89;
                AdLogger.getInstance().report(pingBackModel);
            }
        }


    }

    /**
     * onMJAdError reads this listener each time an error is marked for retry.
     */
    public void setOnRetryListener(OnMJRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public OnMJRetryListener getRetryListener() {
        return this.retryListener;
    }

    /**
     * 实际执行广告的逻辑，需要对这些回调进行包装，主要是针对上报和监听
     */
    AdStepListener iAdStep = new AdStepListener() {

        @Override
        public void onMJAdClicked(AdHandleModel adHandleModel) {
            if (adHandleModel.getListener() != null) {
                adHandleModel.getListener().onAdClicked();
            }
            // The click is recorded, then reported with act 2.
            AdLogger.getInstance().recordClick(adHandleModel);
            adHandleModel.getPingBackModel().act = 2;
            AdLogger.getInstance().report(adHandleModel.getPingBackModel());
        }

        public void onMJAdCustomView(AdHandleModel adHandleModel) {
            if (adHandleModel.getListener() != null) {
                adHandleModel.getListener().onAdCustomView(adHandleModel.getMjAdView());
            }
        }

        @Override
        public void onMJAdDismiss(AdHandleModel adHandleModel) {
            if (adHandleModel.getListener() != null) {
                adHandleModel.getListener().onAdDismiss(adHandleModel.getMjAdView());
            }
        }

        @Override
        public void onMJAdError(AdHandleModel adHandleModel) {
            // Without error info or a data model the error is only logged: nothing is reported and
            // no retry happens.
            AdErrorFactory adErrorInfo = adHandleModel.getErrorInfo();
            if (adErrorInfo == null) {
                LogUtils.w("no error model ?!!");
                return;
            }
            AdSlotSpec.AdDataModel adLinkDataModel = adHandleModel.getDataModel();
            if (adLinkDataModel == null) {
                LogUtils.w("ad data model ?!!");
                return;
            }
            // The act from before this error is kept so the type 201 mapping can tell which stage
            // failed.
            int oldAct = adHandleModel.getPingBackModel().act;
            ErrorModel errorModel = new ErrorModel(adLinkDataModel.platform, adLinkDataModel.codeId, adErrorInfo.code, adErrorInfo.message);
            int errortype = adErrorInfo.type;
            // errCode defaults to the error's code; some types below overwrite it.
            adHandleModel.getPingBackModel().errCode = adErrorInfo.code;

            // 根据错误类型修正上报的 act 与错误码
            if (201 == errortype) {
                // For type 201, act 4 becomes 104, act 102 (set on load success) becomes 9, act 1
                // (set on show) becomes 10, and anything else becomes 99.
                if (4 == oldAct) {
                    adHandleModel.getPingBackModel().act = 104;
                } else if (102 == oldAct) {
                    adHandleModel.getPingBackModel().act = 9;
                } else if (1 == oldAct) {
                    adHandleModel.getPingBackModel().act = 10;
                } else {
                    adHandleModel.getPingBackModel().act = 99;
                }
            } else if (1002 == errortype) {
                // Type 1002 reports act 104 with errCode 83 and replaces the message passed to the
                // retry listener.
                errorModel.message = "ad load fail";
                adHandleModel.getPingBackModel().act = 104;
                adHandleModel.getPingBackModel().errCode = 83;
            } else if (82 == errortype) {
                adHandleModel.getPingBackModel().act = 9;
                adHandleModel.getPingBackModel().errCode = adErrorInfo.code;
            } else if (84 == errortype) {
                adHandleModel.getPingBackModel().act = 9;
                adHandleModel.getPingBackModel().errCode = 84;
            } else if (103 == errortype) {
                adHandleModel.getPingBackModel().act = 99;
                // Type 103 reports the data model's platform number as the errCode, with act 99.
                adHandleModel.getPingBackModel().errCode = adLinkDataModel.platform;
                errorModel.message = "no support";
            }
            // One report is sent per error, after act and errCode are final; types not matched
            // above keep the previous act.
            AdLogger.getInstance().report(adHandleModel.getPingBackModel());

            //执行重试
            if (adErrorInfo.retry) {
                // The retry listener is read when the error arrives, so a listener set after the
                // request started is still used.
                OnMJRetryListener retryListener = BaseAdapter.this.retryListener;
                if (retryListener != null) {
                    retryListener.onRetry(adHandleModel, errorModel);
                }
            }
        }

        @Override
        public void onMJAdLoadSuccess(AdHandleModel adHandleModel) {
            // Act 102 marks a loaded ad; the type 201 error mapping reads it later.
            adHandleModel.getPingBackModel().act = 102;
            AdLogger.getInstance().report(adHandleModel.getPingBackModel());
        }

        @Override
        public void onMJAdReadyShow(AdHandleModel adHandleModel) {
            // Act 16 is the state getErrorModel checks before reporting a failure at show time.
            adHandleModel.getPingBackModel().act = 16;
            AdLogger.getInstance().report(adHandleModel.getPingBackModel());
        }

        @Override
        public void onMJAdReward(AdHandleModel adHandleModel) {
            if (adHandleModel.getListener() != null) {
                // Reads the reward info stored on the model, which must be set before this step.
                adHandleModel.getListener().onAdReward(adHandleModel.getRewardInfo().isRewardVerify(), adHandleModel.getRewardInfo().getRewardAmount(), adHandleModel.getRewardInfo().getRewardName());
            }
        }

        @Override
        public void onMJAdShow(AdHandleModel adHandleModel) {
            if (adHandleModel.getListener() != null) {
                adHandleModel.getListener().onAdShow();
            }
            // Clearing the valid flag stops showMjView's delayed act 9 / errCode 104 report for
            // this view.
            adHandleModel.getMjAdView().setValid(false);
            AdLogger.getInstance().recordShow(adHandleModel);
            adHandleModel.getPingBackModel().act = 1;
            AdLogger.getInstance().report(adHandleModel.getPingBackModel());
        }

        @Override
        public void onMJAdSkip(AdHandleModel adHandleModel) {
            if (adHandleModel.getListener() != null) {
                adHandleModel.getListener().onAdVideoSkip();
            }
        }

        @Override
        public void onMJAdVideoCached(AdHandleModel adHandleModel) {
            if (adHandleModel.getListener() != null) {
                adHandleModel.getListener().onAdVideoCached();
            }
        }

        @Override
        public void onMJAdVideoPlayFinish(AdHandleModel adHandleModel) {
            if (adHandleModel.getListener() != null) {
                adHandleModel.getListener().onAdVideoPlayFinish();
            }
        }
    };

}
