package com.evvolin.view.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evvolin.AdParams;
import com.evvolin.UbixAdManger;
import com.evvolin.bean.NativeFeedBean;
import com.evvolin.view.splash.UbixSplash;

import java.util.List;

import standin.AdPlaceholder;

/**
 * Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: a load answers on the main thread with placeholder material (or the error when the SDK is
 * not started, the placement id is empty or there is no network). Registering the app's views
 * reports the show; a tap on a click view is the click.
 */
public class NativeFeed {
    private final Activity activity;

    public NativeFeed(Activity activity) {
        this.activity = activity;
    }

    public void loadNativeFeedView(AdParams params, NativeFeedLoadListener listener) {
        AdPlaceholder.post(() -> {
            String error = UbixAdManger.loadError(activity, params.placementId);
            if (error != null) {
                listener.onFailure(-1, error);
                return;
            }
            NativeFeedBean bean = new NativeFeedBean();
            bean.title = "AD";
            bean.description = "Ubix AD " + params.placementId;
            bean.imageList.add("placeholder:AD");
            bean.price = UbixSplash.PRICE;
            listener.onLoadSuccess(new IUbixNativeFeedAd() {
                @Override
                public NativeFeedBean getNativeFeedBean() {
                    return bean;
                }

                @Override
                public void registerNativeView(ViewGroup container, List<View> clickViews, List<View> creativeViews, NativeFeedActionListener actionListener) {
                    for (View view : clickViews) {
                        view.setOnClickListener(v -> actionListener.onClick());
                    }
                    AdPlaceholder.post(actionListener::onAdShow);
                }
            });
        });
    }
}
