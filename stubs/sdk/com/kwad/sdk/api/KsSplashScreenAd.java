package com.kwad.sdk.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import standin.AdPlaceholder;

/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onAdShowError(int code, String msg);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onSkippedAd();
    }

    /** The ad as a view: the placeholder, which reports its start once attached, then its end after the countdown. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = AdPlaceholder.create(context, "ks");
        view.setOnClickListener(v -> listener.onAdClicked());
        Runnable end = listener::onAdShowEnd;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                AdPlaceholder.postDelayed(end, AdPlaceholder.SPLASH_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AdPlaceholder.cancel(end);
            }
        });
        return view;
    }

    /** The ad as a Fragment: the placeholder, shown for its countdown, then onAdShowEnd. */
    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        return new SplashFragment(listener);
    }

    public static class SplashFragment extends Fragment {
        private final SplashScreenAdInteractionListener listener;
        private final Runnable end;

        public SplashFragment() {
            this(null);
        }

        SplashFragment(SplashScreenAdInteractionListener listener) {
            this.listener = listener;
            end = () -> {
                if (listener != null) {
                    listener.onAdShowEnd();
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = AdPlaceholder.create(inflater.getContext(), "ks");
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (listener != null) {
                listener.onAdShowStart();
            }
            AdPlaceholder.postDelayed(end, AdPlaceholder.SPLASH_MILLIS);
        }

        @Override
        public void onDestroyView() {
            AdPlaceholder.cancel(end);
            super.onDestroyView();
        }
    }
}
