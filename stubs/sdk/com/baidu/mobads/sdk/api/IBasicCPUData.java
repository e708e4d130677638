package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

/** Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface IBasicCPUData {
    interface CpuNativeStatusCB {
        default void onAdDownloadWindowShow() {
        }

        default void onPermissionShow() {
        }

        default void onPermissionClose() {
        }

        default void onPrivacyClick() {
        }

        default void onPrivacyLpClose() {
        }

        default void onNotifyPerformance(String performance) {
        }

        default void onAdStatusChanged(String appPackageName, int progress) {
        }
    }

    /** "news", "image", "video" or "ad". */
    String getType();

    String getTitle();

    String getAuthor();

    String getUpdateTime();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getVUrl();

    int getReadCounts();

    int getCommentCounts();

    List<Integer> getContentAttributesList();

    void registerViewForInteraction(View view, List<View> clickViews, List<View> creativeViews, CpuNativeStatusCB callback);

    void handleClick(View view);
}
