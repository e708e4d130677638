/*
 * Wraps one Kuaishou KsNativeAd as a native feed ad for the unified SDK. The constructor reads the
 * ad once: it maps the material type to a media mode, collects image URLs and app-download details
 * into an immutable NativeAdData, and marks the ad WillPlay. Later, registerViews uses the stored
 * mediaMode to either embed the SDK video view or load images into the host's ImageViews with
 * Glide. It then hands the container and click views to the SDK, whose show and click callbacks
 * update status and notify the base class's interaction listener.
 */
package com.seldenix.union.ad.ad.ks.adnative;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.base.AdPrice;
import com.seldenix.union.ad.bean.DownAppInfo;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAdBase;
import com.seldenix.union.ad.util.StringUtils;
import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAKSNativeFeedAd extends NativeFeedAdBase {


    private KsNativeAd ksNativeAd;
    /**
     * Fixed by the constructor from the material type and read again in registerViews; stays null
     * for material types other than 0 to 3, so registerViews binds no media for them.
     */
    private SANativeADMediaMode mediaMode;


    public SAKSNativeFeedAd(KsNativeAd ad) {
        this.ksNativeAd = ad;

        List<String> imageUrls = new ArrayList<>();
        List<KsImage> images = ad.getImageList();
        // Material type 1 becomes Video and skips image collection, so imageUrls stays empty for
        // video ads; 0 and 2 both become OneImage, 3 becomes GroupImage.
        if ( ad.getMaterialType() == 1 ) {
            mediaMode = SANativeADMediaMode.Video;
        } else {
            if (ad.getMaterialType() == 0 || ad.getMaterialType() == 2) {
                mediaMode = SANativeADMediaMode.OneImage;
            } else if (ad.getMaterialType() == 3) {
                mediaMode = SANativeADMediaMode.GroupImage;
            }
            if (!YTObjectUtils.emptyArray(images)) {
                imageUrls.clear();
                for (KsImage img: images) {
                    imageUrls.add(img.getImageUrl());
                }
            }
        }

        boolean isAppDownLoad = false;
        // Only interaction type 1 counts as an app download; it decides both the title source and
        // whether a DownAppInfo is built.
        if (ad.getInteractionType() == 1) {
            isAppDownLoad = true;
        }

        String title = null;
        // Download ads show the app name as title, all others the product name.
        if (isAppDownLoad) {
            title = ad.getAppName();
        } else {
            title = ad.getProductName();
        }

        // Stays null for non-download ads, so consumers of NativeAdData must handle a missing
        // DownAppInfo.
        DownAppInfo downAppInfo = null;
        if (isAppDownLoad) {
            downAppInfo = new DownAppInfo();
            downAppInfo.setAppName(ad.getAppName());
            downAppInfo.setAppScore(String.valueOf(ad.getAppScore()));
            downAppInfo.setAuthorName(ad.getCorporationName());
            downAppInfo.setPrivacyUrl(ad.getAppPrivacyUrl());
            downAppInfo.setAppIcon(ad.getAppIconUrl());
        }
        NativeAdData adData = new NativeAdData.NativeAdDataBuilder()
                .title(title)
                .description(ad.getAdDescription())
                .imageUrls(imageUrls)
                .iconUrl(ad.getAppIconUrl())
                .isAppDownload(isAppDownLoad)
                .downAppInfo(downAppInfo)
                .mediaMode(mediaMode)
                .logoUrl(ad.getAdSourceLogoUrl(1))
                .build();




        this.setAdData(adData);

        Log.d("SAUnifiedAd", "ks ad data, " + adData.toString());


        // Set only after the ad data is stored; onAdShow later moves it to Played.
        this.setStatus(SAAdStatus.WillPlay);

    }

    /**
     * Divisor turning the SDK's eCPM into the second AdPrice value.
     */
    private static final float k_k_ratio = 100.0f;
    @Override
    public AdPrice doGetPrice() {
        // The eCPM goes through a string so the empty check and integer parse can run on it; for
        // an eCPM of 1500 the result is AdPrice(1500, 15.0).
        String bidPrice = String.valueOf(ksNativeAd.getECPM());
        if (StringUtils.isEmpty(bidPrice)) {
            return null;
        }
        int price = Integer.parseInt(bidPrice);
        AdPrice adPrice = new AdPrice(price, price / k_k_ratio);
        return adPrice;
    }

    @Override
    public void registerViews(ViewGroup adContainer, ImageView logoView, ImageView sourceLogoView, List<View> clickViews,
                              List<View> triggerViews, List<ImageView> imageViews, ViewGroup videoContainer, View closeView) {
        // The base registration runs first so base-class state, such as the activity used by Glide
        // below, is in place before SDK binding.
        super.registerViews(adContainer, logoView, sourceLogoView, clickViews, triggerViews, imageViews, videoContainer, closeView);

        // The whole ad container is what the SDK tracks for shows and interactions.
        ViewGroup interactionView = adContainer;

        // Each click view is registered with interaction code 1; views that appear only in
        // triggerViews are not added to this map.
        Map<View, Integer> interactionMap = new HashMap<View,Integer>();
        for (View view: clickViews) {
            interactionMap.put(view, 1);
        }


        List<KsImage> images = ksNativeAd.getImageList();
        if (mediaMode == SANativeADMediaMode.Video) {
            registerMediaContainer(videoContainer);
        } else if (mediaMode == SANativeADMediaMode.OneImage) {
            // One-image ads load only the first image into the first ImageView; the image is
            // loaded again from the SDK list rather than taken from the stored ad data.
            if (!YTObjectUtils.emptyArray(images)) {
                KsImage img = images.get(0);
                if (!YTObjectUtils.emptyArray(imageViews)) {
                    Glide.with(this.getActivity()).load(img.getImageUrl()).into(imageViews.get(0));
                }
            }
        } else if (mediaMode == SANativeADMediaMode.GroupImage) {
            if (!YTObjectUtils.emptyArray(imageViews) && !YTObjectUtils.emptyArray(images)) {
                // With three ImageViews and two images, views 0 and 1 get images and the third is
                // left as it was.
                int i = 0;
                // The loop runs over imageViews and stops early when the image list runs out.
                for (ImageView image: imageViews) {
                    if (i >= images.size()) {
                        break;
                    }
                    KsImage img = images.get(i++);
                    Glide.with(this.getActivity()).load(img.getImageUrl()).into(image);
                }
            }
        }

        // Captured once here, so callbacks report to whatever listener was set at registration
        // time.
        NativeFeedAdBase.AdInteractionListener adInteractionListener = getInteractionListener();
        ksNativeAd.registerViewForInteraction(getActivity(), interactionView, interactionMap, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                if (ksNativeAd != null && adInteractionListener != null) {
                    adInteractionListener.sa_nativeAdDidClick();
                }
            }

            @Override
            public void onAdShow(KsNativeAd nativeAd) {
                // The status becomes Played even when the listener or ad is null, which is the
                // state other code checks after a show.
                setStatus(SAAdStatus.Played);
                if (nativeAd != null && adInteractionListener != null) {
                    // Exposure is reported before show, in that order, on every onAdShow.
                    adInteractionListener.sa_nativeAdDidExposure();
                    adInteractionListener.sa_nativeAdDidShow();
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                // Returning true tells the SDK the download dialog is handled here, and the passed
                // click listener is never invoked.
                return true;
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });

    }

    @Override
    public void registerMediaContainer(ViewGroup mediaView) {
        // Both the video view and its play settings come from the SDK; this config is built fresh
        // on each call.
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .dataFlowAutoStart(true)
                .videoAutoPlayType(3)
                .build();
        View contentView = ksNativeAd.getVideoView(getActivity(), videoPlayConfig);
        // A view that already has a parent is not added again, which avoids Android's exception
        // for adding a child twice; the container is cleared only when the new view is actually
        // attached.
        if (contentView != null && contentView.getParent() == null) {
            mediaView.removeAllViews();
            mediaView.addView(contentView);
        }
    }

    @Override
    public void registerAdContainer(ViewGroup adContainer) {
    }
}
