/*
 * Adapts a full-screen interstitial from the SAAllianceAd SDK to InterstitialAdBase, acting as
 * both its load listener and its interaction listener. doLoadAd, also reached from doBidAd after
 * the request stage is reported, sizes the request to the screen, posts ad creation and loading to
 * the main thread and arms the timeout timer immediately. onInterstitialAdLoad and onError settle
 * the load inside opWithLock. doGetPrice and doShowAtActivity both go through the ad object
 * created in the posted runnable. Show, click, dismiss, skip and show-error callbacks are passed
 * on depending on SAAdStatus.
 */
package com.seldenix.union.ad.ad.youtui;

import android.app.Activity;
import android.content.Context;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.union.ad.b.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.e.InterstitialAdBase;
import com.seldenix.union.ad.i.ScreenUtils;
import com.seldenix.union.ad.i.StringUtils;

public class SAYoutuiInterstitialAdWrapper extends InterstitialAdBase implements SAInterstitialAdInteractionListener, SAInterstitialAdLoadListener {

    /**
     * Set in the posted main-thread runnable; price and show go through this object, not through
     * interstitialAd.
     */
    private SAAllianceAd ad;
    /**
     * Set by onInterstitialAdLoad, which is also where this wrapper registers as its interaction
     * listener.
     */
    private SAInterstitialAd interstitialAd;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {

        // The screen size comes from the application-wide context, and the same width and height
        // serve both the image and the express view.
        Context context = YTApplicationUtils.getInstance().getContext();

        // 创建并设置广告请求参数
        SAAllianceAdParams adParams = new SAAllianceAdParams();
        adParams.setImageAcceptedWidth(ScreenUtils.getScreenWidth(context));
        adParams.setImageAcceptedHeight(ScreenUtils.getScreenHeight(context));
        adParams.setExpressViewAcceptedWidth(ScreenUtils.getScreenWidth(context));
        adParams.setExpressViewAcceptedHeight(ScreenUtils.getScreenHeight(context));
        adParams.setAdCount(1);
        adParams.setPosId(getSlotId());

        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            //创建广告对象
            ad = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(getActivity());
            // This wrapper is the load listener, so the result arrives in onInterstitialAdLoad or
            // onError.
            ad.loadSAInterstitialAd(adParams, this);
        });

        // Armed straight after posting, so it counts from before the load actually starts; bidding
        // uses the bid timeout.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            doHandleAdTimeout();
        });
    }


    @Override
    public void onInterstitialAdLoad(SAInterstitialAd saInterstitialAd) {
        this.interstitialAd = saInterstitialAd;
        // The interaction listener is attached before the outcome is settled under opWithLock.
        this.interstitialAd.setInterstitialAdInteractionListener(this);

        opWithLock(defaultSuccessTestAndSetBlock(), () -> {

            // The response-success stage is reported only when the status is Bidded.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }

            doHandleAdSuccess();
        });
    }

    @Override
    public void onError(int i, String s) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(i, s);

            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }

            // The callback reports a show failure only if the status is PlayError when it runs;
            // the response-failure stage above is reported only in BidError.
            doHandleAdError(error, (error2) -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_InterstitialShowFail(error2);
                }
            });
        });
    }

    @Override
    public AdPrice doGetPrice() {
        String ecpm = ad.getECPM();

        if (StringUtils.isEmpty(ecpm)) {
            return null;
        }

        // The eCPM must be an integer string, for example "300" gives AdPrice(300, 3.0f); an empty
        // value already returned null above.
        int ecpmInt = Integer.parseInt(ecpm);

        return new AdPrice(ecpmInt, ((float) ecpmInt) / 100.f);
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        // The activity passed in by the caller is handed to the SDK for display.
        ad.showInterstitial(activity);
    }

    @Override
    public void onAdShow() {
        // The first show moves WillPlay to Played and fires show and exposure once.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onAdDismiss() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onAdError(int i, String s) {
        // Show errors before display set PlayError; after display they are reported with no status
        // change; other statuses drop them.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.PlayError);
            getInteractionListener().sa_InterstitialShowFail(new SAError(i, s));
        } else if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialShowFail(new SAError(i, s));
        }
    }

    @Override
    public void onSkippedVideo() {
        // Skips are passed on only after the ad has reached Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidSkip();
        }
    }

}
