/*
 * Adapts a banner from the SAAllianceAd SDK to BannerAdBase. doLoadAd sizes the request and a
 * BannerContainer, posts the SDK load to the main thread and arms the timeout timer at once, so
 * the timer runs while the load is still queued. The load listener takes the first banner of the
 * result and settles success, or sends empty results and errors through handleYTAdError; both
 * paths run inside opWithLock. doRender later shows the banner in the container that getAdView
 * returns. This object also receives the banner's interaction callbacks and passes them on only in
 * the matching SAAdStatus and only when a listener is set.
 */
package com.seldenix.union.ad.ad.youtui;

import android.view.View;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.banner.SABannerAd;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.union.ad.b.AdPrice;
import com.seldenix.union.ad.c.BannerAdBase;
import com.seldenix.union.ad.c.BannerContainer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.i.StringUtils;

import java.util.List;

public class SAYoutuiBannerAdWrapper extends BannerAdBase implements SABannerAdInteractionListener {

    /**
     * Set to the first banner of a successful load, with this wrapper registered as its
     * interaction listener.
     */
    SABannerAd bannerAd;
    /**
     * Assigned inside the runnable posted to the main handler, so doGetPrice and doRender rely on
     * that runnable having run.
     */
    private SAAllianceAd ad;
    private BannerContainer container;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {

        int width;
        int height;

        // Without an ad size, the request falls back to 375 by 60; the same pair sizes the image,
        // the express view and the container.
        if (getAdSize() != null) {
            width = getAdSize().getWidth();
            height = getAdSize().getHeight();
        } else {
            width = 375;
            height = 60;
        }

        SAAllianceAdParams adParams = new SAAllianceAdParams();
        adParams.setPosId(getSlotId());
        adParams.setImageAcceptedWidth(width);
        adParams.setImageAcceptedHeight(height);
        // One ad is requested, and only the first entry of the returned list is used.
        adParams.setAdCount(1);
        adParams.setExpressViewAcceptedWidth(width);
        adParams.setExpressViewAcceptedHeight(height);

        container = BannerContainer.create(getActivity(), width, height);

        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            // 创建广告对象
            ad = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(getActivity());
            // The SDK receives getContainer(), not the container field built above; that field is
            // what doRender fills and getAdView returns.
            ad.loadSABannerAd(adParams, getContainer(), new SABannerAdLoadListener() {
                @Override
                public void onBannerAdLoad(List<SABannerAd> list, View view) {
                    // An empty result is treated as a failure with NO_AVAILABLE_AD rather than as
                    // a success.
                    if (YTObjectUtils.emptyArray(list)) {

                        handleYTAdError(SAError.NO_AVAILABLE_AD);

                    } else {

                        bannerAd = list.get(0);
                        // The interaction listener is attached before the success outcome is
                        // settled under opWithLock.
                        bannerAd.setBannerAdInteractionListener(SAYoutuiBannerAdWrapper.this);

                        opWithLock(defaultSuccessTestAndSetBlock(), () -> {

                            if (getStatus() == SAAdStatus.Bidded) {
                                reportAdResponseSuccessStage();
                            }

                            doHandleAdSuccess();
                        });
                    }
                }

                @Override
                public void onError(int i, String s) {
                    SAError error = new SAError(i, s);
                    handleYTAdError(error);
                }
            });
        });

        // Started right after posting, so the timeout counts from the post, not from when the main
        // thread runs the load; bidding and loading use different timeouts.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            doHandleAdTimeout();
        });
    }

    /**
     * Shared by the empty-result and onError paths. The response-failure stage is reported only in
     * BidError, and the callback given to doHandleAdError reports a show failure to the listener
     * only if the status is PlayError when it runs.
     */
    final void handleYTAdError(final SAError error) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {

            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }

            doHandleAdError(error, (error2) -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_bannerShowFail(error2);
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

        // An empty eCPM returned null above; otherwise the string must parse as an int, for
        // example "800" gives AdPrice(800, 8.0f).
        int ecpmInt = Integer.parseInt(ecpm);

        return new AdPrice(ecpmInt, ((float) ecpmInt) / 100.f);
    }

    @Override
    public void doRender() {
        // The banner is shown in the container built by doLoadAd, which is also the view getAdView
        // hands to the caller.
        ad.showBanner(container);
        // The listener may be null here, so it is checked as in the other callbacks.
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderSuccess();
        }
    }

    @Override
    public View getAdView() {
        return container;
    }

    @Override
    public void onAdShow() {
        // Only the first show moves WillPlay to Played, so show and exposure fire once.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidShow();
                getInteractionListener().sa_bannerDidExposure();
            }
        }
    }

    @Override
    public void onAdClick() {
        // Clicks and closes are passed on only once the ad has reached Played.
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClick();
        }
    }

    @Override
    public void onAdClose() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClose();
        }
    }

    @Override
    public void onAdError(int i, String s) {
        // An error before display marks PlayError and is reported; after display it is reported
        // with the status kept; in other statuses it is ignored.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.PlayError);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerShowFail(new SAError(i, s));
            }
        } else if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerShowFail(new SAError(i, s));
        }
    }

    @Override
    public void destroy() {
    }
}
