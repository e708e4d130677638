package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.List;

/** Stand-in for the Pangle/CSJ mediation (GroMore) custom-network bridge, which no registry serves: the base the app's custom adapters extend; what they call back is kept for the mediation to read. */
public abstract class MediationCustomNativeAd {
    private boolean expressAd;
    private String title;
    private String description;
    private String iconUrl;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private List<String> imageList;
    private String source;
    private String packageName;
    private int adImageMode;
    private int interactionType;
    private double biddingPrice;
    private MediationNativeAdAppInfo nativeAdAppInfo;
    private String lastEvent;

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(int width) {
        this.imageWidth = width;
    }

    public void setImageHeight(int height) {
        this.imageHeight = height;
    }

    public void setImageList(List<String> list) {
        this.imageList = list;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAdImageMode(int mode) {
        this.adImageMode = mode;
    }

    public void setInteractionType(int type) {
        this.interactionType = type;
    }

    public void setBiddingPrice(double price) {
        this.biddingPrice = price;
    }

    public void setNativeAdAppInfo(MediationNativeAdAppInfo info) {
        this.nativeAdAppInfo = info;
    }

    public String getVideoUrl() {
        return null;
    }

    public boolean hasDislike() {
        return false;
    }

    public void render() {
    }

    public View getExpressView() {
        return null;
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                             List<View> directDownloadViews, MediationViewBinder viewBinder) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** The last thing the adapter reported: show, click, render-ok, render-fail, video-*. */
    public String getLastEvent() {
        return lastEvent;
    }

    public final void callAdShow() {
        lastEvent = "show";
    }

    public final void callAdClick() {
        lastEvent = "click";
    }

    public final void callRenderSuccess(float width, float height) {
        lastEvent = "render-ok";
    }

    public final void callRenderFail(View view, int code, String message) {
        lastEvent = "render-fail";
    }

    public final void callVideoStart() {
        lastEvent = "video-start";
    }

    public final void callVideoPause() {
        lastEvent = "video-pause";
    }

    public final void callVideoResume() {
        lastEvent = "video-resume";
    }

    public final void callVideoCompleted() {
        lastEvent = "video-completed";
    }
}
