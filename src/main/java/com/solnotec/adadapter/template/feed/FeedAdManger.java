/*
 * Loads native feed ads for a placement and hands them to the caller as IFeedAd wrappers around
 * rendered views. loadFeed resets per-request state, reports a monitor event and retries SDK init
 * if needed. loadFeedConfg then loads a matching UBIX bidding source first if one exists,
 * otherwise the waterfall. Every adapter reports through a LoadFeedEventListener from
 * setFeedEventListener; while isLoadBidingUbix is set, results go to biddingSort, which either
 * shows the bid views at once or inserts the bid into the waterfall by price. Afterwards the first
 * non-empty result reaches the caller, failures are counted against the waterfall size, and click,
 * exposure and close events go to actionListener.
 */
package com.solnotec.adadapter.template.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evvolin.util.AndroidUtils;
import com.evvolin.util.ULog;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.BaseAdTemplate;
import com.solnotec.bean.AdConstant.ADType;
import com.solnotec.bean.AdConstant.ErrorCode;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.PriceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FeedAdManger extends BaseAdTemplate {
    /**
     * One params object serves every source; loadAd overwrites its placementId before each
     * dispatch.
     */
    private UniteAdParams uniteAdParams;
    private BaseFeedAdapter jdFeedAdapter;

    /**
     * Hides the inherited logTag, so showLog calls in this class use this prefix.
     */
    private String logTag = "-------FeedAd_in";
    /**
     * True only while the bidding load is pending. The listener checks it to route that first
     * result or error to the bidding logic, then clears it.
     */
    private boolean isLoadBidingUbix = false;
    List<IFeedAd> feedAds = new ArrayList<>();

    /**
     * A single field set by whichever IFeedAd last called setUbixFeedActionListener; all
     * interaction events of this manager go to it.
     */
    private FeedEventListener actionListener;
    /**
     * The first bidding source with platform UBIX and the template render method; when none exists
     * it stays null and only the waterfall loads.
     */
    private SdkConfig ubixConfig = null;

    /**
     * Views returned by the bidding load; biddingSort reads the bid price from the first view's
     * tag.
     */
    private List<View> biddingFeedList = new ArrayList<>();
    /**
     * Makes status_md_request_succ report only once per loadFeed.
     */
    private boolean isUploadSuccess;

    public FeedAdManger(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Example: with waterfall prices 500 and 300 and a bid of 400, 400 <= 500, so a copy of
     * ubixConfig priced 400 is added and the list is sorted to 500, 400, 300. The waterfall then
     * loads and reaches the cached views at the bid's position. A bid of 600, or an empty
     * waterfall, delivers the bid views directly.
     */
    private void biddingSort(IFeedLoadListener listener) {
        long biddingPrice = 0;
        // Without a view or tag the price stays 0, so with a non-empty waterfall whose top price
        // is at least 0 the bid joins the waterfall.
        if (biddingFeedList.size() > 0 && biddingFeedList.get(0) != null && biddingFeedList.get(0).getTag() != null)
            biddingPrice = PriceUtil.parsePrice(biddingFeedList.get(0).getTag().toString());
        // Stored in the static ReportParams.bidPrice; loadFeed resets it to 0 for each request.
        ReportParams.bidPrice = biddingPrice;
        if (loadConfig.waterfallSources.size() != 0 && biddingPrice <= loadConfig.waterfallSources.get(0).getBidPrice()) {
            // 竞价不高于瀑布流最高价：按价格插入瀑布流后加载
            if (ubixConfig != null) {
                showLog(this.logTag, "---进行比价----bidding price" + biddingPrice + " 瀑布流最高价： " + loadConfig.waterfallSources.get(0).getBidPrice());
                SdkConfig config = ubixConfig.toBuilder().setBidPrice(biddingPrice).build();
                loadConfig.waterfallSources.add(config);
                // Puts the higher bid price first.
                Collections.sort(loadConfig.waterfallSources, new Comparator<SdkConfig>() {
                    @Override
                    public int compare(SdkConfig sdkConfig, SdkConfig sdkConfig2) {
                        return (int) (sdkConfig2.getBidPrice() - sdkConfig.getBidPrice());
                    }
                });
                loadADs(listener);
            }
        } else {
            // isLoadBidingUbix is already false here, so this call takes the normal delivery path
            // with the UBIX slot tag.
            setFeedEventListener(listener).onAdRenderSuccess(biddingFeedList, SdkConfig.Platform.UBIX.name() + "slotIdTag" + ubixConfig.getSlotId());
        }
    }


    /**
     * placementId is switched to the bidding slot before loadUbix. isLoadBidingUbix is set first
     * so the listener treats the result as a bid.
     */
    private void loadFeedConfg(UniteAdParams unite_ad_params, IFeedLoadListener listener) {
        if (loadConfig.biddingSources.size() > 0) {
            for (int i = 0; i < loadConfig.biddingSources.size(); i++) {
                if (SdkConfig.Platform.UBIX.equals(loadConfig.biddingSources.get(i).getPlatformId()) && loadConfig.biddingSources.get(i).getRenderMethod() == renderTemp) {
                    ubixConfig = loadConfig.biddingSources.get(i);
                    break;
                }
            }
        }
        if (ubixConfig != null) {
            ULog.eNoClassName(logTag, "--------加载Biding Ubix  瀑布流并发数：" + loadConfig.concurrentCount);
            unite_ad_params.placementId = ubixConfig.getSlotId();
            isLoadBidingUbix = true;
            loadUbix(ubixConfig, unite_ad_params, listener);
        } else {
            ULog.e(logTag, "--------无Biding 加载瀑布流广告 ");
            loadADs(listener);
        }
    }

    /**
     * Also entered from biddingSort and from the listener after failures; getStartAndEnd sets the
     * batch bounds read by loadAd.
     */
    public void loadADs(IFeedLoadListener feedAdLoadListener) {
        getStartAndEnd();
        loadAd(start, end, feedAdLoadListener);
    }


    /**
     * 快手自渲染
     *
     * @param uniteAdParams
     * @param listener
     */
    private void loadKSFeed(UniteAdParams uniteAdParams, IFeedLoadListener listener) {
        // A reflection failure goes straight to the caller's listener, not through
        // setFeedEventListener, so it does not add to loadFailedTimes.
        try {
            Class<?> aClass = Class.forName("com.solnotec.kuaishou.KuaishouFeedAdapter");
            BaseFeedAdapter ksFeedAdapter = (BaseFeedAdapter) aClass.newInstance();
            ksFeedAdapter.loadFeed(mActivity, uniteAdParams, setFeedEventListener(listener));
        } catch (Exception e) {
            if (listener != null)
                listener.onError(new ErrorInfo(-1, "没有开通快手", SdkConfig.Platform.KUAISHOU.name(), "dataError"));
            e.printStackTrace();
        }
    }

    /**
     * 京媒自渲染
     *
     * @param uniteAdParams
     * @param listener
     */
    private void loadJDFeed(UniteAdParams uniteAdParams, IFeedLoadListener listener) {
        // jdFeedAdapter keeps only the latest instance, which onDestroy reaches; reflection
        // failures go through the wrapper as a -1 JINGMEI error.
        try {
            Class<?> aClass = Class.forName("com.solnotec.jdadapter.JdFeedAdapter");
            jdFeedAdapter = (BaseFeedAdapter) aClass.newInstance();
            jdFeedAdapter.loadFeed(mActivity, uniteAdParams, setFeedEventListener(listener));
        } catch (Exception e) {
            e.printStackTrace();
            setFeedEventListener(listener).onError(new ErrorInfo(-1, String.valueOf(e.getMessage()), SdkConfig.Platform.JINGMEI.name()));
        }

    }

    private void loadUbix(SdkConfig sdkConfig, UniteAdParams uniteAdParams, IFeedLoadListener listener) {
        // Here timesAdd runs only for the bidding load; waterfall UBIX loads are counted by loadAd
        // after dispatch.
        if (isLoadBidingUbix)
            timesAdd(sdkConfig);
        try {
            Class<?> aClass = Class.forName("com.solnotec.splash.UbixFeedAdapter");
            BaseFeedAdapter ubixAdapter = (BaseFeedAdapter) aClass.newInstance();
            ubixAdapter.loadFeed(mActivity, uniteAdParams, setFeedEventListener(listener));
        } catch (Exception e) {
            e.printStackTrace();
            setFeedEventListener(listener).onError(new ErrorInfo(-1, String.valueOf(e.getMessage()), SdkConfig.Platform.UBIX.name()));
        }
    }

    /**
     * Each branch either dispatches to an adapter or reports an error through a new wrapper, whose
     * onError may start the next batch before this loop ends.
     */
    public void loadAd(int start, int end, IFeedLoadListener listener) {
        for (int i = start; i < end; i++) {
            if (isOutOfRange(i)) {
                return;
            }
            SdkConfig sdkConfig = loadConfig.waterfallSources.get(i);
            uniteAdParams.placementId = sdkConfig.getSlotId();
            showLog(logTag, "第" + (concurrentLoad + 1) + "次瀑布流 平台名称 " + sdkConfig.getPlatformId().name() + " 价格 " + sdkConfig.getBidPrice() + " 广告位ID： " + sdkConfig.getSlotId());
            boolean isSelfRender = sdkConfig.getRenderMethod() == renderTemp;
            if (isSelfRender) {
                if (SdkConfig.Platform.KUAISHOU.equals(sdkConfig.getPlatformId())) {//快手
                    loadKSFeed(uniteAdParams, listener);
                } else if (SdkConfig.Platform.JINGMEI.equals(sdkConfig.getPlatformId())) {//京媒
                    loadJDFeed(uniteAdParams, listener);
                } else if (SdkConfig.Platform.UBIX.equals(sdkConfig.getPlatformId()) && ubixConfig != null && sdkConfig.getSlotId().equals(ubixConfig.getSlotId()) && biddingFeedList.size() > 0) {
                    showLog(this.logTag, "----SHow Ubix ");
                    setFeedEventListener(listener).onAdRenderSuccess(biddingFeedList, SdkConfig.Platform.UBIX.name() + "slotIdTag" + ubixConfig.getSlotId());
                    sdkConfig = null;
                } else if (SdkConfig.Platform.UBIX.equals(sdkConfig.getPlatformId())) {
                    loadUbix(sdkConfig, uniteAdParams, listener);
                } else {
                    setFeedEventListener(listener).onError(new ErrorInfo(ErrorCode.sdkNotSupport, "当前版本不支持" + sdkConfig.getPlatformId().name(), sdkConfig.getPlatformId().name()));
                    sdkConfig = null;
                }
                timesAdd(sdkConfig);
            } else {
                // A render mismatch uses renderError, which onError keeps out of redirect failures
                // but still counts as a failure.
                setFeedEventListener(listener).onError(new ErrorInfo(ErrorCode.renderError, "请检查渲染方式是否匹配", sdkConfig.getPlatformId().name()));
            }
        }
    }


    /**
     * load in template
     *
     * @param uniteAdParams
     * @param listener
     */
    public void loadFeed(final UniteAdParams uniteAdParams, final IFeedLoadListener listener) {
        // Reset before anything else, so a new request starts with no bid, no delivered success
        // and a new requestId.
        this.uniteAdParams = uniteAdParams;
        isLoadBidingUbix = false;
        ubixConfig = null;
        isUploadSuccess = false;
        ReportParams.bidPrice = 0L;
        biddingFeedList = new ArrayList<>();
        isCallBackSuccess.set(false);
        requestId = UUID.randomUUID().toString().replace("-", "");
        // Reported before isClose, so a closed placement still produces a monitor event; the
        // placement is "UNKNOWN" when the params or their placementId are missing.
        Map<String, String> paramsMap = ReportParams.buildStatusParams("monitor_ad_request", requestId, "2_template", uniteAdParams == null || TextUtils.isEmpty(uniteAdParams.placementId) ? "UNKNOWN" : uniteAdParams.placementId);
        EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", paramsMap);
        if (isClose(listener))
            return;

        // Default params keep the later placementId writes from failing on null.
        if (this.uniteAdParams == null)
            this.uniteAdParams = new UniteAdParams.Builder().build();

        showLog(logTag, "-------loadFeed isInit: " + isInit());
        // On retry success loadFeed re-enters with the stored params and resets state again.
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onError(int code, String message) {
                    showInitError(listener);
                }

                @Override
                public void onSuccess() {
                    loadFeed(FeedAdManger.this.uniteAdParams, listener);
                }
            });
            return;
        }
        feedAds.clear();
        init(ADType.feed, this.uniteAdParams.placementId);
        loadFeedConfg(this.uniteAdParams, listener);
    }

    public void onDestroy() {
        if (jdFeedAdapter != null)
            jdFeedAdapter.loadAd2();
        mActivity = null;
    }

    /**
     * Each call returns a new listener, but all of them share the manager's fields. The first
     * success or final failure across all sources therefore decides what the caller sees.
     */
    public LoadFeedEventListener setFeedEventListener(IFeedLoadListener listener) {
        return new LoadFeedEventListener() {
            @Override
            public void onAdRenderSuccess(List<View> list, String platform) {
                List<IFeedAd> feedAdList = new ArrayList<>();
                // The bid result is not delivered here; its views are cached, and biddingSort
                // decides what follows.
                if (isLoadBidingUbix) {
                    biddingFeedList.addAll(list);
                    isLoadBidingUbix = false;
                    biddingSort(listener);
                } else {
                    for (View view : list) {
                        feedAdList.add(new IFeedAd() {
                            @Override
                            public View getView() {
                                return view;
                            }

                            @Override
                            public String getType() {
                                // Example: "UBIXslotIdTag42" splits into "UBIX" and "42", so the
                                // type is "UBIX"; a platform without the tag is returned
                                // unchanged.
                                if (platform.contains("slotIdTag") && platform.split("slotIdTag").length > 0)
                                    return platform.split("slotIdTag")[0];
                                else
                                    return platform;
                            }

                            @Override
                            public void setUbixFeedActionListener(FeedEventListener feedAdListener) {
                                // Writes the manager-wide field, so a later ad's call replaces an
                                // earlier ad's listener.
                                actionListener = feedAdListener;
                            }
                        });

                    }
                    showLog(logTag, "加载成功： " + platform);
                    if (!isCallBackSuccess.get()) {
                        // Only a non-empty view list marks the request done; an empty one counts
                        // as that source's error, leaving later ads and errors free to reach the
                        // listener.
                        if(feedAdList.size()>0) {
                            addRedirectShowSuccEvent(platform);
                            listener.onSucess(feedAdList);
                            // When bid views exist but another source won, the bid slot is still
                            // recorded as a redirect success.
                            if (ubixConfig != null && biddingFeedList.size() > 0 && !platform.equals(SdkConfig.Platform.UBIX.name() + "slotIdTag" + ubixConfig.getSlotId())) {
                                addRedirectSuccEvent(SdkConfig.Platform.UBIX.name() + "slotIdTag" + ubixConfig.getSlotId());
                            }
                            isCallBackSuccess.set(true);
                        } else {
                            // Example: "UBIXslotIdTag42" gives "UBIX" as the platform and "42" as
                            // the extra field; without the tag the extra field is empty. Returning
                            // also skips the request-success report.
                            String[] tag = platform.split("slotIdTag");
                            onError(new ErrorInfo(-1, "信息流无广告", tag[0], tag.length > 1 ? tag[1] : "", "dataError"));
                            return;
                        }
                    } else {
                        addRedirectSuccEvent(platform);
                    }
                    if (!isUploadSuccess) {
                        EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ", ReportParams.withStatus(mActivity, requestId,loadConfig.getStrategy(), sucessConfig, 0, startTime));
                        isUploadSuccess = true;
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                showLog(logTag, " 加载失败 " + errorInfo.platformName + " " + errorInfo.errorMsg);
                // These two codes come from loadAd's own checks; they are not reported as redirect
                // failures but still count below.
                if (errorInfo.code != ErrorCode.renderError && errorInfo.code != ErrorCode.sdkNotSupport) {
                    addRedirectFailEvent(errorInfo);
                }
                // A failed bid falls back to the full waterfall; with no waterfall sources, the
                // whole request fails with this error.
                if (isLoadBidingUbix) {
                    isLoadBidingUbix = false;
                    if (loadConfig.waterfallSources.size() == 0) {
                        addAllFailed(errorInfo);
                        if (isCanCallback(listener))
                            listener.onError(errorInfo);
                    } else
                        loadADs(listener);
                } else {
                    loadFailedTimes++;
                    concurrentFailedTimes++;
                    // Example: with four waterfall sources, the fourth counted failure reports the
                    // final error once; earlier failures may start the next batch.
                    if (loadFailedTimes == loadConfig.waterfallSources.size()) {
                        addAllFailed(errorInfo);
                        if (isCanCallback(listener))
                            listener.onError(errorInfo);
                    } else if (isShouldLoadWaterfull()) {
                        loadADs(listener);
                    }
                }

            }

            @Override
            public void onAdClicked(boolean isClick) {

                if (sucessConfig != null)
                    showLog(logTag, sucessConfig.getPlatformId().name() + " 广告点击  ");
                // The flag is stored in the inherited field before clickEvent runs and before the
                // registered actionListener, if any, is told.
                isClickAd = isClick;
                clickEvent();
                if (actionListener != null)
                    actionListener.onAdClicked();
            }

            @Override
            public void onAdExposure(boolean isExposure) {
                if (sucessConfig != null)
                    showLog(logTag, sucessConfig.getPlatformId().name() + " 广告曝光  ");
                isShowAd = isExposure;
                onAdExposureEvent();
                if (actionListener != null)
                    actionListener.onAdExposure();
            }

            @Override
            public void onAdDismiss() {
                if (sucessConfig != null)
                    showLog(logTag, sucessConfig.getPlatformId().name() + " 广告关闭  ");
                EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction", ReportParams.withClickTrigger(mActivity, requestId,loadConfig.getStrategy(), sucessConfig, "close"));
                if (actionListener != null)
                    actionListener.onAdDismiss();
            }
        };

    }

}
