/*
 * Adapts a Sigmob interstitial to the InterstitialAdBase flow. doLoadAd, also reached from doBidAd
 * after the request stage is reported, builds a request for the slot, registers this object as
 * listener, starts the load and arms a timeout timer. Sigmob's load callbacks then settle the
 * outcome inside opWithLock, as the timer does with its own test-and-set block. The price comes
 * from the ad's eCPM string, and when bidding, a win notice is sent before the ad is shown. Show,
 * click, close and show-error callbacks are passed to the interaction listener according to the
 * current SAAdStatus.
 */
package com.seldenix.union.ad.ad.sigmob;

import android.app.Activity;

import com.seldenix.union.ad.b.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.e.InterstitialAdBase;
import com.seldenix.union.ad.i.StringUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

import java.util.HashMap;

public class SASigmobInterstitialAdWrapper extends InterstitialAdBase implements WindNewInterstitialAdListener {

    /**
     * Created anew on each doLoadAd call; doGetPrice, ready and doShowAtActivity all read it, so
     * they rely on a load having been started first.
     */
    private WindNewInterstitialAd interstitialAd;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // Only the slot id is passed; the other two request arguments are left null.
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(getSlotId(), null, null);
        interstitialAd = new WindNewInterstitialAd(request);
        interstitialAd.setWindNewInterstitialAdListener(this);
        interstitialAd.loadAd();

        // Armed right after loadAd, with the bid timeout when bidding and the load timeout
        // otherwise; on expiry it hands off to doHandleAdTimeout.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        String ecpm = interstitialAd.getEcpm();

        // An empty eCPM yields null, meaning no price is available.
        if (StringUtils.isEmpty(ecpm)) {
            return null;
        }

        // The eCPM must be a whole-number string or parseInt throws NumberFormatException; for
        // example "1250" gives AdPrice(1250, 12.5f), the second value being the first divided by
        // 100.
        int ecpmInt = Integer.parseInt(ecpm);

        return new AdPrice(ecpmInt, ((float) ecpmInt) / 100.f);
    }

    @Override
    public boolean ready() {
        // The base class's readiness and the SDK's own isReady must both hold.
        return super.ready() && interstitialAd.isReady();
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        if (isBidding()) {
            // When bidding, the winning price is reported before showing: the item price is scaled
            // by 100 and truncated to int, so 12.5 becomes 1250 and 12.345 becomes 1234.
            interstitialAd.sendWinNotificationWithInfo(new HashMap<String, Object>() {{
                put("AUCTION_PRICE", (int) (getItem().getPrice() * 100.f));
            }});
        }

        // show receives null; the activity parameter is not passed to the SDK.
        interstitialAd.show(null);
    }


    /**
     * pre请求成功
     */
    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {

    }

    /**
     * pre请求失败
     */
    @Override
    public void onInterstitialAdPreLoadFail(String s) {
        // Every pre-load failure maps to NO_AVAILABLE_AD, and the string argument is not used.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {

            SAError error = SAError.NO_AVAILABLE_AD;

            // The response-failure stage is reported only while the status is BidError; the error
            // is handled in either case.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }

            doHandleAdError(error, null);
        });
    }

    /**
     * 广告素材加载成功
     */
    @Override
    public void onInterstitialAdLoadSuccess(String s) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {

            // The response-success stage is reported only when the status is Bidded.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }

            doHandleAdSuccess();
        });
    }

    /**
     * 广告素材加载已播放
     */
    @Override
    public void onInterstitialAdShow(String s) {
        // Only the move from WillPlay to Played fires show and exposure, so a repeated show
        // callback fires nothing.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    /**
     * 广告素材加载已点击
     */
    @Override
    public void onInterstitialAdClicked(String s) {
        // Clicks and closes are passed on only after the ad has reached Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    /**
     * 广告素材加载已关闭
     */
    @Override
    public void onInterstitialAdClosed(String s) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    /**
     * 广告素材加载失败
     */
    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {

            // Unlike the pre-load failure, this path keeps the SDK's error code and message.
            SAError error = new SAError(windAdError.getErrorCode(), windAdError.getMessage());

            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }

            doHandleAdError(error, null);
        });
    }

    /**
     * 广告素材播放失败
     */
    @Override
    public void onInterstitialAdShowError(WindAdError windAdError, String s) {
        // A show error before display marks PlayError and reports the failure; after display it is
        // reported with the status left as Played; in any other status it is dropped.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.PlayError);
            getInteractionListener().sa_InterstitialShowFail(new SAError(windAdError.getErrorCode(), windAdError.getMessage()));
        } else if (getStatus() == SAAdStatus.Played) {
            SAError error = new SAError(windAdError.getErrorCode(), windAdError.getMessage());

            getInteractionListener().sa_InterstitialShowFail(error);
        }
    }
}
