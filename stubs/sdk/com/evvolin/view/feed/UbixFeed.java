package com.evvolin.view.feed;

import android.app.Activity;
import android.view.View;

import com.evvolin.AdParams;
import com.evvolin.UbixAdManger;
import com.evvolin.view.splash.UbixSplash;

import standin.AdPlaceholder;

/**
 * Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: load answers on the main thread with one placeholder ad (or the error when the SDK is not
 * started, the placement id is empty or there is no network); the ad reports its show once its
 * view is attached, and a tap on it is its click.
 */
public class UbixFeed {
    private final Activity activity;
    private final AdParams params;
    private final UbixFeedLoadListener listener;

    public UbixFeed(Activity activity, AdParams params, UbixFeedLoadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        AdPlaceholder.post(() -> {
            String error = UbixAdManger.loadError(activity, params.placementId);
            if (error != null) {
                listener.onFailure(-1, error);
                return;
            }
            View view = AdPlaceholder.create(activity, "ubix");
            listener.loadSucess(new IUbixFeedAd() {
                @Override
                public View getView() {
                    return view;
                }

                @Override
                public long getBidPrice() {
                    return UbixSplash.PRICE;
                }

                @Override
                public void setUbixFeedActionListener(UbixFeedActionListener actionListener) {
                    view.setOnClickListener(v -> actionListener.onAdItemClick());
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            actionListener.onAdShow();
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                        }
                    });
                }
            });
        });
    }
}
