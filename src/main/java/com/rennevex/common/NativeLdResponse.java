package com.rennevex.common;

import android.view.View;

import java.util.List;

/**
 * 一条原生广告：文字与图片素材，广告视图，曝光时登记点击区域，点击回调，监测地址。
 */
public interface NativeLdResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImageList();

    View getView();

    void onExposured(View parentView, View clickView);

    void setNativeAdEventListener(NativeADListener nativeADListener);

    List<String> getClickUrls();

    List<String> getWinUrls();
}
