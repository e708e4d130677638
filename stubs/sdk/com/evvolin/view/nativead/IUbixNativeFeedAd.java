package com.evvolin.view.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.evvolin.bean.NativeFeedBean;

import java.util.List;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: a loaded self-rendered ad: its material, and the app's views to register. */
public interface IUbixNativeFeedAd {
    NativeFeedBean getNativeFeedBean();

    void registerNativeView(ViewGroup container, List<View> clickViews, List<View> creativeViews, NativeFeedActionListener listener);
}
