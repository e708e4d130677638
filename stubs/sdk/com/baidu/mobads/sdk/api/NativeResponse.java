package com.baidu.mobads.sdk.api;

import android.view.View;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

/** Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface NativeResponse {
    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        default void onADExposureFailed(int reason) {
        }

        default void onADStatusChanged() {
        }

        default void onAdUnionClick() {
        }
    }

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getVideoUrl();

    String getActButtonString();

    int getAdActionType();

    String getAdLogoUrl();

    String getAdMaterialType();

    String getAppVersion();

    long getAppSize();

    String getBrandName();

    int getContainerHeight();

    int getContainerWidth();

    int getDuration();

    int getDownloadStatus();

    Map<String, String> getExtras();

    String getPublisher();

    WebView getWebView();

    void registerViewForInteraction(View view, AdInteractionListener listener);

    void handleClick(View view);
}
