/*
 * Static methods turn native ads from three SDKs (KsNativeAd, Baidu NativeResponse and
 * JadNativeAd) into the common NativeAdBean. Each returns null for null input, and fromJad also
 * returns null when the ad has no material. fromKuaishou also installs a download listener that
 * reads the bean's downloadListener field at event time, so a listener assigned after conversion
 * still gets events. fromBaidu exposes the response's WebView through IAdViews, and fromJad copies
 * only the first material entry.
 */
package com.solnotec.jdadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsNativeAd;
import com.solnotec.adadapter.selfrendering.NativeAdBean;
import com.solnotec.pb.api.SdkConfig;

/**
 * Holds no state; every method is static and builds a new bean on each call.
 */
public class NativeAdConverter {

    /**
     * 快手生成 nativeAdBean
     * @param nativeAd KsNativeAd
     * @return NativeAdBean
     */
    public static NativeAdBean fromKuaishou(Context context,KsNativeAd nativeAd) {
        if (nativeAd != null) {
            // The bean is created with the eCPM as its price and KUAISHOU as its platform name.
            NativeAdBean nativeAdBean = new NativeAdBean(nativeAd.getECPM(), SdkConfig.Platform.KUAISHOU.name());
            // Image URLs are copied one by one, in list order.
            for (int i = 0; i < nativeAd.getImageList().size(); i++){
                nativeAdBean.imgList.add(nativeAd.getImageList().get(i).getImageUrl());
            }
            // Description takes the action description, while both title and appDesc take the ad
            // description.
            nativeAdBean.description = nativeAd.getActionDescription();
            nativeAdBean.title = nativeAd.getAdDescription();
            // 给定广告类型 0-图文 1-视频
            int materialType = nativeAd.getMaterialType() == 1 ? 1 : 0;
            nativeAdBean.materialType =  materialType;
            nativeAdBean.interactionType = nativeAd.getInteractionType();
            nativeAdBean.videoUrl = nativeAd.getVideoUrl();
            // A video view is built for every ad, whatever its material type, with sound on and no
            // auto-start on mobile data.
            nativeAdBean.videoView = nativeAd.getVideoView(context, new KsAdVideoPlayConfig.Builder().videoSoundEnable(true).dataFlowAutoStart(false).build());

            nativeAdBean.appName = nativeAd.getAppName();
            nativeAdBean.appDesc = nativeAd.getAdDescription();
            nativeAdBean.iconUrl = nativeAd.getAppIconUrl();
            nativeAdBean.interactionType = nativeAd.getInteractionType();
            // The cover URL is set only when a cover image exists; otherwise the bean keeps its
            // default.
            if (nativeAd.getVideoCoverImage() != null) {
                nativeAdBean.videoCoverImageUrl = nativeAd.getVideoCoverImage().getImageUrl();
            }
            // Each callback checks downloadListener at call time, so events that arrive before the
            // caller sets it are dropped.
            nativeAd.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {
                    if (nativeAdBean.downloadListener != null) {
                        nativeAdBean.downloadListener.onIdle();
                    }
                }

                @Override
                public void onProgressUpdate(int i) {
                    if (nativeAdBean.downloadListener != null) {
                        nativeAdBean.downloadListener.onProgressUpdate(i);
                    }
                }

                @Override
                public void onDownloadStarted() {
                    if (nativeAdBean.downloadListener != null) {
                        nativeAdBean.downloadListener.onDownloadStarted();
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (nativeAdBean.downloadListener != null) {
                        nativeAdBean.downloadListener.onDownloadFinished();
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (nativeAdBean.downloadListener != null) {
                        nativeAdBean.downloadListener.onDownloadFailed();
                    }
                }

                @Override
                public void onInstalled() {
                    if (nativeAdBean.downloadListener != null) {
                        nativeAdBean.downloadListener.onInstalled();
                    }
                }
            });
            return nativeAdBean;
        } else {
            return null;
        }
    }

    /**
     * 百度生成 nativeAdBean
     * @param response NativeResponse
     * @return NativeAdBean
     */
    public static NativeAdBean fromBaidu(NativeResponse response) {
        if (response != null) {
            // No price is passed here. The platform name is set from BAIDU.toString() instead of
            // through the constructor.
            NativeAdBean nativeAdBean = new NativeAdBean();
            nativeAdBean.platformName = SdkConfig.Platform.BAIDU.toString();
            // The multi-picture list wins whenever it is non-null. The single image URL is used
            // only when that list is null and the URL is non-empty, so a null list with an empty
            // URL leaves imgList empty.
            if (response.getMultiPicUrls() != null) {
                nativeAdBean.imgList.addAll(response.getMultiPicUrls());
            } else if (!TextUtils.isEmpty(response.getImageUrl())) {
                nativeAdBean.imgList.add(response.getImageUrl());
            }
            nativeAdBean.title = response.getTitle();
            nativeAdBean.description = response.getDesc();
            nativeAdBean.videoUrl = response.getVideoUrl();
            nativeAdBean.actButtonString = response.getActButtonString();
            nativeAdBean.interactionType = response.getAdActionType();
            nativeAdBean.logoUrl = response.getAdLogoUrl();
            // Only the exact string "video" gives 1; any other value, including null, gives 0.
            int materialType = "video".equals(response.getAdMaterialType()) ? 1 : 0;
            nativeAdBean.materialType = materialType;
            nativeAdBean.appVersion = response.getAppVersion();
            nativeAdBean.appSize = response.getAppSize();
            nativeAdBean.brandName = response.getBrandName();
            nativeAdBean.containerHeight = response.getContainerHeight();
            nativeAdBean.cntainerWidth = response.getContainerWidth();
            nativeAdBean.duration = response.getDuration();
            nativeAdBean.downloadStatus = response.getDownloadStatus();
            nativeAdBean.extraMap.putAll(response.getExtras());
            nativeAdBean.iconUrl = response.getIconUrl();
            nativeAdBean.publisher = response.getPublisher();
            // For Baidu, getVideoView always returns null, and getWebView asks the response each
            // time it is called.
            nativeAdBean.iAdViews = new NativeAdBean.IAdViews() {

                @Override
                public View getVideoView() {
                    return null;
                }

                @Override
                public WebView getWebView() {
                    return response.getWebView();
                }
            };
            return nativeAdBean;
        } else {
            return null;
        }
    }


    /**
     * 京东生成 nativeAdBean
     * @param ad JadNativeAd
     * @return NativeAdBean
     */
    public static NativeAdBean fromJad(JadNativeAd ad) {
        // A non-null ad with an empty data list also yields null, and only the first material
        // entry is read.
        if (ad != null&&ad.getDataList().size()>0){
            JadMaterialData nativeAdBean=ad.getDataList().get(0);
            // The price comes from the ad's JadExtra, and the platform is JINGMEI.
            NativeAdBean adBean = new NativeAdBean(ad.getJadExtra().getPrice(), SdkConfig.Platform.JINGMEI.name());
            adBean.imgList.addAll(nativeAdBean.getAdImages());
            adBean.title = nativeAdBean.getAdTitle();
            adBean.description = nativeAdBean.getAdDescription();
            adBean.videoUrl = nativeAdBean.getAdVideo();
            adBean.videoCoverImageUrl = nativeAdBean.getAdVideo();
            // The logo comes from a static call, not from this ad instance.
            adBean.logoBitmap = JadNativeAd.getLogo();
            return adBean;
        }else{
            return null;
        }
    }

}
