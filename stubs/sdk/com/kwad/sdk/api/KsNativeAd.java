package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves: a self-rendered ad's material (no loader of it is stood in for: nothing loads one). */
public interface KsNativeAd {
    int getECPM();

    List<KsImage> getImageList();

    String getActionDescription();

    String getAdDescription();

    int getMaterialType();

    int getInteractionType();

    String getVideoUrl();

    View getVideoView(Context context, KsAdVideoPlayConfig config);

    String getAppName();

    String getAppIconUrl();

    KsImage getVideoCoverImage();

    void setDownloadListener(KsAppDownloadListener listener);
}
