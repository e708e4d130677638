/*
 * Wraps an MBridge new-interstitial handler behind FSInterstitialADInterface. The constructor
 * creates the handler and registers a listener. load() stores a load callback and starts loading;
 * show() stores a show callback and displays the ad only if the handler reports ready. The
 * listener forwards SDK events both to the FSThirdAd given through setFSThirdAd, for reporting,
 * and to the stored callbacks. It therefore expects setFSThirdAd and load to have run before SDK
 * events arrive, and the price, bidding and extension queries read that same FSThirdAd.
 */
package com.milavia.xm.ad.mtadview;

import android.app.Activity;
import android.util.Log;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.fsadview.FSInterstitialADInterface;
import com.milavia.xm.utils.FSLogcatUtils;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class FSMTNewInterstitialADView implements FSInterstitialADInterface {

    private static final String logTag = FSMTNewInterstitialADView.class.getSimpleName();

    private Activity activity;
    private String promotion;
    private String unitId;
    private FSThirdAd thirdAd;

    /**
     * Null only when the SDK constructor throws inside initHandler. In that case load does nothing
     * and show reports failure at once.
     */
    private MBNewInterstitialHandler handler;

    public FSMTNewInterstitialADView(Activity mContent, String promotion, String unitId) {
        this.activity = mContent;
        this.promotion = promotion;
        this.unitId = unitId;
        Log.e(logTag, "mPromotion=" + this.promotion + "    mUnitid=" + this.unitId);

        // The handler is created during construction, so load can be called right away. Any setup
        // exception is only printed.
        initHandler();
    }

    @Override
    public String getFunADID() {
        // Returns "0" until setFSThirdAd has supplied an ad.
        if (thirdAd != null) {
            return thirdAd.getFunADID();
        } else {
            return "0";
        }
    }

    @Override
    public String getSkExtParam() {
        return thirdAd.getSkExt();
    }

    @Override
    public String getADPrice() {
        // A null price is reported as "0.0", but the FSThirdAd itself must already be set.
        if (thirdAd.getPrice() != null) {
            return thirdAd.getPrice();
        } else {
            return "0.0";
        }
    }

    @Override
    public int getBidding() {
        return thirdAd.getBidding();
    }


    /**
     * Set by the first show() call whether or not anything is displayed, and never reset.
     */
    private boolean showCalled = false;

    @Override
    public boolean isShowCalled() {
        return showCalled;
    }

    @Override
    public void show(FSInterstitialADView.ShowCallBack showCallBack) {
        showCalled = true;
        // Stored before any readiness check so that later listener events such as onAdShow,
        // onAdClicked, onAdClose and onShowFail reach this caller.
        this.showCallBack = showCallBack;
        if (handler == null) {
            showCallBack.onADLoadedFail(0, "请成功加载广告后再进行广告展示！");
            return;
        }
        // If the handler is not ready yet, show() reports a failure.
        if (handler.isReady()) {
            handler.show();
        } else {
            showCallBack.onADLoadedFail(0, "请成功加载广告后再进行广告展示！");
        }
    }

    /**
     * Both callbacks are assigned only by load and show and are read by the listener. Each new
     * call replaces the earlier callback.
     */
    private FSInterstitialADView.LoadCallBack loadCallBack;
    private FSInterstitialADView.ShowCallBack showCallBack;

    @Override
    public void load(FSInterstitialADView.LoadCallBack loadCallBack) {
        this.loadCallBack = loadCallBack;
        if (handler != null) {
            // The result arrives later through onResourceLoadSuccess or onResourceLoadFail. If the
            // handler is null, nothing happens and the callback is never invoked.
            handler.load();
        }

    }

    @Override
    public void destroy() {

    }

    public void setFSThirdAd(FSThirdAd ad) {
        this.thirdAd = ad;
    }

    private void initHandler() {
        try {
            handler = new MBNewInterstitialHandler(activity, promotion, unitId);
            handler.setInterstitialVideoListener(new NewInterstitialListener() {
                @Override
                public void onResourceLoadSuccess(MBridgeIds ids) {
                    Log.e(logTag, "onResourceLoadSuccess");
                    thirdAd.onADUnionRes();
                    // Reports a price of 0.0 and passes this adapter, so the caller holds the
                    // object it will later call show() on.
                    loadCallBack.onInterstitialVideoAdLoad(FSMTNewInterstitialADView.this, 0.0);
                }

                @Override
                public void onResourceLoadFail(MBridgeIds ids, String errorMsg) {
                    FSLogcatUtils.e(logTag, "onResourceLoadFail errorMsg:" + errorMsg);
                    if (loadCallBack != null) {
                        loadCallBack.onADError(FSMTNewInterstitialADView.this, 0, errorMsg);
                        // The failure is reported to thirdAd only when a load callback exists.
                        thirdAd.onADUnionRes(0, errorMsg);
                    }
                }

                @Override
                public void onLoadCampaignSuccess(MBridgeIds ids) {
                    FSLogcatUtils.e(logTag, "onLoadCampaignSuccess");
                }

                @Override
                public void onAdShow(MBridgeIds ids) {
                    FSLogcatUtils.e(logTag, "onAdShow: " + ids.toString());
                    // A show counts as both start and exposure on thirdAd, in that order, before
                    // the show callback hears of it.
                    thirdAd.onADStart(null);
                    thirdAd.onADExposuer(null);
                    if (showCallBack != null) {
                        showCallBack.onADShow();
                    }
                }

                @Override
                public void onShowFail(MBridgeIds ids, String errorMsg) {
                    FSLogcatUtils.e(logTag, "onShowFail errorMsg:" + errorMsg);
                    if (showCallBack != null) {
                        // A display failure uses the same onADLoadedFail path that show() uses
                        // when the handler is not ready.
                        showCallBack.onADLoadedFail(0, errorMsg);
                        thirdAd.onADUnionRes(0, errorMsg);
                    }
                }

                @Override
                public void onAdClicked(MBridgeIds ids) {
                    FSLogcatUtils.e(logTag, "onAdClicked");
                    thirdAd.onADClick();
                    if (showCallBack != null) {
                        showCallBack.onADClick();
                    }
                }


                @Override
                public void onVideoComplete(MBridgeIds ids) {
                    FSLogcatUtils.e(logTag, "onVideoComplete");
                }

                @Override
                public void onEndcardShow(MBridgeIds ids) {
                    FSLogcatUtils.e(logTag, "onEndcardShow");
                }

                @Override
                public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                    FSLogcatUtils.e(logTag, "onAdClose");
                    // Ends the ad on thirdAd before notifying the show callback. The RewardInfo
                    // argument is not read.
                    thirdAd.onADEnd(null);
                    if (showCallBack != null) {
                        showCallBack.onADClose();
                    }
                }

                @Override
                public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
                    FSLogcatUtils.e(logTag, "onAdCloseWithNIReward");
                }
            });
        } catch (Exception e) {
            // Any exception during setup is only printed, so the handler may be null or may lack a
            // listener.
            e.printStackTrace();
        }


    }

}
