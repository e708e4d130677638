/*
 * Loads a Ubix self-rendered native feed ad and converts its data into a NativeAdBean for the host
 * to draw. It later registers the host's views with the SDK for exposure, click and close
 * tracking. loadFeedAd stores the returned ad in nativeFeed and reports it through bindNativeAd;
 * bindNativeView uses that stored ad, so it must come after a successful load. The exposure and
 * click callbacks pass the base class's isRequesting and isExposed flags before setting them,
 * which gives false on the first event and true afterwards.
 */
package com.solnotec.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evvolin.AdParams;
import com.evvolin.bean.NativeFeedBean;
import com.evvolin.view.nativead.IUbixNativeFeedAd;
import com.evvolin.view.nativead.NativeFeed;
import com.evvolin.view.nativead.NativeFeedActionListener;
import com.evvolin.view.nativead.NativeFeedLoadListener;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.selfrendering.InnerNativeAdActionListener;
import com.solnotec.adadapter.selfrendering.NativeAdBean;
import com.solnotec.adadapter.selfrendering.feed.INativeFeedLoadCallbackListener;
import com.solnotec.adadapter.selfrendering.feed.NativeFeedAdapter;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

import java.util.ArrayList;
import java.util.List;

public class UbixNativeFeedAdapter extends NativeFeedAdapter {
    /**
     * Null until onLoadSuccess runs, and replaced by each later load.
     */
    private IUbixNativeFeedAd nativeFeed;

    @Override
    public void loadAd2() {

    }

    @Override
    public void bindNativeView(int viewHotCode, ViewGroup container, List<View> clickViewList, List<View> creativeViewList, InnerNativeAdActionListener actionListener) {
        // A negative viewHotCode or no loaded ad makes binding a silent no-op, with no callback to
        // actionListener.
        if (viewHotCode < 0 || nativeFeed == null) {
            return;
        }
        nativeFeed.registerNativeView(container, clickViewList, creativeViewList, new NativeFeedActionListener() {
            @Override
            public void onAdShow() {
                logError(feedLogTag, "nativeAdExposure");
                if (actionListener != null) {
                    actionListener.nativeAdExposure(isRequesting);
                }
                if (!isRequesting) {
                    isRequesting = true;
                }
            }

            @Override
            public void onClick() {
                logError(feedLogTag, "nativeAdClick");
                if (actionListener != null) {
                    actionListener.nativeAdClick(null, isExposed);
                }
                if (!isExposed) {
                    isExposed = true;
                }
            }

            @Override
            public void onClose() {
                if (actionListener != null) {
                    actionListener.nativeAdClose(null);
                }
            }
        });
    }

    @Override
    public void loadFeedAd(Activity activity, UniteAdParams adParams, INativeFeedLoadCallbackListener callback) {
        // A new NativeFeed loader is created on every call; only the result object is kept, not
        // the loader.
        final NativeFeed nativeFeedAd = new NativeFeed(activity);
        feedLogTag += "ubix";
        final String placementId = adParams.placementId;
        logError(feedLogTag, "");
        nativeFeedAd.loadNativeFeedView(new AdParams.Builder()
                .setPlacementId(placementId)
                .build(), new NativeFeedLoadListener() {
            @Override
            public void onLoadSuccess(IUbixNativeFeedAd iUbixNativeFeedAd) {
                // The ad is saved before it is reported, so a host reacting to nativeAdLoad can
                // already bind views.
                nativeFeed = iUbixNativeFeedAd;
                logError(feedLogTag, "");
                bindNativeAd(placementId, iUbixNativeFeedAd, callback);
            }

            @Override
            public void onFailure(int code, String errMessage) {
                logError(feedLogTag, "onFailure " + errMessage);
                if (callback != null) {
                    // Load failures carry the dataError category along with the platform and the
                    // placement.
                    callback.onError(new ErrorInfo(code, errMessage,
                            SdkConfig.Platform.UBIX.name(), placementId, "dataError"));
                }
            }
        });
    }

    private void bindNativeAd(String placementId, IUbixNativeFeedAd iUbixNativeFeedAd, INativeFeedLoadCallbackListener callback) {
        NativeFeedBean bean = iUbixNativeFeedAd.getNativeFeedBean();
        List<NativeAdBean> adBeanList = new ArrayList<>();
        // Each load produces one bean, copying the title, description, images and price plus the
        // placement and the UBIX platform.
        NativeAdBean nativeAdBean = new NativeAdBean();
        nativeAdBean.title = bean.title;
        nativeAdBean.description = bean.description;
        // The images are appended to the bean's existing imgList, which must already be non-null.
        nativeAdBean.imgList.addAll(bean.imageList);
        // The cast to int narrows the SDK price, dropping any fraction and any range beyond int.
        nativeAdBean.price = (int) bean.price;
        nativeAdBean.placementId = placementId;
        nativeAdBean.platformName = SdkConfig.Platform.UBIX.name();

        adBeanList.add(nativeAdBean);
        callback.nativeAdLoad(adBeanList);
    }

}
