/*
 * Copies the fields of a loaded ad object into a mediation native ad so the mediation SDK can
 * display it. setInfo fills app information, package name, title, description, icon, images and
 * media size. It then maps the object's material type and interaction type codes onto the
 * mediation codes. QMExpressAd and QMNativeAd both call it from their constructors.
 */
package com.priteno.advlib.gm;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.priteno.advlib.core.AppInformation;
import com.priteno.advlib.core.IMultiAdObject;

public class GroMoreUtils {
    /**
     * 信息流、插屏广告设置数据
     */
    public static void setInfo(MediationCustomNativeAd ad, IMultiAdObject iMultiAdObject) {
        AppInformation appInformation = iMultiAdObject.getAppInformation();
        MediationNativeAdAppInfo mediationNativeAdAppInfo = new MediationNativeAdAppInfo();
        // The app info object is always attached below, but it is only filled when the ad object
        // has app information; otherwise it is attached empty.
        if (appInformation != null) {
            mediationNativeAdAppInfo.setAppName(iMultiAdObject.getAppName());
            mediationNativeAdAppInfo.setAuthorName(appInformation.getDevelopers());
            mediationNativeAdAppInfo.setPermissionsUrl(appInformation.getPermissionProtocolUrl());
            mediationNativeAdAppInfo.setPrivacyAgreement(appInformation.getPrivacyProtocolUrl());
            mediationNativeAdAppInfo.setVersionName(appInformation.getAppVersion());
            mediationNativeAdAppInfo.setFunctionDescUrl(appInformation.getFunctionDescUrl());
        }
        ad.setPackageName(iMultiAdObject.getAppPackageName());
        //数据返回
        ad.setNativeAdAppInfo(mediationNativeAdAppInfo);
        ad.setTitle(iMultiAdObject.getTitle());
        ad.setDescription(iMultiAdObject.getDesc());
        ad.setIconUrl(iMultiAdObject.getAppLogoUrl());
        // Only the first URL becomes the main image; the full list is still set below, even when
        // it is null or empty.
        if (iMultiAdObject.getImageUrls() != null && iMultiAdObject.getImageUrls().size() > 0) {
            ad.setImageUrl(iMultiAdObject.getImageUrls().get(0));
        }
        // Width and height are copied only when the size pair exists; for example, a pair (690,
        // 388) sets width 690 and height 388.
        Pair<Integer, Integer> pair1 = iMultiAdObject.getMediaSize();
        if (pair1 != null) {
            ad.setImageWidth(pair1.first);
            ad.setImageHeight(pair1.second);
        }
        ad.setImageList(iMultiAdObject.getImageUrls());
        // Every ad gets the same fixed source label.
        ad.setSource("趣盟");

        // Material types 9, 4, 2 and 1 map to image modes 15, 5, 3 and 2; any other type leaves
        // the image mode unset.
        if (iMultiAdObject.getMaterialType() == 9) {
            ad.setAdImageMode(15);
        } else if (iMultiAdObject.getMaterialType() == 4) {
            ad.setAdImageMode(5);
        } else if (iMultiAdObject.getMaterialType() == 2) {
            ad.setAdImageMode(3);
        } else if (iMultiAdObject.getMaterialType() == 1) {
            ad.setAdImageMode(2);
        }
        // Interaction type 2 maps to 4 and type 1 maps to 3; every other value, including 0,
        // becomes -1.
        if (iMultiAdObject.getInteractionType() == 2) {
            ad.setInteractionType(4);
        } else if (iMultiAdObject.getInteractionType() == 1) {
            ad.setInteractionType(3);
        } else {
            ad.setInteractionType(-1);
        }
    }
}
