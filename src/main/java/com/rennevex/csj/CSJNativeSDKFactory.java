/*
 * Requests feed ads from the open ad SDK and gives them to the caller as NativeLdResponse
 * wrappers. nativeAd builds a slot for two ads at SizeSet's native image size, initialises the SDK
 * holder and creates the loader on first use. It then starts a feed load. A failure or an empty
 * result is reported only through NativeUpLoad.errorUpload. On success it calls onAdLoad, wraps
 * each TTFeedAd and hands the list to onNativepresent. Each wrapper reads its fields straight from
 * its own ad, registers views on its first exposure, and forwards clicks and shows to the shared
 * NativeUpLoad and to its own listener.
 */
package com.rennevex.csj;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.rennevex.common.IAdNativePotListener;
import com.rennevex.common.NativeADListener;
import com.rennevex.common.NativeLdResponse;
import com.rennevex.common.NativeUpLoad;
import com.rennevex.csj.util.SizeSet;
import com.rennevex.csj.util.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads feed ads and wraps each one as a NativeLdResponse. Each wrapped ad keeps its own
 * nativeADListener and isLoad.
 */
public class CSJNativeSDKFactory {
    /**
     * Created on the first nativeAd call and reused by later calls on the same factory.
     */
    private TTAdNative mTTAdNative;
    /**
     * Any Context is accepted; it is used only for SDK init and for creating the loader.
     */
    private Context activity;
    private boolean isVideo;
    private String mSlotId;
    private String mAppId;
    private boolean show_log = true;

    public CSJNativeSDKFactory(Context activity, String appId, String slotId) {
        this.activity = activity;
        this.mAppId = appId;
        this.mSlotId = slotId;
    }

    private void LogUtil(String message) {
        if (show_log) {
            Log.d("CSJNativeSDKFactory", message);
        }
    }


    /**
     * Asks for two ads and sets the accepted image size to SizeSet.nativeWidth by
     * SizeSet.nativeHeight. Returns null if the builder throws.
     */
    private AdSlot loadListAd(String codeId) {
        AdSlot adSlot = null;
        try {
            int expressViewWidth = SizeSet.nativeWidth;
            int expressViewHeight = SizeSet.nativeHeight;

            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdCount(2)
                    .build();
        } catch (Throwable e) {
        }
        return adSlot;
    }

    /**
     * nativeUpLoad must be non-null, because the load callbacks call it without a check.
     * nativeListener may be null, in which case the ads are wrapped but never delivered.
     */
    public void nativeAd(final IAdNativePotListener nativeListener, final NativeUpLoad nativeUpLoad) {
        try {
            final AdSlot adSlot = loadListAd(mSlotId);
            TTAdManagerHolder.init(activity, mAppId);
            if (mTTAdNative == null) {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
            }
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

                @Override
                public void onError(int code, String message) {
                    LogUtil("onError" + message);
                    // Load errors go only to nativeUpLoad; nativeListener gets no callback for
                    // them.
                    nativeUpLoad.errorUpload();
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {

                    if (list == null || list.isEmpty()) {
                        nativeUpLoad.errorUpload();
                        return;
                    }

                    // Reported once per batch, before any wrapping, whatever the batch holds.
                    nativeUpLoad.onAdLoad();

                    isVideo = false;
                    final List<NativeLdResponse> responses = new ArrayList<>();
                    // Each wrapper captures its own final ad, so its getters and registration act
                    // on that ad alone.
                    for (final TTFeedAd ad : list) {
                        LogUtil("onFeedAdLoad: " + ad.getImageMode());
                        // 5 = 视频广告
                        if (ad.getImageMode() == 5) {
                            // A video ad records an error upload but is still wrapped and
                            // delivered. A batch of two with one video therefore reports both
                            // onAdLoad and errorUpload.
                            if (nativeUpLoad != null) {
                                nativeUpLoad.errorUpload();
                            }
                        }

                        responses.add(new NativeLdResponse() {
                            private NativeADListener nativeADListener;
                            private boolean isLoad;

                            @Override
                            public String getTitle() {
                                return ad.getTitle();
                            }

                            @Override
                            public String getDesc() {
                                return ad.getDescription();
                            }

                            @Override
                            public String getIconUrl() {
                                // Dereferences getIcon() directly, so an ad with no icon makes
                                // this getter throw.
                                return ad.getIcon().getImageUrl();
                            }

                            @Override
                            public String getImgUrl() {
                                // Returns the first image URL. An ad whose image list is empty
                                // makes the get(0) call throw.
                                return ad.getImageList().get(0).getImageUrl();
                            }

                            @Override
                            public List<String> getImageList() {
                                // A new list is built on every call, in the same order as the ad's
                                // images, so callers may modify it freely.
                                List<String> list = new ArrayList<>();
                                list.clear();
                                List<TTImage> imglist = ad.getImageList();
                                for (TTImage tt : imglist) {
                                    list.add(tt.getImageUrl());
                                }
                                return list;
                            }

                            @Override
                            public void onExposured(View parentView, View clickView) {
                                LogUtil("onADExposed:-isLoad-" + isLoad);
                                // isLoad belongs to this wrapper, so each ad registers its views
                                // for interaction once, on its first exposure.
                                if (!isLoad) {
                                    isLoad = true;

                                    // parentView must be a ViewGroup for the cast to succeed. It
                                    // is registered both as the container and as the clickable
                                    // view.
                                    ad.registerViewForInteraction((ViewGroup) parentView, parentView, new TTNativeAd.AdInteractionListener() {
                                        @Override
                                        public void onAdClicked(View view, TTNativeAd ad) {
                                            LogUtil("onAdClicked: ");
                                            // Both click callbacks do the same thing, so the
                                            // caller sees a single kind of click whichever one the
                                            // SDK reports.
                                            nativeUpLoad.clickUpload();
                                            if (nativeADListener != null) {
                                                nativeADListener.onADClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                                            LogUtil("onAdCreativeClick: ");
                                            nativeUpLoad.clickUpload();
                                            if (nativeADListener != null) {
                                                nativeADListener.onADClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdShow(TTNativeAd ad) {
                                            LogUtil("onAdShow: ");
                                            // A show is reported only to nativeUpLoad; the
                                            // wrapper's own listener gets no exposure event.
                                            nativeUpLoad.showUpload();
                                        }
                                    });

                                }
                            }

                            @Override
                            public View getView() {
                                // Returns the ad's view only while it has no parent. A view
                                // already attached somewhere yields null, so the same view cannot
                                // be added to a second parent.
                                View adView = ad.getAdView();
                                if (adView != null) {
                                    if (adView.getParent() == null) {
                                        return adView;
                                    } else {
                                        return null;
                                    }
                                } else {
                                    return null;
                                }
                            }


                            @Override
                            public void setNativeAdEventListener(NativeADListener nativeADListener) {
                                // This sets the listener of this wrapped ad only.
                                this.nativeADListener = nativeADListener;
                            }

                            @Override
                            public List<String> getClickUrls() {
                                // Both URL getters return null rather than an empty list, so
                                // callers must check for null.
                                return null;
                            }

                            @Override
                            public List<String> getWinUrls() {
                                return null;
                            }


                        });
                    }

                    // Delivered only after every ad in the batch has been wrapped.
                    if (nativeListener != null) {
                        nativeListener.onNativepresent(responses);
                    }

                }

            });

        } catch (Throwable e) {
            LogUtil("Throwable: " + e.toString());
            // Reached for failures that occur while building the slot, initialising or starting
            // the load.
            if (nativeUpLoad != null) {
                nativeUpLoad.errorUpload();
            }
        }
    }


}
