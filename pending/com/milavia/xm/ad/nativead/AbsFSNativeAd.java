/*
 * Base class for native ad adapters that holds an ad's creative material: title, description,
 * source, icon and image URLs, image list and size, logo URL and bitmap, package name and
 * download-app info. Callers fill these fields through setters, and the FSNativeAd getters return
 * them unchanged. The class also records the source platform, the layout type, whether the ad is
 * an app ad, and the sk-ext parameter. Every listener, render, bind, video and lifecycle method is
 * an empty no-op, so a concrete ad overrides only what its platform needs.
 */
package com.milavia.xm.ad.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.milavia.xm.ad.nativead.view.FSNativeAdView;
import com.milavia.xm.ad.nativead.view.FSNativeMediaView;

import java.util.List;

public abstract class AbsFSNativeAd implements FSNativeAd {

    private FSOptions fsOptions;
    /**
     * Public and also reachable through setMediaType and getMediaType. Nothing in this class
     * assigns it, so it stays null until set.
     */
    public MediaType mediaType;
    private String title;
    private String desc;
    private String adLogoImgUrl;
    private String iconUrl;
    private String imgUrl;
    private String source;
    private List<String> imgList;
    private String pkgName;
    /**
     * Width and height stay 0 until set, and no code here ties them to the stored image URL.
     */
    private int imageWidth;
    private int imageHeight;
    private FSDLAppInfo dlAppInfo;
    private Bitmap adLogoImgBit;
    private FSNativeAdType type;
    private boolean appAd;
    private String skExtParam;

    @Override
    public Bitmap getAdLogoImgBit() {
        return adLogoImgBit;
    }

    /**
     * Listeners passed here are discarded. A subclass that needs ad or video events must override
     * these methods.
     */
    @Override
    public void setNativeAdListener(FSNativeAdListener listener) {}

    @Override
    public void setVideoListener(FSVideoListener listener) {}

    /**
     * render and both bind methods do nothing here, so a subclass that does not override them
     * neither renders the ad nor registers clicks.
     */
    @Override
    public void render() {}

    @Override
    public void bindAdToView(Context context, FSNativeAdView adView, List<View> clickableViews) {}

    @Override
    public void bindMediaView(Context context, FSNativeAdView adView, FSNativeMediaView mediaView, FSVideoListener mediaListener) {}

    @Override
    public void startVideo() {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    /**
     * destroy clears no field, so the stored bitmap, list and app info stay referenced by this
     * object.
     */
    @Override
    public void destroy() {}


    public void setType(FSNativeAdType type) {
        this.type = type;
    }

    public void setAppAd(boolean appAd) {
        this.appAd = appAd;
    }

    @Override
    public FSNativeAdType getType() {
        return type;
    }

    @Override
    public boolean isAppAd() {
        return appAd;
    }

    public FSOptions getFsOptions() {
        return fsOptions;
    }

    public void setFsOptions(FSOptions fsOptions) {
        this.fsOptions = fsOptions;
    }

    public void setSkExtParam(String skExtParam) {
        this.skExtParam = skExtParam;
    }

    @Override
    public String getSkExtParam() {
        return skExtParam;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setAdLogoImgBit(Bitmap adLogoImgBit) {
        this.adLogoImgBit = adLogoImgBit;
    }

    public void setDLAppInfo(FSDLAppInfo dlAppInfo) {
        this.dlAppInfo = dlAppInfo;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setAdLogoImgUrl(String adLogoImgUrl) {
        this.adLogoImgUrl = adLogoImgUrl;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show through getImgList.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public List<String> getImgList() {
        // Returns the stored list itself, or null if setImgList was never called.
        return imgList;
    }


    @Override
    public String getAdLogoImgUrl() {
        return adLogoImgUrl;
    }

    @Override
    public String getPkgName() {
        return pkgName;
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public FSDLAppInfo getDLAppInfo() {
        return dlAppInfo;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * 第三方enum
     */
    public enum MediaType {
        /**
         * The values are only stored and returned here; this class never branches on them.
         */
        GDT,
        BD,
        KS,
        FS,
        CUSTOM
    }
}
